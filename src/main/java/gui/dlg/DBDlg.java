/*
 * Provides a modal form for adding or editing a database entry, which it hands to the owning
 * MainFrame. Components are laid out in dialogInit, which the JDialog constructor calls, and the
 * constructor then fills the app, data source and type boxes from MainFrame. Choosing a data
 * source reloads the database names offered for it. Update checks that an app, a data source and a
 * name are chosen, then builds a DBVO and passes it to MainFrame's add or update call depending on
 * mod, which diplayDB switches to edit mode.
 */
package gui.dlg;

import com.pribedex.engine.mds.MDSAppVO;

import gui.MainFrame;
import gui.constants.DatabaseType;
import gui.vo.DBVO;
import gui.vo.DatasourceVO;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DBDlg extends JDialog{

	private MainFrame mainFrame;
	
	private JTextField jTextId;
	
	private JComboBox jComboBoxAppId;
	
	private JComboBox jComboBoxDbName;
	
	private JComboBox jComboBoxDS;
	
	private JComboBox jComboBoxDbType;
	
	private JPanel jPanelData;

	private JPanel jPanelButton;

	private JButton jBnUpdate;

	private JButton jBnCancel;
	
	/**
	 * 0 means Update adds a new entry, and diplayDB sets it to 1 to edit instead. This initializer
	 * runs after dialogInit has returned, so fields assigned in dialogInit must not be given
	 * initializers of their own, or those values would be overwritten.
	 */
	private int mod = 0;
	
	public DBDlg(JFrame parent){
		super(parent, "DB", true);
		setResizable(false);
		// The parent must be a MainFrame or this cast throws. initCombox reads mainFrame, so this
		// assignment must come before it.
		mainFrame = (MainFrame)parent;
		initCombox();
	}
	
	
    protected void dialogInit() {  
    	  super.dialogInit();
    	  addWindowListener(new WindowAdapter() {
		      public void windowClosing(WindowEvent e) {
		    	  dispose();
		      }
		      
		  });
    	  
    	  Container con = getContentPane();
    	  con.setLayout(new BorderLayout());
    	  
    	  jPanelButton = new JPanel();
    	  jPanelData = new JPanel();
    	  jPanelButton.setLayout(new FlowLayout());
    	  // With no layout manager, each label and field is placed by its own rectangle below.
    	  // Labels sit at x 20 and fields at x 115, 300 wide, in rows 30 pixels apart from y 20
    	  // (ID) to y 140 (type).
    	  jPanelData.setLayout(null);
    	  jBnUpdate = new JButton("Update");
    	  jBnUpdate.setMnemonic(KeyEvent.VK_U);
    	  jBnCancel = new JButton("Cancel");
    	  jBnCancel.setMnemonic(KeyEvent.VK_C);
    	  
    	  jBnUpdate.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
		    	  update();
			  }
		  });
    	  
    	  jBnCancel.addActionListener(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
                 dispose();
			  }
		  });
    	  
    	  jPanelButton.add(jBnUpdate);
    	  jPanelButton.add(jBnCancel);
    	  
    	  con.add(jPanelData, BorderLayout.CENTER);
    	  con.add(jPanelButton,BorderLayout.SOUTH);
    	  
    	  JLabel jLabelAppId = new JLabel("App ID");
    	  JLabel jLabelDbName = new JLabel("Database Name");
    	  JLabel jLabelID = new JLabel("ID");
    	  JLabel jLabelDbType = new JLabel("DB Type");
    	  JLabel jLabelDS = new JLabel("Data Source");
    	  
    	  jLabelID.setBounds(new Rectangle(20,20,100,25));
    	  jLabelAppId.setBounds(new Rectangle(20,50,100,25));
    	  jLabelDbName.setBounds(new Rectangle(20,110,100,25));
    	  jLabelDS.setBounds(new Rectangle(20,80,100,25));
    	  jLabelDbType.setBounds(new Rectangle(20,140,100,25));
    	  
    	  jTextId = new JTextField();
    	  jComboBoxAppId = new JComboBox();
    	  jComboBoxDbName = new JComboBox();
    	  jComboBoxDS = new JComboBox();
    	  jComboBoxDbType = new JComboBox();
    	  
    	  // Fires whenever a data source becomes selected, including when initCombox adds the
    	  // first one or diplayDB selects one, so the database-name box always follows the chosen
    	  // data source.
    	  jComboBoxDS.addActionListener(new ActionListener(){
    		  public void actionPerformed(ActionEvent e){
    		  	JComboBox jcb = (JComboBox)e.getSource();
    			String dsId = (String)jcb.getSelectedItem();
                changeDS(dsId);
    		  } 
    	  });
    	  
    	  jTextId.setBounds(new Rectangle(115,20,300,25));
    	  jComboBoxAppId.setBounds(new Rectangle(115,50,300,25));
    	  jComboBoxDbName.setBounds(new Rectangle(115,110,300,25));
    	  jComboBoxDS.setBounds(new Rectangle(115,80,300,25));
    	  jComboBoxDbType.setBounds(new Rectangle(115,140,300,25));
    	  
    	  jPanelData.add(jLabelID);
    	  jPanelData.add(jLabelAppId);
    	  jPanelData.add(jLabelDbName);
    	  jPanelData.add(jLabelDbType);
    	  jPanelData.add(jLabelDS);
    	  
    	  jPanelData.add(jTextId);
    	  jPanelData.add(jComboBoxAppId);
    	  jPanelData.add(jComboBoxDbName);
    	  jPanelData.add(jComboBoxDbType);
    	  jPanelData.add(jComboBoxDS);
    	  
  	      // The size is fixed rather than packed, because the null layout gives no preferred size.
  	      // A 480x300 dialog on a 1280x800 screen lands at (400, 250).
  	      this.setSize(new Dimension(480,300)); 
  		  Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
  		  Dimension dlgSize = getSize();
  		  if (dlgSize.height > scrnSize.height) dlgSize.height = scrnSize.height;
  		  if (dlgSize.width > scrnSize.width) dlgSize.width = scrnSize.width;
  		  setLocation((scrnSize.width-dlgSize.width)/2,(scrnSize.height-dlgSize.height)/2);
    }
    
    /**
     * Replaces the name list with MainFrame's databases for this data source. A null list leaves
     * the box empty, and an empty box then fails update's check.
     */
    private void changeDS(String dsId){
    	List dbList = mainFrame.getDatabaseListByDsId(dsId);
    	jComboBoxDbName.removeAllItems();
    	for(int i =0; dbList != null && i < dbList.size(); i ++){
    		String dbName = (String)dbList.get(i);
    		jComboBoxDbName.addItem(dbName);
    	}
    }
    
    /**
     * Runs once from the constructor, after dialogInit has created the boxes. The app box stays
     * empty if MainFrame returns null or no apps. App entries read "id-label", the form that
     * insertDB splits and diplayDB rebuilds. Only data sources for which testDS returns true are
     * listed.
     */
    private void initCombox(){
    	List appList = mainFrame.getAppListBySelectedNode();
    	if(appList != null && appList.size() > 0){
    		jComboBoxAppId.removeAllItems();
    		for(int i = 0; i < appList.size(); i++){
    			MDSAppVO mdsApp = (MDSAppVO)appList.get(i);
    			jComboBoxAppId.addItem(mdsApp.getId()+"-"+mdsApp.getLabel());
    		}
    	}
    	
    	List dsList = mainFrame.getXmlConfigUtil().getDataSourceList();
    	for(int i = 0 ; i < dsList.size(); i++){
    		DatasourceVO dsVO = (DatasourceVO)dsList.get(i);
    		if(mainFrame.testDS(dsVO.getId())) 
    			jComboBoxDS.addItem(dsVO.getId());
    	}
    	
    	for(int i = 0 ; i < DatabaseType.DB_TYPE_LIST.length; i++)
    		jComboBoxDbType.addItem(DatabaseType.DB_TYPE_LIST[i]);
    }
    
    /**
     * The type box is not checked because it is filled from a non-empty list, so its first entry
     * is selected.
     */
    public void update(){
    	if(jComboBoxAppId.getSelectedItem() == null || jComboBoxDS.getSelectedItem() == null || jComboBoxDbName.getSelectedItem() == null)
    		mainFrame.displayMessage("Please choose an App ID, a Data Source and a Database Name");
    	else if(mod == 0) //add
    		insertDB();
    	else //update
    		updateDB();
    }
    
    private void insertDB(){
    	String appId = jComboBoxAppId.getSelectedItem().toString();
    	String name = jComboBoxDbName.getSelectedItem().toString().trim();
    	String dsId = jComboBoxDS.getSelectedItem().toString().trim();
    	String type = jComboBoxDbType.getSelectedItem().toString().trim();
    	String id = jTextId.getText().trim();
    	DBVO dbVO = new DBVO();
    	// Keeps the app id before the first dash, so "7-Sales" becomes "7".
    	dbVO.setAppId(appId.substring(0,appId.indexOf("-")));
    	dbVO.setId(id);
    	dbVO.setDbId(dsId);
    	dbVO.setName(name);
    	dbVO.setType(type);
    	// The dialog stays open if addDB returns false.
    	if(mainFrame.addDB(dbVO))
    		dispose();
    }
    
    private void updateDB(){
    	String appId = jComboBoxAppId.getSelectedItem().toString();
    	String name = jComboBoxDbName.getSelectedItem().toString().trim();
    	String dsId = jComboBoxDS.getSelectedItem().toString().trim();
    	String type = jComboBoxDbType.getSelectedItem().toString().trim();
    	String id = jTextId.getText().trim();
    	DBVO dbVO = new DBVO();
    	dbVO.setAppId(appId.substring(0,appId.indexOf("-")));
    	dbVO.setId(id);
    	dbVO.setDbId(dsId);
    	dbVO.setName(name);
    	dbVO.setType(type);
    	// Unlike insertDB, the dialog closes regardless of what updateDB does.
    	mainFrame.updateDB(dbVO);
    	dispose();
    }
    
    /**
     * Call this after construction and before showing the dialog. The data source is selected
     * before the name because selecting it runs changeDS, which rebuilds the name list and would
     * discard a name chosen earlier. A value that is not in a box leaves that box's selection
     * unchanged. Disabling the ID field keeps the edited entry's ID fixed, and mod is set last so
     * that the next Update edits the entry instead of adding one.
     */
    public void diplayDB(DBVO dbVO){
    	MDSAppVO mdsVO = mainFrame.getAppBySelectedNode();
    	jComboBoxAppId.setSelectedItem(dbVO.getAppId()+"-"+mdsVO.getLabel());
    	jComboBoxDS.setSelectedItem(dbVO.getDbId());    	
    	jComboBoxDbType.setSelectedItem(dbVO.getType());
    	jTextId.setText(dbVO.getId());
    	jTextId.setEnabled(false);
    	jComboBoxDbName.setSelectedItem(dbVO.getName());
    	mod = 1; //update
    }
}
