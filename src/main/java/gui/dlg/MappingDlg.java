/*
 * Modal editor for one mapping record: an ID, an app picked from the selected node's apps, source
 * and destination template IDs and a document path. The constructor builds the widgets through
 * dialogInit and then fills the app combo. A caller may load an existing record with
 * diplayMapping, which sets mod to 1. Update then sends a MappingVO built from the trimmed fields
 * to the frame, as an insert or an update according to mod.
 */
package gui.dlg;

import com.pribedex.engine.mds.MDSAppVO;

import gui.MainFrame;
import gui.vo.MappingVO;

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

public class MappingDlg extends JDialog {

    /**
     * Owner frame, cast in the constructor; it supplies the app lists and stores the result.
     */
    private MainFrame mainFrame;

    private JTextField jTextId;
    private JComboBox jComboBoxAppId;

    private JTextField jTextDesTemplateId;
    private JTextField jTextSrcTemplateId;
    private JTextField jTextDocPath;
    private JPanel jPanelData;
    private JPanel jPanelButton;

    private JButton jBnUpdate;
    private JButton jBnCancel;

    // 0 = insert a new mapping, 1 = update the displayed one
    private int mod = 0;

    public MappingDlg(JFrame f) {
	// The JDialog constructor calls dialogInit, so every widget exists before initCombox runs;
	// mainFrame is still null inside dialogInit, which must not use it.
	super(f, "DB", true);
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
	// Null layout: each label and field is placed by an absolute Rectangle, rows 30 pixels apart
	// from y=20, so a new row needs bounds chosen by hand.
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
	JLabel jLabelSrcTemplateId = new JLabel("Src Template");
	JLabel jLabelId = new JLabel("ID");
	JLabel jLabelDesTemplateId = new JLabel("Des Template");
	JLabel jLabelDocPath = new JLabel("Doc Path");

	jLabelId.setBounds(new Rectangle(20, 20, 100, 25));
	jLabelAppId.setBounds(new Rectangle(20, 50, 100, 25));
	jLabelSrcTemplateId.setBounds(new Rectangle(20, 80, 100, 25));
	jLabelDesTemplateId.setBounds(new Rectangle(20, 110, 100, 25));
	jLabelDocPath.setBounds(new Rectangle(20, 140, 100, 25));

	jTextId = new JTextField();
	jComboBoxAppId = new JComboBox();
	jTextDesTemplateId = new JTextField();
	jTextSrcTemplateId = new JTextField();
	jTextDocPath = new JTextField();

	jTextId.setBounds(new Rectangle(115, 20, 300, 25));
	jComboBoxAppId.setBounds(new Rectangle(115, 50, 300, 25));
	jTextSrcTemplateId.setBounds(new Rectangle(115, 80, 300, 25));
	jTextDesTemplateId.setBounds(new Rectangle(115, 110, 300, 25));
	jTextDocPath.setBounds(new Rectangle(115, 140, 300, 25));

	jPanelData.add(jLabelId);
	jPanelData.add(jLabelAppId);
	jPanelData.add(jLabelSrcTemplateId);
	jPanelData.add(jLabelDesTemplateId);
	jPanelData.add(jLabelDocPath);

	jPanelData.add(jTextId);
	jPanelData.add(jComboBoxAppId);
	jPanelData.add(jTextDesTemplateId);
	jPanelData.add(jTextSrcTemplateId);
	jPanelData.add(jTextDocPath);

	setSize(new Dimension(480, 300));
	// Centers the dialog: a 480x300 dialog on a 1920x1080 screen lands at (720, 390); sizes above
	// the screen's are clamped so the offsets stay non-negative.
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
	// With a null or empty list the combo stays empty after construction, so update refuses to
	// save.
	if (list != null && list.size() > 0) {
	    jComboBoxAppId.removeAllItems();
	    for (int i = 0; i < list.size(); i++) {
		MDSAppVO appvo = (MDSAppVO) list.get(i);
		// Entries look like "12-Sales"; the save methods cut the app ID back out at the first
		// dash.
		jComboBoxAppId.addItem(appvo.getId() + "-" + appvo.getLabel());
	    }
	}
    }

    public void update() {
	// A null selection means the combo has no items; the message is shown and the dialog stays
	// open.
	if (jComboBoxAppId.getSelectedItem() == null)
	    mainFrame.displayMessage("Please choose an App ID");
	else if (mod == 0) {
	    insertMapping();
	} else {
	    updateMapping();
	}
    }

    /**
     ** add a new mapping
     */
    private void insertMapping() {
	String appId = jComboBoxAppId.getSelectedItem().toString().trim();
	String srcTemplateId = jTextSrcTemplateId.getText().trim();
	String desTemplateId = jTextDesTemplateId.getText().trim();
	String docPath = jTextDocPath.getText().trim();

	String id = jTextId.getText().trim();
	MappingVO mappingVO = new MappingVO();
	// Keeps the text before the first dash, so "12-Sales" gives "12"; entries from initCombox
	// always contain a dash, so indexOf does not return -1.
	mappingVO.setAppId(appId.substring(0, appId.indexOf("-")));
	mappingVO.setId(id);
	mappingVO.setDocPath(docPath);
	mappingVO.setDesTemplateId(desTemplateId);
	mappingVO.setSrcTemplateId(srcTemplateId);

	// The dialog closes only on success, leaving the fields open for correction otherwise.
	if (mainFrame.addMapping(mappingVO)) {
	    dispose();
	}
    }

    private void updateMapping() {
	String appId = jComboBoxAppId.getSelectedItem().toString().trim();
	String srcTemplateId = jTextSrcTemplateId.getText().trim();
	String desTemplateId = jTextDesTemplateId.getText().trim();
	String docPath = jTextDocPath.getText().trim();

	String id = jTextId.getText().trim();

	MappingVO mappingVO = new MappingVO();
	mappingVO.setAppId(appId.substring(0, appId.indexOf("-")));
	mappingVO.setId(id);
	mappingVO.setDocPath(docPath);
	mappingVO.setDesTemplateId(desTemplateId);
	mappingVO.setSrcTemplateId(srcTemplateId);

	// The dialog closes right after this call, without the success check insertMapping makes.
	mainFrame.updateMapping(mappingVO);
	dispose();
    }

    /**
     * The dialog is modal, so this must run before it is shown. The combo key is rebuilt from the
     * record's app ID and the selected node app's label; an uneditable combo ignores a key that
     * matches no entry.
     */
    public void diplayMapping(MappingVO vo) {
	MDSAppVO appVO = mainFrame.getAppBySelectedNode();
	jComboBoxAppId.setSelectedItem(vo.getAppId() + "-" + appVO.getLabel());
	jTextDocPath.setText(vo.getDocPath());
	jTextDesTemplateId.setText(vo.getDesTemplateId());
	jTextSrcTemplateId.setText(vo.getSrcTemplateId());
	jTextId.setText(vo.getId());
	// The ID identifies the record being edited, so it is locked.
	jTextId.setEnabled(false);
	mod = 1;
    }

}
