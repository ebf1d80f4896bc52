/*
 * Shows the properties of one selected item as a read-only, two-column table of label and value
 * rows. Each public show method first empties the table through clearInfo and then appends one row
 * per property in a fixed order, so only the latest item's properties remain. Every row is a
 * two-element Vector whose order matches the "Column" and "Content" columns the constructor adds.
 * Edits are blocked by the nested TableModel.
 */
package gui;

import gui.vo.DBVO;
import gui.vo.DatasourceVO;
import gui.vo.DomainVO;
import gui.vo.MappingVO;
import gui.vo.ModelVO;
import gui.vo.NamingVO;
import gui.vo.ScriptVO;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * 显示各种信息的容器.支持的类型详见本文件中的公共的showXXX()方法.
 */
public class InfoPanel extends JPanel {

	private JTable infoTable;
	private JScrollPane jScrollPane;
	/**
	 * The model is created at field initialisation with no columns. Its columns are added in the
	 * constructor before any rows arrive.
	 */
	private TableModel tableModel = new TableModel(this);


	public InfoPanel(JFrame frame) {

		String[] columnNames = { "Column", "Content" };
		MainFrame mainframe = (MainFrame) frame;
		// The table is bound to the model while it still has no columns. Each addColumn call fires
		// a structure change, and the table then builds its columns from the model.
		infoTable = new JTable(tableModel);
		// 创建列
		for (int i = 0; i < columnNames.length; i++) {
			tableModel.addColumn(columnNames[i]);
		}
		// With auto-resize off, the preferred widths of 150 and 300 pixels are kept as set, rather
		// than being stretched to fill the panel's width.
		infoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		infoTable.setCellEditor(null);
		// getColumn looks a column up by its identifier and throws IllegalArgumentException if
		// none matches, so these width calls must follow the addColumn loop.
		infoTable.getColumn("Column").setPreferredWidth(150);
		infoTable.getColumn("Content").setPreferredWidth(300);

		// Inside a JScrollPane the table shows its column header and can scroll when the rows or
		// the 450-pixel total width overflow.
		jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(infoTable);
		setLayout(new BorderLayout());
		add(jScrollPane, BorderLayout.CENTER);
	}

	/**
	 * 清空列表
	 */
	public void clearInfo(){
		// Rows are removed from the last index down so that removing one never shifts the rows
		// still to be removed. For example, with three rows it removes indices 2, 1 and then 0.
		int numRow = tableModel.getRowCount();
		for (int i = numRow - 1; i >= 0; i--) {
			tableModel.removeRow(i);
		}
	}
	
	/**
	 * 显示数据源信息.
	 * 
	 * @param vo
	 */
	public void showDataSourceInfo(DatasourceVO vo) {
		// Clearing first stops rows from an earlier item mixing with this one. Each show method
		// does the same.
		clearInfo();
		// The label goes first and the value second, matching the column order. A null value is
		// stored as it is and shows as an empty cell.
		Vector dsId = new Vector();
		dsId.add("ID");
		dsId.add(vo.getId());
		tableModel.addRow(dsId);
		Vector dsDriver = new Vector();
		dsDriver.add("Driver");
		dsDriver.add(vo.getDriver());
		tableModel.addRow(dsDriver);
		Vector dsUserName = new Vector();
		dsUserName.add("UserName");
		dsUserName.add(vo.getUserName());
		tableModel.addRow(dsUserName);Vector dsPwd = new Vector();
		dsPwd.add("Password");
		dsPwd.add(vo.getPassword());
		tableModel.addRow(dsPwd);Vector dsUrl = new Vector();
		dsUrl.add("URL");
		dsUrl.add(vo.getUrl());
		tableModel.addRow(dsUrl);
	}

	public void showDomainInfo(DomainVO domainvo) {
		clearInfo();
		Vector domainName = new Vector();
		domainName.add("Name");
		domainName.add(domainvo.getName());
		tableModel.addRow(domainName);
		Vector domainDS = new Vector();
		domainDS.add("DataSource");
		// The DataSource row shows the value of getDbId.
		domainDS.add(domainvo.getDbId());
		tableModel.addRow(domainDS);

		Vector domainTempDB = new Vector();
		domainTempDB.add("TempDB");
		domainTempDB.add(domainvo.getTempDB());
		tableModel.addRow(domainTempDB);

		Vector domainAppId = new Vector();
		domainAppId.add("AppId");
		domainAppId.add(domainvo.getAppId());
		tableModel.addRow(domainAppId);
	}

	/**
	 * Adds five rows, ending with the Id row.
	 */
	public void showDBInfo(DBVO dbvo) {
		clearInfo();
		Vector dbName = new Vector();
		dbName.add("Database Name");
		dbName.add(dbvo.getName());
		tableModel.addRow(dbName);
		Vector dbDS = new Vector();
		dbDS.add("DataSource");
		dbDS.add(dbvo.getDbId());
		tableModel.addRow(dbDS);

		Vector dbType = new Vector();
		dbType.add("DB Type");
		dbType.add(dbvo.getType());
		tableModel.addRow(dbType);

		Vector dbAppId = new Vector();
		dbAppId.add("AppId");
		dbAppId.add(dbvo.getAppId());
		tableModel.addRow(dbAppId);

		Vector dbId = new Vector();
		dbId.add("Id");
		dbId.add(dbvo.getId());
		tableModel.addRow(dbId);

	}

	public void showMappingInfo(MappingVO vo){
		clearInfo();
		Vector id = new Vector();
		id.add("Id");
		id.add(vo.getId());
		tableModel.addRow(id);
		Vector appId = new Vector();
		appId.add("App Id");
		appId.add(vo.getAppId());
		tableModel.addRow(appId);
		Vector docPath = new Vector();
		docPath.add("Doc Path");
		docPath.add(vo.getDocPath());
		tableModel.addRow(docPath);
		Vector desTemplateId = new Vector();
		desTemplateId.add("Des Template");
		desTemplateId.add(vo.getDesTemplateId());
		tableModel.addRow(desTemplateId);
		Vector srcTemplateId = new Vector();
		srcTemplateId.add("src Template");
		srcTemplateId.add(vo.getSrcTemplateId());
		tableModel.addRow(srcTemplateId);
	}
	/**
	 * The script, naming and model views each add the same three rows: the "File Dir" row, filled
	 * from getDocPath, then ID and AppId.
	 */
	public void showScriptInfo(ScriptVO vo) {

		clearInfo();

		Vector scriptfilePath = new Vector();
		scriptfilePath.add("File Dir");
		scriptfilePath.add(vo.getDocPath());
		tableModel.addRow(scriptfilePath);

		Vector scriptId = new Vector();
		scriptId.add("ID");
		scriptId.add(vo.getId());
		tableModel.addRow(scriptId);

		Vector scriptappid = new Vector();
		scriptappid.add("AppId");
		scriptappid.add(vo.getAppId());
		tableModel.addRow(scriptappid);

	}

	public void showNamingInfo(NamingVO vo) {

		clearInfo();

		Vector namingfilePath = new Vector();
		namingfilePath.add("File Dir");
		namingfilePath.add(vo.getDocPath());
		tableModel.addRow(namingfilePath);

		Vector namingId = new Vector();
		namingId.add("ID");
		namingId.add(vo.getId());
		tableModel.addRow(namingId);

		Vector namingappid = new Vector();
		namingappid.add("AppId");
		namingappid.add(vo.getAppId());
		tableModel.addRow(namingappid);

	}

	public void showModelInfo(ModelVO vo) {

		clearInfo();

		Vector modelfilePath = new Vector();
		modelfilePath.add("File Dir");
		modelfilePath.add(vo.getDocPath());
		tableModel.addRow(modelfilePath);

		Vector modelId = new Vector();
		modelId.add("ID");
		modelId.add(vo.getId());
		tableModel.addRow(modelId);

		Vector modelappid = new Vector();
		modelappid.add("AppId");
		modelappid.add(vo.getAppId());
		tableModel.addRow(modelappid);

	}

	
	/**
	 * isCellEditable returns false for every row and column, so no cell can be edited whatever
	 * editor the table has.
	 */
	static class TableModel extends DefaultTableModel {
		public TableModel(InfoPanel panel) {
			this.panel = panel;
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		private final InfoPanel panel;
	}
}
