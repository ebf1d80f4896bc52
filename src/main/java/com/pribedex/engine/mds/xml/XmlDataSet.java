package com.pribedex.engine.mds.xml;

/**
 * A table's name and its column names, as written by XmlDataReader.
 */
public class XmlDataSet {
	private String tableName;
	private String[] columnNames;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}
}
