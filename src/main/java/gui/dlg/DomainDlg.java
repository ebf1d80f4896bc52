/*
 * Modal dialog for entering or editing a domain, which pairs a name with a data source, an app of
 * that source and a temp database, and passes the result to the main frame. The JDialog
 * constructor calls dialogInit, which builds and places the widgets, before the constructor body
 * stores the main frame and fills the data-source combo. Choosing a data source reloads the app
 * and temp DB combos from the main frame. Update adds a new domain, or, after diplayDomain has
 * loaded an existing one and switched the mode, sends it as an update.
 */
package gui.dlg;

import com.pribedex.engine.mds.MDSAppVO;

import gui.MainFrame;
import gui.vo.ComboBoxItem;
import gui.vo.DatasourceVO;
import gui.vo.DomainVO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

public class DomainDlg extends JDialog{

	private MainFrame mainFrame;
	/**
	 * Assigned in dialogInit while the super constructor runs; giving these widget fields an
	 * initializer such as = null would run after that call and erase the widgets.
	 */
	private JTextField jTextName;
	private JComboBox jComboxAppId;
	private JComboBox jComboxDS;
	private JComboBox jComboxTempDB;
	private JPanel jPanelData;
	private JPanel jPanelButton;
	private JButton jBnUpdate;
	private JButton jBnCancel;
	/**
	 * 0 means Update inserts a new domain, 1 (set by diplayDomain) means it updates the loaded
	 * one; this initializer runs after dialogInit, which does not touch it.
	 */
	private int mod = 0; 
	private int iniFlag;
	public DomainDlg(JFrame parent) {
                super(parent,"Domain",true);
		setResizable(false);
		// The parent must be a MainFrame or this cast throws ClassCastException; dialogInit has
		// already run, and mainFrame was still null inside it.
		mainFrame = (MainFrame)parent;
                iniFlag = 0;
                // Runs only now because it needs mainFrame; adding the first data source to the
                // empty combo selects it, which fires the data-source listener and loads that
                // source's apps and temp DBs.
                this.initCombox();
	}
	
	  
    protected void dialogInit() {
        super.dialogInit();
		// Closing the window frees the dialog without saving, the same as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();					
			}
		});		
		
		Container contentPanel = getContentPane();		
        contentPanel.setLayout(new BorderLayout());
        jPanelButton = new JPanel();
        jPanelData = new JPanel();
        jPanelButton.setLayout(new FlowLayout());
        // With a null layout each label and field below is placed only by its setBounds rectangle.
        jPanelData.setLayout(null);
        
        jBnUpdate = new JButton("Update");
        jBnUpdate.setMnemonic(KeyEvent.VK_U);
        jBnCancel = new JButton("Cancel");
        jBnCancel.setMnemonic(KeyEvent.VK_C);
        
        jBnUpdate.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent ae){
                update();             
			}     
        });
        jBnCancel.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent ae){                
				dispose();
            }     
        });
        jPanelButton.add(jBnUpdate);
        jPanelButton.add(jBnCancel);
        
        contentPanel.add(jPanelData, BorderLayout.CENTER);
        contentPanel.add(jPanelButton, BorderLayout.SOUTH);
        
    
        JLabel jLabelAppId   = new JLabel("App ID");        
        JLabel jLabelDatasource = new JLabel("Data Source");
        JLabel jLabelName = new JLabel("Name");
        JLabel jLabeltemp = new JLabel("Temp DB");
        
        
        // Rows are 30 pixels apart: Name at y 20, Data Source 50, App ID 80, Temp DB 110; labels
        // sit at x 20 and fields start at x 115.
        jLabelAppId.setBounds(new Rectangle(20, 80, 100, 25));
        jLabelDatasource.setBounds(new Rectangle(20, 50, 100, 25));
        jLabelName.setBounds(new Rectangle(20, 20, 100, 25));
        jLabeltemp.setBounds(new Rectangle(20, 110, 100, 25));
        
        jComboxAppId = new JComboBox();
        jComboxDS = new JComboBox();
        jTextName = new JTextField();
        jComboxTempDB = new JComboBox();
        
        jComboxAppId.setBounds(new Rectangle(115, 80, 300, 25));
        jComboxDS.setBounds(new Rectangle(115, 50, 300, 25));
        jTextName.setBounds(new Rectangle(115, 20, 300, 25));
        jComboxTempDB.setBounds(new Rectangle(115, 110, 300, 25));
             
	// Reloads the dependent lists whenever the data-source selection changes, including when
	// initCombox adds the first item or diplayDomain selects a source.
	jComboxDS.addActionListener(new ActionListener() {               
            public void actionPerformed(ActionEvent ae){
	        String dsId = (String)((JComboBox) ae.getSource()).getSelectedItem();
                changeAppList(dsId);                
            }
        });
                
        jPanelData.add(jLabelAppId);
        jPanelData.add(jLabelDatasource);
        jPanelData.add(jLabelName);
        jPanelData.add(jLabeltemp);
        
        jPanelData.add(jComboxAppId);
        jPanelData.add(jComboxDS);
        jPanelData.add(jTextName);
        jPanelData.add(jComboxTempDB);
        
	
		this.setSize(new Dimension(480, 250));
		
        //center dialog
		Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize returns a copy, so clamping it below changes only the centering arithmetic, not
		// the dialog's 480 by 250 size.
		Dimension dlgSize = this.getSize();
		
		if (dlgSize.height > scrnSize.height)
			 dlgSize.height = scrnSize.height;
		if (dlgSize.width > scrnSize.width)
			 dlgSize.width = scrnSize.width;
		// On a 1920 by 1080 screen this puts the top-left corner at (720, 415).
		this.setLocation((scrnSize.width - dlgSize.width) / 2 ,(scrnSize.height - dlgSize.height) /2);
			
    }
	
	
	
	/**
	 * Each app is listed as id-label, e.g. id 7 with label Sales becomes 7-Sales; insertDomain and
	 * updateDomain later keep only the text before the first dash as the app id.
	 */
	public void changeAppList(String dsId) {
	
		List appList = mainFrame.getAppsByDataSourceId(dsId);
		// A null or empty result leaves the previous entries in place instead of clearing the
		// combo; the temp DB list below follows the same rule.
		if (appList != null && appList.size() > 0) {
		    jComboxAppId.removeAllItems();			
		    for (int i= 0; i < appList.size(); i++) {

		        MDSAppVO appVO= (MDSAppVO)appList.get(i);
		        String temp = appVO.getId() +"-" +appVO.getLabel() ;
		        jComboxAppId.addItem(temp);					
		    }
		}
		
		java.util.List tempList = mainFrame.getDatabaseListByDsId(dsId);
		if (tempList != null && tempList.size() > 0) {
			jComboxTempDB.removeAllItems();			
			for (int i= 0; i < tempList.size(); i++) {
				// Entries are stored as their toString text so diplayDomain can select one by the
				// saved temp DB string.
				String temp = tempList.get(i).toString();
				
				jComboxTempDB.addItem(temp);
			}
		}
	}
	
    /**
     * Only data sources for which mainFrame.testDS returns true are offered; the combo holds their
     * ids.
     */
    private void initCombox(){
		java.util.List dataSourceList = mainFrame.getXmlConfigUtil().getDataSourceList();
		for (int i= 0; i < dataSourceList.size(); i++){
			DatasourceVO datasourceVO= (DatasourceVO)dataSourceList.get(i);			
			if (mainFrame.testDS(datasourceVO.getId())) {
				jComboxDS.addItem(datasourceVO.getId());			
			}
		}
	}
	
	
	
	public void update(){
		// All three combos need a selection; the name field is not checked here.
		if(jComboxDS.getSelectedItem() == null || jComboxAppId.getSelectedItem() == null || jComboxTempDB.getSelectedItem() == null)
			mainFrame.displayMessage("Please choose a Data Source, an App ID and a Temp DB");
		else if(mod == 0){
			insertDomain();
		}else{
			updateDomain();
		}		
	}
		
	private void insertDomain() {
        String appId = jComboxAppId.getSelectedItem().toString().trim();
		String sourceId = jComboxDS.getSelectedItem().toString().trim();
		String name = jTextName.getText().trim();
		
        String tempDB = jComboxTempDB.getSelectedItem().toString().trim();
		DomainVO domainVO = new DomainVO();
		domainVO.setAppId(appId.substring(0, appId.indexOf("-")));
		domainVO.setName(name);
    	domainVO.setDbId(sourceId);
		domainVO.setTempDB(tempDB);
		
		// If addDomain returns false the dialog stays open with its inputs so the user can correct
		// them.
		if(mainFrame.addDomain(domainVO))   
	        this.dispose();
	}
	
	
	private void updateDomain(){
		
		String appId = jComboxAppId.getSelectedItem().toString().trim();
		String sourceId = jComboxDS.getSelectedItem().toString().trim();
		String name = jTextName.getText().trim();
		String tempDB = jComboxTempDB.getSelectedItem().toString().trim();
		
		DomainVO domainVO = new DomainVO();
		domainVO.setAppId(appId.substring(0, appId.indexOf("-")));
		domainVO.setName(name);		
		domainVO.setDbId(sourceId);
		domainVO.setTempDB(tempDB);
		
       	// Unlike insertDomain, the dialog closes whatever updateDomain returns.
       	mainFrame.updateDomain(domainVO);        
       	this.dispose();
	}
	
	   
    
    public void diplayDomain(DomainVO domainVO){
	// Selecting a listed data source fires its action listener, which reloads the app and temp DB
	// lists; the app and the temp DB are therefore selected afterwards.
	jComboxDS.setSelectedItem(domainVO.getDbId());
	// The app label is looked up only for a data source that passes testDS; otherwise the app
	// combo keeps what changeAppList selected.
	if (mainFrame.testDS(domainVO.getDbId())) {				
        	MDSAppVO appVO = mainFrame.getAppById(domainVO.getDbId(), domainVO.getAppId());        
        	jComboxAppId.setSelectedItem(domainVO.getAppId() + "-" + appVO.getLabel());
	}
	
        // The name cannot be edited once an existing domain is shown.
        jTextName.setEnabled(false);
        jTextName.setText(domainVO.getName());
        // A non-editable JComboBox ignores a value that is not among its items, keeping the
        // current temp DB.
        jComboxTempDB.setSelectedItem(domainVO.getTempDB());

         // From now on Update calls updateDomain instead of insertDomain.
         mod = 1;
    }
    
    
    /**
     * Renders list cells whose values are ComboBoxItem objects by their name, reusing this one
     * label for every cell; selected cells are white on blue, others black on white.
     */
    static class MyCellRenderer extends JLabel implements ListCellRenderer {
        private final DomainDlg dlg;
        public MyCellRenderer(DomainDlg dlg) {
            this.dlg = dlg;
            // Opaque so the background colour set for each cell is actually painted.
            setOpaque(true);
        }
        public Component getListCellRendererComponent( JList list, Object value, int index, 
        							  boolean isSelected, boolean cellHasFocus ) {
            setText(((ComboBoxItem) value).getName());
            setBackground( isSelected? Color.blue : Color.white );
            setForeground( isSelected ? Color.white : Color.black );
            return this;
        }
    }
}
