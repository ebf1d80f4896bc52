/*
 * Provides a modal form for entering a data source's ID, driver class, user name, password and
 * URL, and passes them to the owning MainFrame. Components are built in dialogInit, which the
 * JDialog constructor calls before the constructor body stores the MainFrame. Update trims every
 * field into a new DatasourceVO and calls MainFrame's add or update method, chosen by mod.
 * diplayDS fills the fields and switches the dialog to edit mode.
 */
package gui.dlg;

import gui.MainFrame;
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DataSourceDlg extends JDialog{

	private MainFrame mainFrame;
	
	private JTextField jTextID;
	
	private JTextField jTextDriver;
	
	private JTextField jTextUserName;
	
	private JTextField jTextPwd;
	
	private JTextField jTextURL;
	
	private JPanel jPanelData;

	private JPanel jPanelButton;

	private JButton jBnUpdate;

	private JButton jBnCancel;
	
	/**
	 * 0 adds on Update and 1 edits. Only diplayDS changes it, and because this initializer runs
	 * after dialogInit, the value starts at 0.
	 */
	private int mod = 0;
	
	public DataSourceDlg(JFrame parent){
		super(parent, "Data Source", true);
		setResizable(false);
		// The parent must be a MainFrame or this cast throws.
		mainFrame = (MainFrame)parent;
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
    	  // With no layout manager, each component is placed by its rectangle below. Labels sit at
    	  // x 20 and fields at x 115, 300 wide, in rows 30 pixels apart from y 20 to y 140.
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
    	  
    	  JLabel jLabelID = new JLabel("ID");
    	  JLabel jLabelDriver = new JLabel("Driver Class");
    	  JLabel jLabelUserName = new JLabel("User Name");
    	  JLabel jLabelPwd = new JLabel("Password");
    	  JLabel jLabelURL = new JLabel("URL");
    	  
    	  jLabelID.setBounds(new Rectangle(20,20,100,25));
    	  jLabelDriver.setBounds(new Rectangle(20,50,100,25));
    	  jLabelUserName.setBounds(new Rectangle(20,80,100,25));
    	  jLabelPwd.setBounds(new Rectangle(20,110,100,25));
    	  jLabelURL.setBounds(new Rectangle(20,140,100,25));
    	  
    	  jTextID = new JTextField();
    	  jTextDriver = new JTextField();
    	  jTextUserName = new JTextField();
    	  jTextPwd = new JTextField();
    	  jTextURL = new JTextField();
    	 
    	  
    	  jTextID.setBounds(new Rectangle(115,20,300,25));
    	  jTextDriver.setBounds(new Rectangle(115,50,300,25));
    	  jTextUserName.setBounds(new Rectangle(115,80,300,25));
    	  jTextPwd.setBounds(new Rectangle(115,110,300,25));
    	  jTextURL.setBounds(new Rectangle(115,140,300,25));
    	  
    	  jPanelData.add(jLabelID);
    	  jPanelData.add(jLabelDriver);
    	  jPanelData.add(jLabelUserName);
    	  jPanelData.add(jLabelPwd);
    	  jPanelData.add(jLabelURL);
    	  
    	  jPanelData.add(jTextID);
    	  jPanelData.add(jTextDriver);
    	  jPanelData.add(jTextUserName);
    	  jPanelData.add(jTextPwd);
    	  jPanelData.add(jTextURL);

    	  
  	      // A fixed 480x250 dialog on a 1280x800 screen is placed at (400, 275). The clamped copy
  	      // only guards the origin from going negative.
  	      this.setSize(new Dimension(480,250)); 
  		  Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
  		  Dimension dlgSize = getSize();
  		  if (dlgSize.height > scrnSize.height) dlgSize.height = scrnSize.height;
  		  if (dlgSize.width > scrnSize.width) dlgSize.width = scrnSize.width;
  		  setLocation((scrnSize.width-dlgSize.width)/2,(scrnSize.height-dlgSize.height)/2);
    }
    

    /**
     * No field is checked here, so blank fields reach MainFrame as empty strings after trimming.
     */
    public void update(){
    	if(mod == 0) //add
    		insertDS();
    	else //update
    		updateDS();
    }
    
    private void insertDS(){
    	String id = jTextID.getText().trim();
    	String driver = jTextDriver.getText().trim();
    	String userName = jTextUserName.getText().trim();
    	String pwd = jTextPwd.getText().trim();
    	String url = jTextURL.getText().trim();
    	DatasourceVO dsVO = new DatasourceVO();
    	dsVO.setDriver(driver);
    	dsVO.setId(id);
    	dsVO.setPassword(pwd);
    	dsVO.setUrl(url);
    	dsVO.setUserName(userName);
    	// The dialog stays open if addDataSource returns false.
    	if(mainFrame.addDataSource(dsVO))
    		dispose();
    }
    
    private void updateDS(){
    	String id = jTextID.getText().trim();
    	String driver = jTextDriver.getText().trim();
    	String userName = jTextUserName.getText().trim();
    	String pwd = jTextPwd.getText().trim();
    	String url = jTextURL.getText().trim();
    	DatasourceVO dsVO = new DatasourceVO();
    	dsVO.setDriver(driver);
    	dsVO.setId(id);
    	dsVO.setPassword(pwd);
    	dsVO.setUrl(url);
    	dsVO.setUserName(userName);
    	// The ID is read from the field that diplayDS filled and disabled, so it names the entry
    	// being edited. The dialog closes whatever the update does.
    	mainFrame.updateDataSource(dsVO);
    	dispose();
    }
    
    /**
     * Call this before showing the dialog. Disabling the ID field keeps the edited entry's ID
     * unchanged, and setting mod makes the next Update call updateDataSource.
     */
    public void diplayDS(DatasourceVO dsVO){
    	jTextID.setText(dsVO.getId());
    	jTextID.setEnabled(false);
    	jTextDriver.setText(dsVO.getDriver());
    	jTextUserName.setText(dsVO.getUserName());
    	jTextPwd.setText(dsVO.getPassword());
    	jTextURL.setText(dsVO.getUrl());
    	mod = 1; //update
    }
}
