/*
 * Modal editor for one model record: an ID, an app picked from the apps of the frame's selected
 * node, and a document path. The constructor builds the widgets through dialogInit, then fills the
 * app combo from the frame. Calling diplayModel loads an existing record and sets mod to 1. The
 * Update button then sends a ModelVO built from the trimmed fields to the frame, adding it when
 * mod is 0 and updating it otherwise.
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

public class ModelDlg extends JDialog {

    private MainFrame mainFrame;

    private JTextField jTextId;
    private JComboBox jComboBoxAppId;

    private JTextField jTextDocPath;
    private JPanel jPanelData;
    private JPanel jPanelButton;

    private JButton jBnUpdate;
    private JButton jBnCancel;

    // 0 = insert a new model, 1 = update the displayed one
    private int mod = 0;

    public ModelDlg(JFrame f) {
	// The JDialog constructor runs dialogInit before mainFrame is assigned, so widgets are built
	// first and initCombox can fill the combo afterwards.
	super(f, "Model", true);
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
	// Null layout: the three rows sit at y=20, 50 and 80 by absolute bounds.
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

	// Centered on screen, for example at (720, 415) for a 480x250 dialog on a 1920x1080 screen.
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
	// A null or empty list leaves the combo empty, and update then only shows a message.
	if (list != null && list.size() > 0) {
	    jComboBoxAppId.removeAllItems();
	    for (int i = 0; i < list.size(); i++) {
		MDSAppVO appvo = (MDSAppVO) list.get(i);
		// Each entry reads "id-label", for example "7-Billing".
		jComboBoxAppId.addItem(appvo.getId() + "-" + appvo.getLabel());
	    }
	}
    }

    public void update() {
	// The null check guards the getSelectedItem().toString() calls in both save paths.
	if (jComboBoxAppId.getSelectedItem() == null)
	    mainFrame.displayMessage("Please choose an App ID");
	else if (mod == 0) {
	    insertModel();
	} else {
	    updateModel();
	}
    }

    /**
     ** add a new model
     */
    private void insertModel() {
	String appId = jComboBoxAppId.getSelectedItem().toString().trim();
	String docPath = jTextDocPath.getText().trim();

	String id = jTextId.getText().trim();
	ModelVO modelVO = new ModelVO();
	// "7-Billing" yields "7", the text before the first dash.
	modelVO.setAppId(appId.substring(0, appId.indexOf("-")));
	modelVO.setId(id);
	modelVO.setDocPath(docPath);

	// On a false result the dialog stays open so the input can be corrected.
	if (mainFrame.addModel(modelVO)) {
	    dispose();
	}
    }

    private void updateModel() {
	String appId = jComboBoxAppId.getSelectedItem().toString().trim();
	String docPath = jTextDocPath.getText().trim();

	String id = jTextId.getText().trim();

	ModelVO modelVO = new ModelVO();
	modelVO.setAppId(appId.substring(0, appId.indexOf("-")));
	modelVO.setId(id);
	modelVO.setDocPath(docPath);

	mainFrame.updateModel(modelVO);
	// Closes unconditionally after handing the record to the frame.
	dispose();
    }

    public void diplayModel(ModelVO vo) {
	MDSAppVO appVO = mainFrame.getAppBySelectedNode();
	// Call before showing the modal dialog; if the rebuilt "id-label" key matches no entry, the
	// combo keeps its current selection.
	jComboBoxAppId.setSelectedItem(vo.getAppId() + "-" + appVO.getLabel());
	jTextId.setText(vo.getId());
	// Locks the key of the edited record so the update targets the same ID.
	jTextId.setEnabled(false);
	jTextDocPath.setText(vo.getDocPath());
	// From now on Update routes to updateModel instead of insertModel.
	mod = 1;
    }
}
