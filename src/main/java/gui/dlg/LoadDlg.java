/*
 * Modal dialog, titled Model, for entering or editing a model: an id, an app chosen from the apps
 * of the node selected in the main frame, and a document path. As in the domain dialog, the
 * JDialog constructor calls dialogInit to build the widgets before the constructor body stores the
 * main frame and fills the app combo. Update adds a new model, or, once diplayModel has loaded an
 * existing one, sends it as an update; in both cases the app id is the text before the first dash
 * of the chosen entry.
 */
package gui.dlg;

import com.pribedex.engine.mds.MDSAppVO;

import gui.MainFrame;
import gui.vo.ModelVO;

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

public class LoadDlg extends JDialog{

	private MainFrame mainFrame;
	private JTextField jTextId;
	/**
	 * Assigned in dialogInit during the super constructor call; an initializer on this or the
	 * other widget fields would run afterwards and reset them.
	 */
	private JComboBox jComboBoxAppId;
	private JTextField jTextDocPath;
	private JPanel jPanelData;
	private JPanel jPanelButton;
	private JButton jBnUpdate;
	private JButton jBnCancel;
	/**
	 * 0 makes Update insert a new model; diplayModel sets 1 so Update sends an update instead.
	 */
	private int mod = 0; 
		
	public LoadDlg(JFrame parent) {
                super(parent,"Model",true);
		setResizable(false);
		// The parent must be a MainFrame; mainFrame was still null while dialogInit ran inside
		// super.
		mainFrame = (MainFrame)parent;
                this.initCombox();
	}
	
    protected void dialogInit() {
        super.dialogInit();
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
        // Null layout: widgets are placed only by their bounds, with ID at y 20, APP ID at 50 and
        // DOC PATH at 80.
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
        
    
        JLabel jLabelAppId   = new JLabel("APP ID");        
        JLabel jLabelDataPath = new JLabel("DOC PATH");
        JLabel jLabelId = new JLabel("ID");
        jLabelAppId.setBounds(new Rectangle(20, 50, 100, 25));
        jLabelDataPath.setBounds(new Rectangle(20, 80, 100, 25));
        jLabelId.setBounds(new Rectangle(20, 20, 100, 25));
        
        
        jComboBoxAppId = new JComboBox();     
        jTextDocPath = new JTextField();
        jTextId = new JTextField();
                
        jComboBoxAppId.setBounds(new Rectangle(115, 50, 300, 25));
        jTextDocPath.setBounds(new Rectangle(115, 80, 300, 25));
        jTextId.setBounds(new Rectangle(115, 20, 300, 25));
             
	            
        jPanelData.add(jLabelAppId);
        jPanelData.add(jLabelDataPath);
        jPanelData.add(jLabelId);
               
        jPanelData.add(jComboBoxAppId);
        jPanelData.add(jTextDocPath);
        jPanelData.add(jTextId);        
        
		
		this.setSize(new Dimension(480, 250));
		
		
        //center dialog
		Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
		// getSize returns a copy, so the clamping only changes the centering arithmetic; e.g. a
		// 1366 by 768 screen gives a corner at (443, 259).
		Dimension dlgSize = this.getSize();
		
		if (dlgSize.height > scrnSize.height)
			 dlgSize.height = scrnSize.height;
		if (dlgSize.width > scrnSize.width)
			 dlgSize.width = scrnSize.width;
		this.setLocation((scrnSize.width - dlgSize.width) / 2 ,(scrnSize.height - dlgSize.height) /2);
		
			
    }
	
	
	
	
	
    private void initCombox(){
        // Entries read id-label, e.g. app 3 labelled Orders shows as 3-Orders; a null or empty
        // list leaves the combo empty, so Update then only reports that an app is needed.
        List appList = mainFrame.getAppListBySelectedNode();
        if(appList != null && appList.size() > 0){
        	jComboBoxAppId.removeAllItems();
        	for(int i=0; i<appList.size(); i++){
        		MDSAppVO appVO = (MDSAppVO)appList.get(i);
        		String temp = appVO.getId() +"-" +appVO.getLabel() ;
        		jComboBoxAppId.addItem(temp);
        	}
        }
	}
	
	
	
	public void update(){
		// Only the app choice is checked; the id and doc path may be empty.
		if(jComboBoxAppId.getSelectedItem() == null)
			mainFrame.displayMessage("Please choose an App ID");
		else if(mod == 0){
			insertModel();
		}else{
			updateModel();
		}		
	}
		
	private void insertModel() {
        String appId = jComboBoxAppId.getSelectedItem().toString().trim();
		String docPath = jTextDocPath.getText().trim();
		String id = jTextId.getText().trim();
		ModelVO modelVO = new ModelVO();
		modelVO.setAppId(appId.substring(0,appId.indexOf("-")));
		modelVO.setId(id);
		modelVO.setDocPath(docPath);
		// A false result from addModel keeps the dialog open for corrections.
		if(mainFrame.addModel(modelVO))
	        this.dispose();
	}
	
	
	private void updateModel(){
		String appId = jComboBoxAppId.getSelectedItem().toString().trim();
		String docPath = jTextDocPath.getText().trim();
		String id = jTextId.getText().trim();
		
		ModelVO modelVO = new ModelVO();
		modelVO.setAppId(appId.substring(0,appId.indexOf("-")));
		modelVO.setId(id);
		modelVO.setDocPath(docPath);
       	// The dialog closes whether or not the update takes effect.
       	mainFrame.updateModel(modelVO);        
       	this.dispose();
	}
	
	   
    
    public void diplayModel(ModelVO modelVO){
    	// The label comes from the app of the node selected in the main frame; if the resulting
    	// id-label text is not in the list, the non-editable combo keeps its current choice.
    	MDSAppVO mdsappVO = mainFrame.getAppBySelectedNode();
    	jComboBoxAppId.setSelectedItem(modelVO.getAppId()+"-"+mdsappVO.getLabel());
		jTextId.setText(modelVO.getId());
		// The id cannot be changed while editing an existing model.
		jTextId.setEnabled(false);
        jTextDocPath.setText(modelVO.getDocPath());
        
        
        mod = 1;
    }
    
    

}
