/*
 * Builds the main window's menu bar and toolbar and turns their clicks into calls on the MainFrame
 * it was given. Every menu item and toolbar button shares one listener, which hands the event to
 * actionFunc. That method picks a branch by comparing the event source by identity, so a toolbar
 * button and its File or Help menu twin run the same code. Each Delete command, and Load, asks for
 * a yes/no confirmation first, and Load saves the configuration and then starts the loader in a
 * separate Java process. setMenuStatus and setMenuStatusByNode keep enablement in step with the
 * application state: both first reset the managed items and then turn back on only what the
 * current state or selected tree node allows.
 */
package gui;

import com.pribedex.engine.mds.exception.MDSException;

import gui.about.AboutDlg;
import gui.constants.NodeType;
import gui.tree.TreeNodeObject;
import gui.util.WindowStyleUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 *a class for Main Menu
 */
public class MainMenu{
    /**
     * Status codes for setMenuStatus. CMD_INIT allows only opening a file, and CMD_FILE enables
     * the commands for an open configuration. CMD_LOADING, or any value not matched there, leaves
     * every managed item off.
     */
    public static final int CMD_LOADING = 98;
    public static final int CMD_INIT    = 99;
    public static final int CMD_FILE  = 100;

    /**
     * Set once in the constructor; every command is forwarded to this frame, and the menu bar is
     * installed on it.
     */
    private MainFrame mainFrame;

    /**
     * One listener for every menu item and toolbar button. As a field initializer it is created
     * before the constructor body runs, so it already exists when initMenu and initToolBar
     * register it.
     */
    private ActionListener actionPerform = new ActionListener(){
        public void actionPerformed(ActionEvent e) {
            actionFunc(e);
        }
    };

    private JMenuBar jMenuBar;
        private JMenu jMenu_File, jMenu_DS,jMenu_Domain,
                      jMenu_Run, jMenu_LookFeel, jMenu_Help;
            private JMenuItem  jMI_FileNew, jMI_FileOpen, jMI_FileSave,
                    jMI_FileClose, jMI_FileExit;
            private JMenuItem  jMI_DsAdd, jMI_DsDelete, jMI_DsEdit;
            private JMenuItem  jMI_DomainAdd,jMI_DomainDelete,jMI_DomainEdit;
            /**
             * The DB, Model, Script, Naming and Mapping items have no menu of their own; initMenu
             * places them in the Domain menu, each group after a separator.
             */
            private JMenuItem  jMI_DbAdd,jMI_DbDelete,jMI_DbEdit;
            private JMenuItem  jMI_ModelAdd,jMI_ModelDelete,jMI_ModelEdit;
            private JMenuItem  jMI_ScriptAdd,jMI_ScriptDelete,jMI_ScriptEdit;
            private JMenuItem  jMI_NamingAdd,jMI_NamingDelete,jMI_NamingEdit;
            private JMenuItem  jMI_MappingAdd,jMI_MappingDelete,jMI_MappingEdit;
            private JMenuItem  jMI_LookWindows, jMI_LookJava,
                    jMI_LookMetal, jMI_LookAlloy;
            private JMenuItem  jMI_RunTestDS, jMI_RunRefresh,jMI_RunLoad;
            private JMenuItem  jMI_HelpAbout;

    /**
     * Toolbar twins of File Open, Close, Save, Help About and File Exit. The status methods hide
     * and show Open, Close and Save instead of disabling them, while About and Exit are never
     * hidden.
     */
    private JButton jOpenBtn, jCloseBtn, jSaveBtn, jAboutBtn, jExitBtn;

    /**
     * constructor
     * @param window MainFrame
     * @param toolBar JToolBar
     */
    public MainMenu(JFrame window, JToolBar toolBar) {
        // The cast requires the window to be a MainFrame; any other JFrame throws
        // ClassCastException here, before any menu is built.
        mainFrame = (MainFrame) window;
        // Both builders must have run before setMenuStatus is called, since disableAllMenuItem
        // reaches the menu items and the toolbar buttons and any still-null field would throw. No
        // status is set here, so every item keeps Swing's default enabled state until the caller
        // sets one.
        initMenu();
        initToolBar(toolBar);
    }

    /**
     * initialize menu bar and attach it to the main frame
     */
    private void initMenu(){
        // Each menu gets an Alt-key mnemonic. Items built with a key code get a mnemonic for use
        // while their menu is open, while the Domain-menu and Look&Feel items have none.
        jMenuBar = new JMenuBar();
        jMenu_File     = new JMenu("File");
        jMenu_File.setMnemonic('F');

        jMenu_DS  = new JMenu("DataSource");
        jMenu_DS.setMnemonic('S');


        jMenu_Domain = new JMenu("Domain");
        jMenu_Domain.setMnemonic('D');

        jMenu_Run      = new JMenu("Run");
        jMenu_Run.setMnemonic('R');

        jMenu_Help     = new JMenu("Help");
        jMenu_Help.setMnemonic('H');

        jMenu_LookFeel = new JMenu("Look&Feel");
        jMenu_LookFeel.setMnemonic('L');

        /**
         * File Menu:New,Open,Save,Close,Exit
         */
        jMI_FileNew           = new JMenuItem("New", KeyEvent.VK_N);
        jMI_FileOpen      = new JMenuItem("Open", KeyEvent.VK_O);
        jMI_FileSave      = new JMenuItem("Save", KeyEvent.VK_S);
        jMI_FileClose     = new JMenuItem("Close",KeyEvent.VK_C);
        jMI_FileExit = new JMenuItem("Exit",KeyEvent.VK_E);

        // Exit sits after a separator, apart from the other file commands.
        jMenu_File.add(jMI_FileNew);
        jMenu_File.add(jMI_FileOpen);
        jMenu_File.add(jMI_FileSave);
        jMenu_File.add(jMI_FileClose);
        jMenu_File.addSeparator();
        jMenu_File.add(jMI_FileExit);


        jMI_FileNew.addActionListener(actionPerform);
        jMI_FileOpen.addActionListener(actionPerform);
        jMI_FileSave.addActionListener(actionPerform);
        jMI_FileClose.addActionListener(actionPerform);
        jMI_FileExit.addActionListener(actionPerform);

        /**
         * DS  Menu:Add/Delete/Edit
         */
        jMI_DsAdd         = new JMenuItem("Add Data Source...", KeyEvent.VK_A);
        jMI_DsDelete      = new JMenuItem("Delete Data Source...", KeyEvent.VK_D);
        jMI_DsEdit        = new JMenuItem("Edit Data Source...", KeyEvent.VK_E);
        jMenu_DS.add(jMI_DsAdd);
        jMenu_DS.add(jMI_DsDelete);
        jMenu_DS.add(jMI_DsEdit);


        jMI_DsAdd.addActionListener(actionPerform);
        jMI_DsDelete.addActionListener(actionPerform);
        jMI_DsEdit.addActionListener(actionPerform);

        /**
         * Domain Config Menu:Add/Delete/Edit
         */
        jMI_DomainAdd  = new JMenuItem("Add Domain...");
        jMI_DomainDelete = new JMenuItem("Delete Domain...");
        jMI_DomainEdit   = new JMenuItem("Edit Domain...");
        jMenu_Domain.add(jMI_DomainAdd);
        jMenu_Domain.add(jMI_DomainDelete);
        jMenu_Domain.add(jMI_DomainEdit);

        jMI_DomainAdd.addActionListener(actionPerform);
        jMI_DomainDelete.addActionListener(actionPerform);
        jMI_DomainEdit.addActionListener(actionPerform);


        /**
         * DB List Item in Domain Config Menu
         */
        jMI_DbAdd  = new JMenuItem("Add DB Load Config...");
        jMI_DbDelete = new JMenuItem("Delete DB Load Config...");
        jMI_DbEdit   = new JMenuItem("Edit DB Load Config...");
        // Each config kind forms its own separated group of Add, Delete and Edit below the Domain
        // entries.
        jMenu_Domain.addSeparator();
        jMenu_Domain.add(jMI_DbAdd);
        jMenu_Domain.add(jMI_DbDelete);
        jMenu_Domain.add(jMI_DbEdit);

        jMI_DbAdd.addActionListener(actionPerform);
        jMI_DbDelete.addActionListener(actionPerform);
        jMI_DbEdit.addActionListener(actionPerform);

        /**
         * Model list item in Domain Config Menu
         */
        jMI_ModelAdd  = new JMenuItem("Add Model Load Config...");
        jMI_ModelDelete = new JMenuItem("Delete Model Load Config...");
        jMI_ModelEdit   = new JMenuItem("Edit Model Load Config...");

        jMenu_Domain.addSeparator();
        jMenu_Domain.add(jMI_ModelAdd);
        jMenu_Domain.add(jMI_ModelDelete);
        jMenu_Domain.add(jMI_ModelEdit);

        jMI_ModelAdd.addActionListener(actionPerform);
        jMI_ModelDelete.addActionListener(actionPerform);
        jMI_ModelEdit.addActionListener(actionPerform);

        /**
         *Script list item in Domain Config Menu
         */
        jMI_ScriptAdd  = new JMenuItem("Add Script Load Config...");
        jMI_ScriptDelete = new JMenuItem("Delete Script Load Config...");
        jMI_ScriptEdit   = new JMenuItem("Edit Script Load Config...");
        jMenu_Domain.addSeparator();
        jMenu_Domain.add(jMI_ScriptAdd);
        jMenu_Domain.add(jMI_ScriptDelete);
        jMenu_Domain.add(jMI_ScriptEdit);

        jMI_ScriptAdd.addActionListener(actionPerform);
        jMI_ScriptDelete.addActionListener(actionPerform);
        jMI_ScriptEdit.addActionListener(actionPerform);


        /**
         *Naming list item in Domain Config Menu
         */
        jMI_NamingAdd  = new JMenuItem("Add Naming Load Config...");
        jMI_NamingDelete = new JMenuItem("Delete Naming Load Config...");
        jMI_NamingEdit   = new JMenuItem("Edit Naming Load Config...");
        jMenu_Domain.addSeparator();
        jMenu_Domain.add(jMI_NamingAdd);
        jMenu_Domain.add(jMI_NamingDelete);
        jMenu_Domain.add(jMI_NamingEdit);

        jMI_NamingAdd.addActionListener(actionPerform);
        jMI_NamingDelete.addActionListener(actionPerform);
        jMI_NamingEdit.addActionListener(actionPerform);


        /**
         * Mapping list item in Domain Config Menu
         */
        jMI_MappingAdd  = new JMenuItem("Add Mapping Load Config...");
        jMI_MappingDelete = new JMenuItem("Delete Mapping Load Config...");
        jMI_MappingEdit   = new JMenuItem("Edit Mapping Load Config...");
        jMenu_Domain.addSeparator();
        jMenu_Domain.add(jMI_MappingAdd);
        jMenu_Domain.add(jMI_MappingDelete);
        jMenu_Domain.add(jMI_MappingEdit);

        jMI_MappingAdd.addActionListener(actionPerform);
        jMI_MappingDelete.addActionListener(actionPerform);
        jMI_MappingEdit.addActionListener(actionPerform);


        /**
         * Run Menu:Test Data Source , Refresh and Load
         */
        jMI_RunTestDS     = new JMenuItem("Test Data Source...", KeyEvent.VK_T);
        jMI_RunRefresh    = new JMenuItem("Refresh", KeyEvent.VK_F);
        jMI_RunLoad       = new JMenuItem("Load", KeyEvent.VK_R);

        jMenu_Run.add(jMI_RunTestDS);
        jMenu_Run.add(jMI_RunRefresh);
        jMenu_Run.add(jMI_RunLoad);


        jMI_RunTestDS.addActionListener(actionPerform);
        jMI_RunRefresh.addActionListener(actionPerform);
        jMI_RunLoad.addActionListener(actionPerform);


        // These four items are never touched by the status methods, so the look can be switched in
        // any menu state.
        jMI_LookWindows = new JMenuItem("Windows Style Look & Feel");
        jMI_LookJava    = new JMenuItem("Java Style Look & Feel");
        jMI_LookMetal   = new JMenuItem("Metal Style Look & Feel");
        jMI_LookAlloy   = new JMenuItem("Alloy Style Look & Feel");

        jMenu_LookFeel.add(jMI_LookWindows);
        jMenu_LookFeel.add(jMI_LookJava);
        jMenu_LookFeel.add(jMI_LookMetal);
        jMenu_LookFeel.add(jMI_LookAlloy);


        // Registration order differs from menu order here. It has no effect, since actionFunc
        // dispatches on the source object rather than on order.
        jMI_LookWindows.addActionListener(actionPerform);
        jMI_LookJava.addActionListener(actionPerform);
        jMI_LookAlloy.addActionListener(actionPerform);
        jMI_LookMetal.addActionListener(actionPerform);

        // About, like Exit and New's Exit neighbour, is not managed by either status method, so it
        // stays available in every state.
        jMI_HelpAbout = new JMenuItem("About", KeyEvent.VK_A);
        jMenu_Help.add(jMI_HelpAbout);
        jMI_HelpAbout.addActionListener(actionPerform);


        // Adding order fixes the left-to-right order in the bar: File, DataSource, Domain, Run,
        // Look&Feel, Help.
        jMenuBar.add(jMenu_File);
        jMenuBar.add(jMenu_DS);
        jMenuBar.add(jMenu_Domain);
        jMenuBar.add(jMenu_Run);
        jMenuBar.add(jMenu_LookFeel);
        jMenuBar.add(jMenu_Help);

        // Installing the bar on the frame is the last step, after every item and listener is in
        // place.
        mainFrame.setJMenuBar(jMenuBar);
    }


    /**
     * initialize tool bar
     * @param tb JToolBar
     */
    private void initToolBar(JToolBar tb){
        // getResource with a relative name resolves against this class's package, so the icons
        // must sit in an images folder beside the gui package classes on the classpath.
        jOpenBtn = new JButton(new ImageIcon(getClass().getResource("images/open.gif")));
        jOpenBtn.setToolTipText("Open");
        jOpenBtn.addActionListener(actionPerform);

        jCloseBtn = new JButton(new ImageIcon(getClass().getResource("images/close.gif")));
        jCloseBtn.setToolTipText("Close");
        jCloseBtn.addActionListener(actionPerform);

        jSaveBtn = new JButton(new ImageIcon(getClass().getResource("images/save.gif")));
        jSaveBtn.setToolTipText("Save");
        jSaveBtn.addActionListener(actionPerform);

        jAboutBtn = new JButton(new ImageIcon(getClass().getResource("images/about.gif")));
        jAboutBtn.setToolTipText("About");
        jAboutBtn.addActionListener(actionPerform);

        jExitBtn = new JButton(new ImageIcon(getClass().getResource("images/exit.gif")));
        jExitBtn.setToolTipText("Exit");
        jExitBtn.addActionListener(actionPerform);

        // Open, Close and Save are grouped before the separator; About and Exit follow it.
        tb.add(jOpenBtn);
        tb.add(jCloseBtn);
        tb.add(jSaveBtn);

        tb.addSeparator();

        tb.add(jAboutBtn);
        tb.add(jExitBtn);
    }


    /**
     * button function action method
     * @param e ActionEvent
     */
    private void actionFunc(ActionEvent e){
        // Dispatch compares the source by reference, so only the exact components created in this
        // class match. A synthetic event with one of them as source, as Load builds below, is
        // handled the same as a click.
        Object eventMI = e.getSource();
//----------------------Data Source------------------------------------------//
        if(eventMI == jMI_DsAdd){
           // Add and Edit commands go straight to the frame; only the Delete branches and Load ask
           // for confirmation.
           mainFrame.showDataSourceDlg();
        }
        else if (eventMI == jMI_DsDelete) {
            int status = JOptionPane.showConfirmDialog(mainFrame, "Delete This Datasource?",
                                                          "Confirm", JOptionPane.YES_NO_OPTION);

            // Any answer other than Yes, including closing the dialog, returns before anything is
            // deleted. Every other Delete branch below follows the same pattern.
            if(status != JOptionPane.YES_OPTION) return;

            mainFrame.deleteDataSource();
        }
        else if(eventMI == jMI_DsEdit){
           mainFrame.editDataSource();
        }
//------------------------Domain-----------------------------------------------//
       else if(eventMI == jMI_DomainAdd){
           mainFrame.showDomainDlg();
       }
       else if (eventMI == jMI_DomainDelete) {
           int status = JOptionPane.showConfirmDialog(mainFrame, "All Info below this domain will be deleted",
                                                         "Confirm", JOptionPane.YES_NO_OPTION);

           if(status != JOptionPane.YES_OPTION) return;

              mainFrame.deleteDomain();
       }
       else if(eventMI == jMI_DomainEdit){
              mainFrame.editDomain();
       }
//--------------------------Model--------------------------------------------------//
       else if(eventMI == jMI_ModelAdd){
           mainFrame.showModelDlg();
       }
       else if (eventMI == jMI_ModelDelete) {
           int status = JOptionPane.showConfirmDialog(mainFrame, "Delete This Model?",
                                                         "Confirm", JOptionPane.YES_NO_OPTION);

           if(status != JOptionPane.YES_OPTION) return;

              mainFrame.deleteModel();
       }
       else if(eventMI == jMI_ModelEdit){
              mainFrame.editModel();
       }
//-------------------------Naming---------------------------------------------------//
       else if(eventMI == jMI_NamingAdd){
           mainFrame.showNamingDlg();
       }
       else if (eventMI == jMI_NamingDelete) {
           int status = JOptionPane.showConfirmDialog(mainFrame, "Delete This Naming?",
                                                         "Confirm", JOptionPane.YES_NO_OPTION);

           if(status != JOptionPane.YES_OPTION) return;

              mainFrame.deleteNaming();
       }
       else if(eventMI == jMI_NamingEdit){
              mainFrame.editNaming();
       }
//--------------------------Script--------------------------------------------------//
      else if(eventMI == jMI_ScriptAdd){
          mainFrame.showScriptDlg();
      }
      else if (eventMI == jMI_ScriptDelete) {
          int status = JOptionPane.showConfirmDialog(mainFrame, "Delete This Script?",
                                                        "Confirm", JOptionPane.YES_NO_OPTION);

          if(status != JOptionPane.YES_OPTION) return;

             mainFrame.deleteScript();
      }
      else if(eventMI == jMI_ScriptEdit){
             mainFrame.editScript();
      }
//------------------------Mapping---------------------------------------------------//
       else if(eventMI == jMI_MappingAdd){
           mainFrame.showMappingDlg();
       }
       else if (eventMI == jMI_MappingDelete) {
           int status = JOptionPane.showConfirmDialog(mainFrame, "Delete This Mapping?",
                                                         "Confirm", JOptionPane.YES_NO_OPTION);

           if(status != JOptionPane.YES_OPTION) return;

              mainFrame.deleteMapping();
       }
       else if(eventMI == jMI_MappingEdit){
              mainFrame.editMapping();
       }
//------------------------DB--------------------------------------------------------//
        else if(eventMI == jMI_DbAdd){
            mainFrame.showDBDlg();
        }
        else if (eventMI == jMI_DbDelete) {
            int status = JOptionPane.showConfirmDialog(mainFrame, "Delete This DB?",
                                                          "Confirm", JOptionPane.YES_NO_OPTION);

            if(status != JOptionPane.YES_OPTION) return;

               mainFrame.deleteDB();
        }
        else if(eventMI == jMI_DbEdit){
               mainFrame.editDB();
        }
        else if(eventMI == jMI_HelpAbout || eventMI == jAboutBtn){
            // A new About dialog, owned by the main frame, is built on each request.
            new AboutDlg(mainFrame).setVisible(true);
        }
        else if(eventMI == jMI_FileOpen || eventMI == jOpenBtn){
            try {
               mainFrame.openFile();
            }
            catch (MDSException ex) {
               // The caught exception is wrapped in a new MDSException before display, whereas the
               // Save branch shows its exception unchanged.
               mainFrame.displayException(new MDSException(ex));
            }
        }
        else if(eventMI == jMI_FileExit || eventMI == jExitBtn){
            // closeAll runs before System.exit(0), which ends the JVM with status 0 and never
            // returns, so anything closeAll must do has to finish within this call.
            mainFrame.closeAll();
            System.exit(0);
        }
        else if(eventMI == jMI_FileSave || eventMI == jSaveBtn){
           try{
             // With no config loaded (getXmlConfigUtil null), Save does nothing and shows nothing.
             // With a known path the config is written straight to it; without one, saveFile is
             // called instead.
             if(mainFrame.getXmlConfigUtil() != null ){
                 if(mainFrame.getConfigFilePath() != null){
                    mainFrame.getXmlConfigUtil().output(mainFrame.getConfigFilePath());
                 }
                 else {
                    mainFrame.saveFile();
                 }

             }
           }
           catch (MDSException ex) {
              mainFrame.displayException(ex);
           }
        }
        else if(eventMI == jMI_FileClose || eventMI == jCloseBtn){
             // After closing, the menu returns to CMD_INIT, leaving Open as the only managed file
             // command.
             mainFrame.closeAll();
             setMenuStatus(MainMenu.CMD_INIT);
          }
        else if(eventMI == jMI_RunTestDS) mainFrame.testDS();
        else if(eventMI == jMI_RunRefresh) mainFrame.refresh();
        else if(eventMI == jMI_FileNew) {
            // A new file moves the menu to CMD_FILE, which turns Open off and hides its button.
            mainFrame.newFile();
            setMenuStatus(MainMenu.CMD_FILE);
        }
        else if(eventMI == jMI_LookAlloy){
            try {
                // Each look-and-feel branch passes its own style character to WindowStyleUtil and
                // then calls updateComponentTreeUI. That call reapplies the UI delegates to the
                // components already in the frame; without it, only components created later would
                // get the new look. Any exception from either step is reported as a message rather
                // than thrown.
                WindowStyleUtil.setWindowStyle('3');
                SwingUtilities.updateComponentTreeUI(mainFrame);
             }
             catch(Exception ev) {
               mainFrame.displayMessage("Could not load Alloy LookAndFeel");
             }
        }
        else if(eventMI == jMI_LookWindows){
           try {
               WindowStyleUtil.setWindowStyle('0');
               SwingUtilities.updateComponentTreeUI(mainFrame);
           }
           catch(Exception ev) {
               mainFrame.displayMessage("Could not load windows LookAndFeel");
           }
        }
        else if(eventMI == jMI_LookMetal){
           try {
              WindowStyleUtil.setWindowStyle('2');
              SwingUtilities.updateComponentTreeUI(mainFrame);
           }
          catch(Exception ev) {
              mainFrame.displayMessage("Could not load Metal LookAndFeel");
          }
        }
        else if(eventMI == jMI_LookJava){
           try {
              WindowStyleUtil.setWindowStyle('1');
              SwingUtilities.updateComponentTreeUI(mainFrame);
           }
          catch(Exception ev) {
              mainFrame.displayMessage("Could not load Motif LookAndFeel");
          }
        }
        else if (eventMI == jMI_RunLoad) {
             int status = JOptionPane.showConfirmDialog(mainFrame, "Do you want to begin this load?",
                                                    "Confirm", JOptionPane.YES_NO_OPTION);

             // Only a Yes answer starts a load. The recursive actionFunc call uses jMI_FileSave as
             // its source, so it takes the Save branch with all of that branch's cases, including
             // doing nothing when no config is loaded.
             if(status == JOptionPane.YES_OPTION){
                 // Saved as File->Save does, the file is loaded (-l) by the loader in its own JVM.
                 actionFunc(new ActionEvent(jMI_FileSave, ActionEvent.ACTION_PERFORMED, null));
                 // The path is read only after the save step, so any path that step records is
                 // used. If it is still null, no process is started.
                 String file = mainFrame.getConfigFilePath();
                 if (file != null) try {
                     // The child runs the java binary under this JVM's java.home with the same
                     // class path. mdslog.home is copied from this JVM if set; otherwise it is the
                     // parent folder of the config file's absolute path. For example, conf/a.xml
                     // with working directory /work gives /work/conf. inheritIO sends the child's
                     // output to this process's console, and start returns without waiting, so the
                     // GUI carries on while the load runs.
                     new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                         "-Dmdslog.home=" + System.getProperty("mdslog.home", new java.io.File(file).getAbsoluteFile().getParent()),
                         "-DmdsInput=N", "com.pribedex.engine.mds.load.MDSLoader", "-l", file).inheritIO().start();
                 } catch (java.io.IOException ex) { mainFrame.displayException(new MDSException(ex)); }
                 // This message is shown whether the process started, failed to launch, or was
                 // skipped for a null path.
                 mainFrame.displayMessage("begin");
             }
        }
    }


    /**
     * disable all menu items
     */
    private void disableAllMenuItem() {
        // Baseline reset used by setMenuStatus. New, Exit, the Look&Feel and About items and the
        // About and Exit buttons are left alone, so they keep whatever state they had. The Open,
        // Close and Save buttons are hidden rather than disabled.
        jMI_FileOpen.setEnabled(false);
        jMI_FileClose.setEnabled(false);
        jMI_FileSave.setEnabled(false);
        jMI_DsAdd.setEnabled(false);
        jMI_DsDelete.setEnabled(false);
        jMI_DsEdit.setEnabled(false);
        jMI_DomainAdd.setEnabled(false);
        jMI_DomainDelete.setEnabled(false);
        jMI_DomainEdit.setEnabled(false);
        jMI_DbAdd.setEnabled(false);
        jMI_DbDelete.setEnabled(false);
        jMI_DbEdit.setEnabled(false);
        jMI_ModelAdd.setEnabled(false);
        jMI_ModelDelete.setEnabled(false);
        jMI_ModelEdit.setEnabled(false);
        jMI_ScriptAdd.setEnabled(false);
        jMI_ScriptDelete.setEnabled(false);
        jMI_ScriptEdit.setEnabled(false);
        jMI_NamingAdd.setEnabled(false);
        jMI_NamingDelete.setEnabled(false);
        jMI_NamingEdit.setEnabled(false);
        jMI_MappingAdd.setEnabled(false);
        jMI_MappingDelete.setEnabled(false);
        jMI_MappingEdit.setEnabled(false);
        jMI_RunTestDS.setEnabled(false);
        jMI_RunRefresh.setEnabled(false);
        jMI_RunLoad.setEnabled(false);
        jOpenBtn.setVisible(false);
        jCloseBtn.setVisible(false);
        jSaveBtn.setVisible(false);
    }

    /**
     * enable the menu items that apply to the selected tree node type
     * @param to TreeNodeObject
     */
    public void setMenuStatusByNode(TreeNodeObject to){
         // The node must not be null. The menu is first reset to the open-file baseline, and then
         // the switch only adds items for this node type, so nothing enabled by an earlier
         // selection carries over. FILE and any type not listed get just the baseline.
         int nodeType = to.getNodeType();
         // For example, selecting a DOMAIN node after a SCRIPT node first clears Script Delete and
         // Edit through this reset. The DOMAIN case then enables the domain commands and the Add
         // item of each config kind.
         setMenuStatus(MainMenu.CMD_FILE);
         switch (nodeType) {
             case NodeType.FILE:
                 break;
             // DATASOURCE_DIR enables only Add Data Source, just as DOMAIN_DIR below enables only
             // Add Domain.
             case NodeType.DATASOURCE_DIR:
                 jMI_DsAdd.setEnabled(true);
                 break;
             // Both datasource types share the same actions: delete, edit and test connection.
             case NodeType.DATASOURCE_CONNECTED:
             case NodeType.DATASOURCE_UNCONNECTED:
                 jMI_DsDelete.setEnabled(true);
                 jMI_DsEdit.setEnabled(true);
                 jMI_RunTestDS.setEnabled(true);
                 break;
             case NodeType.SCRIPT:
                 jMI_ScriptDelete.setEnabled(true);
                 jMI_ScriptEdit.setEnabled(true);
                 break;
             // The failed script, naming, mapping and model types and DATABASE_DOMAIN_DS_FAILED allow
             // delete only, while their partner types above also allow edit.
             case NodeType.SCRIPT_DS_FAILED:
                 jMI_ScriptDelete.setEnabled(true);
                 break;
             case NodeType.NAMING:
                 jMI_NamingDelete.setEnabled(true);
                 jMI_NamingEdit.setEnabled(true);
                 break;
             case NodeType.NAMING_DS_FAILED:
                 jMI_NamingDelete.setEnabled(true);
                 break;
             case NodeType.MAPPING:
                 jMI_MappingDelete.setEnabled(true);
                 jMI_MappingEdit.setEnabled(true);
                 break;
             case NodeType.MAPPING_DS_FAILED:
                 jMI_MappingDelete.setEnabled(true);
                 break;
             case NodeType.MODEL:
                 jMI_ModelDelete.setEnabled(true);
                 jMI_ModelEdit.setEnabled(true);
                 break;
             case NodeType.MODEL_DS_FAILED:
                 jMI_ModelDelete.setEnabled(true);
                 break;
             // DATABASE_DS_FAILED, unlike the other failed types, gets edit as well as delete,
             // exactly as DATABASE does.
             case NodeType.DATABASE:
             case NodeType.DATABASE_DS_FAILED:
                 jMI_DbDelete.setEnabled(true);
                 jMI_DbEdit.setEnabled(true);
                 break;
             case NodeType.DATABASE_DOMAIN_DS_FAILED:
                 jMI_DbDelete.setEnabled(true);
                 break;
             case NodeType.DOMAIN_DIR:
                 jMI_DomainAdd.setEnabled(true);
                 break;
             // DOMAIN enables domain delete and edit, plus Add for every config kind that sits
             // under a domain. DOMAIN_DS_FAILED gets only delete and edit.
             case NodeType.DOMAIN:
                 jMI_DomainDelete.setEnabled(true);
                 jMI_DomainEdit.setEnabled(true);
                 jMI_ScriptAdd.setEnabled(true);
                 jMI_DbAdd.setEnabled(true);
                 jMI_NamingAdd.setEnabled(true);
                 jMI_ModelAdd.setEnabled(true);
                 jMI_MappingAdd.setEnabled(true);
                 break;
             case NodeType.DOMAIN_DS_FAILED:
                 jMI_DomainDelete.setEnabled(true);
                 jMI_DomainEdit.setEnabled(true);
                 break;
         }

    }

    /**
     * set the status of the components
     * @param status int
     */
    public void setMenuStatus(int status){
        // Every status starts from the disableAllMenuItem baseline. For example,
        // setMenuStatus(CMD_INIT) ends with File Open enabled and its button shown, and with
        // Close, Save, Refresh and Load off.
        disableAllMenuItem();

        if(status == CMD_INIT){
            jMI_FileOpen.setEnabled(true);
            jOpenBtn.setVisible(true);
        }
        else if(status == CMD_FILE){
            // These are the commands for an open configuration. Items that depend on the selected
            // tree node are left to setMenuStatusByNode, which adds them on top of this state.
            jMI_FileNew.setEnabled(true);
            jMI_FileClose.setEnabled(true);
            jMI_FileSave.setEnabled(true);
            // CMD_FILE does not re-enable Open or show its button, so another file can be opened
            // only after Close returns the menu to CMD_INIT.
            jCloseBtn.setVisible(true);
            jSaveBtn.setVisible(true);
            jMI_RunRefresh.setEnabled(true);
            jMI_RunLoad.setEnabled(true);
        }
        else if(status == CMD_LOADING) {
            // New is not touched by the baseline, so CMD_LOADING switches it off here explicitly.
            // CMD_INIT leaves New in whatever state it had before.
            jMI_FileNew.setEnabled(false);
        }
    }
}
