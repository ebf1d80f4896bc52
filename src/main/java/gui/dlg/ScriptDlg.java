/*
 * Modal dialog for entering a script record: an ID, an application chosen from a combo box, and a
 * document path. The combo is filled from the applications of the main frame's selected tree node.
 * Calling diplayScript before showing the dialog switches it from insert to edit mode. Pressing
 * Update builds a ScriptVO from the fields and hands it to the main frame to add or update.
 */
package gui.dlg;

import com.pribedex.engine.mds.MDSAppVO;

import gui.MainFrame;
import gui.vo.ScriptVO;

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

public class ScriptDlg extends JDialog {
	/**
	 * Owner frame, cast from the constructor's parent; it supplies the application lists and
	 * performs the add and the update.
	 */
	private MainFrame mainFrame;

	private JTextField jTextId;

	/**
	 * Entries are strings of the form "<app id>-<label>"; insertScript and updateScript recover
	 * the id as the text before the first hyphen.
	 */
	private JComboBox jComboBoxAppId;

	private JTextField jTextDocPath;

	private JPanel jPanelData;

	private JPanel jPanelButton;

	private JButton jBnUpdate;

	private JButton jBnCancel;

	/**
	 * 模式 0:新增 1:修改
	 */
	private int mod = 0;

	public ScriptDlg(JFrame parent) {
		// The JDialog constructor calls dialogInit, so every component already exists when
		// initCombox runs below; being modal, the dialog blocks the caller's setVisible until it
		// is closed.
		super(parent, "Script", true);
		this.setResizable(false);
		mainFrame = (MainFrame) parent;
		initCombox();
	}

	/**
	 * Builds the whole layout: a freely positioned data panel in the center and a button row at
	 * the bottom, then sizes and centers the dialog.
	 */
	protected void dialogInit() {
		super.dialogInit();
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());

		jPanelButton = new JPanel();
		jPanelData = new JPanel();

		jPanelButton.setLayout(new FlowLayout());
		// Null layout: each label and field below is placed by explicit bounds, in rows at y=20
		// (ID), 50 (APP ID) and 80 (DOC PATH).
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

		cp.add(jPanelData, BorderLayout.CENTER);
		cp.add(jPanelButton, BorderLayout.SOUTH);

		JLabel labelAppId = new JLabel("APP ID");
		JLabel labelDocPath = new JLabel("DOC PATH");
		JLabel labelId = new JLabel("ID");

		labelAppId.setBounds(new Rectangle(20, 50, 100, 25));
		labelDocPath.setBounds(new Rectangle(20, 80, 100, 25));
		labelId.setBounds(new Rectangle(20, 20, 100, 25));
		
		jComboBoxAppId = new JComboBox();
		jTextDocPath = new JTextField();
		jTextId = new JTextField();

		jComboBoxAppId.setBounds(new Rectangle(115, 50, 300, 25));
		jTextDocPath.setBounds(new Rectangle(115, 80, 300, 25));
		jTextId.setBounds(new Rectangle(115, 20, 300, 25));

		jPanelData.add(labelId);
		jPanelData.add(labelAppId);
		jPanelData.add(labelDocPath);
		jPanelData.add(jTextId);
		jPanelData.add(jComboBoxAppId);
		jPanelData.add(jTextDocPath);

		// The fixed 480x250 size is clamped to the screen and then centered; on a 1920x1080 screen
		// the dialog lands at (720, 415).
		this.setSize(new Dimension(480, 250));
		Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = this.getSize();
		if (dlgSize.height > scrnSize.height)
			dlgSize.height = scrnSize.height;
		if (dlgSize.width > scrnSize.width)
			dlgSize.width = scrnSize.width;
		this.setLocation((scrnSize.width - dlgSize.width) / 2, (scrnSize.height - dlgSize.height) / 2);
	}

	/**
	 * When the selected node yields a null or empty list the combo stays empty, so update later
	 * refuses to save.
	 */
	private void initCombox() {
		List appListBySelectedNode = mainFrame.getAppListBySelectedNode();

		if (appListBySelectedNode != null && appListBySelectedNode.size() > 0) {
			jComboBoxAppId.removeAllItems();
			for (int i = 0; i < appListBySelectedNode.size(); i++) {
				MDSAppVO app = (MDSAppVO) appListBySelectedNode.get(i);
				// For example, id 42 with label Sales gives the entry "42-Sales".
				jComboBoxAppId.addItem(app.getId() + "-" + app.getLabel());
			}
		}
	}

	/**
	 * 保存脚本
	 */
	public void update() {
		// With an empty combo nothing is selected; otherwise mod picks insert (0, the default) or
		// edit (1, set by diplayScript).
		if (jComboBoxAppId.getSelectedItem() == null)
			mainFrame.displayMessage("Please choose an App ID");
		else if (this.mod == 0)
			this.insertScript();
		else
			this.updateScript();
	}

	/**
	 * The dialog closes only when the main frame reports that the add succeeded, so a rejected
	 * script leaves the user's input in place.
	 */
	private void insertScript() {
		String appId = jComboBoxAppId.getSelectedItem().toString().trim();
		String docPath = jTextDocPath.getText().trim();
		String id = jTextId.getText().trim();

		ScriptVO script = new ScriptVO();
		// Keeps the text before the first hyphen: "42-Sales" becomes "42".
		script.setAppId(appId.substring(0, appId.indexOf("-")));
		script.setId(id);
		script.setDocPath(docPath);

		if (mainFrame.addScript(script)) {
			this.dispose();
		}
	}

	/**
	 * Unlike insertScript, this disposes the dialog whatever the main frame's update did.
	 */
	private void updateScript() {
		String appId = jComboBoxAppId.getSelectedItem().toString().trim();
		String docPath = jTextDocPath.getText().trim();
		String id = jTextId.getText().trim();

		ScriptVO script = new ScriptVO();
		script.setAppId(appId.substring(0, appId.indexOf("-")));
		script.setId(id);
		script.setDocPath(docPath);

		mainFrame.updateScript(script);

		this.dispose();
	}

	/**
	 * 将脚本显示在Dlg中
	 * 
	 * @param script
	 */
	public void diplayScript(ScriptVO script) {
		// The combo text is rebuilt from the script's app id and the label of the app on the
		// selected node; an uneditable JComboBox keeps its current selection when that string
		// matches no entry.
		MDSAppVO app = mainFrame.getAppBySelectedNode();
		jComboBoxAppId.setSelectedItem(script.getAppId() + "-"
				+ app.getLabel());
		jTextId.setText(script.getId());
		// The ID cannot be changed while editing an existing script.
		jTextId.setEnabled(false);
		jTextDocPath.setText(script.getDocPath());
		// Routes the next update call to the edit path.
		this.mod = 1;
	}
}
