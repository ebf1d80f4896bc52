/*
 * Modal editor for one naming record: an ID, an app chosen from the apps of the frame's selected
 * node, and a document path. Construction builds the widgets in dialogInit and then fills the
 * combo from the frame. A caller may load an existing record with diplayNaming, which switches mod
 * to 1. Pressing Update builds a NamingVO from the trimmed field values and hands it to the frame
 * as a new record when mod is 0, or as a change otherwise.
 */
package gui.dlg;

import com.pribedex.engine.mds.MDSAppVO;

import gui.MainFrame;
import gui.vo.NamingVO;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class NamingDlg extends JDialog {

    private MainFrame mainFrame;

    private JTextField jTextId;
    private JComboBox jComboBoxAppId;

    private JTextField jTextDocPath;
    private JPanel jPanelData;
    private JPanel jPanelButton;

    private JButton jBnUpdate;
    private JButton jBnCancel;

    // 0 = insert a new naming, 1 = update the displayed one
    private int mod = 0;

    public NamingDlg(JFrame f) {
	// The dialog is modal; dialogInit runs inside this call, before mainFrame is set.
	super(f, "Naming", true);
	setResizable(false);
	this.mainFrame = (MainFrame) f;
	initCombox();
    }

    protected void dialogInit() {
	super.dialogInit();
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		dispose();
	    }
	});

	Container c = getContentPane();
	c.setLayout(new BorderLayout());
	jPanelButton = new JPanel();
	jPanelData = new JPanel();
	jPanelButton.setLayout(new FlowLayout());
	// Null layout: fields are placed only by the Rectangles below, 30 pixels per row.
	jPanelData.setLayout(null);

	jBnUpdate = new JButton("Update");
	jBnUpdate.setMnemonic('U');
	jBnCancel = new JButton("Cancel");
	jBnCancel.setMnemonic('C');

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

	c.add(jPanelData, BorderLayout.CENTER);
	c.add(jPanelButton, BorderLayout.SOUTH);

	JLabel jLabelAppId = new JLabel("APP ID");
	JLabel jLabelDocPath = new JLabel("DOC PATH");
	JLabel jLabelId = new JLabel("ID");

	jLabelAppId.setBounds(new Rectangle(20, 50, 100, 25));
	jLabelDocPath.setBounds(new Rectangle(20, 80, 100, 25));
	jLabelId.setBounds(new Rectangle(20, 20, 100, 25));

	jComboBoxAppId = new JComboBox();
	jTextDocPath = new JTextField();
	jTextId = new JTextField();

	jComboBoxAppId.setBounds(new Rectangle(115, 50, 300, 25));
	jTextDocPath.setBounds(new Rectangle(115, 80, 300, 25));
	jTextId.setBounds(new Rectangle(115, 20, 300, 25));

	jPanelData.add(jLabelAppId);
	jPanelData.add(jLabelDocPath);
	jPanelData.add(jLabelId);
	jPanelData.add(jComboBoxAppId);
	jPanelData.add(jTextDocPath);
	jPanelData.add(jTextId);

	// The location is half the leftover screen space: 480x250 on 1920x1080 gives (720, 415).
	setSize(new Dimension(480, 250));
	Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dlgSize = getSize();
	if (dlgSize.height > scrnSize.height) {
	    dlgSize.height = scrnSize.height;
	}
	if (dlgSize.width > scrnSize.width) {
	    dlgSize.width = scrnSize.width;
	}
	setLocation((scrnSize.width - dlgSize.width) / 2, (scrnSize.height - dlgSize.height) / 2);
    }

    /**
     ** fill the app combo box with "id-label" entries of the selected node's apps
     */
    private void initCombox() {
	List list = mainFrame.getAppListBySelectedNode();
	// Only a non-empty list replaces the items; otherwise the combo stays empty and nothing can be
	// saved.
	if (list != null && list.size() > 0) {
	    jComboBoxAppId.removeAllItems();
	    for (int i = 0; i < list.size(); i++) {
		MDSAppVO appvo = (MDSAppVO) list.get(i);
		// Builds "id-label" strings such as "3-Archive", parsed back by the save methods.
		jComboBoxAppId.addItem(appvo.getId() + "-" + appvo.getLabel());
	    }
	}
    }

    public void update() {
	// Without a selected app no record is built; the message appears and the dialog stays open.
	if (jComboBoxAppId.getSelectedItem() == null)
	    mainFrame.displayMessage("Please choose an App ID");
	else if (mod == 0) {
	    insertNaming();
	} else {
	    updateNaming();
	}
    }

    /**
     ** add a new naming
     */
    private void insertNaming() {
	String appId = jComboBoxAppId.getSelectedItem().toString().trim();
	String docPath = jTextDocPath.getText().trim();

	String id = jTextId.getText().trim();
	NamingVO namingVO = new NamingVO();
	// Takes the part before the first dash: "3-Archive" becomes "3".
	namingVO.setAppId(appId.substring(0, appId.indexOf("-")));
	namingVO.setId(id);
	namingVO.setDocPath(docPath);

	// Disposal depends on the frame's result, so a rejected insert keeps the user's input.
	if (mainFrame.addNaming(namingVO)) {
	    dispose();
	}
    }

    private void updateNaming() {
	String appId = jComboBoxAppId.getSelectedItem().toString().trim();
	String docPath = jTextDocPath.getText().trim();

	String id = jTextId.getText().trim();

	NamingVO namingVO = new NamingVO();
	namingVO.setAppId(appId.substring(0, appId.indexOf("-")));
	namingVO.setId(id);
	namingVO.setDocPath(docPath);

	mainFrame.updateNaming(namingVO);
	// Closes whether or not the frame applied the change.
	dispose();
    }

    public void diplayNaming(NamingVO vo) {
	MDSAppVO appVO = mainFrame.getAppBySelectedNode();
	// Must run before the modal dialog is shown; an unmatched key leaves the uneditable combo's
	// selection as it was.
	jComboBoxAppId.setSelectedItem(vo.getAppId() + "-" + appVO.getLabel());
	jTextId.setText(vo.getId());
	// The ID names the record being changed, so it cannot be edited.
	jTextId.setEnabled(false);
	jTextDocPath.setText(vo.getDocPath());
	// Makes the next Update call updateNaming.
	mod = 1;
    }

}
