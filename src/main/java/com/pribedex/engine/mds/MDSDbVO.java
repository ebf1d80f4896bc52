/*
 * A mutable holder for one column's metadata. It carries its meta ids, the system, table and
 * column names with their descriptions, the data type and a primary-key flag. Every field is a
 * String that starts as null, and the setters store values as given. Unlike MDSAppVO, this class
 * is not Serializable.
 */
package com.pribedex.engine.mds;

public class MDSDbVO {

	/**
	 * The upper-case field names are matched by the getter and setter names, such as
	 * getTABLE_NAME.
	 */
	private String ID;

	public String getCOLUMN_COMMENT() {
		return COLUMN_COMMENT;
	}

	public void setCOLUMN_COMMENT(String column_comment) {
		COLUMN_COMMENT = column_comment;
	}

	public String getCOLUMN_NAME() {
		return COLUMN_NAME;
	}

	public void setCOLUMN_NAME(String column_name) {
		COLUMN_NAME = column_name;
	}

	public String getDATA_TYPE() {
		return DATA_TYPE;
	}

	public void setDATA_TYPE(String data_type) {
		DATA_TYPE = data_type;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getIS_PK() {
		return IS_PK;
	}

	public void setIS_PK(String is_pk) {
		IS_PK = is_pk;
	}

	public String getMETA_CLASS_ID() {
		return META_CLASS_ID;
	}

	public void setMETA_CLASS_ID(String meta_class_id) {
		META_CLASS_ID = meta_class_id;
	}

	public String getMETA_GLOBAL_ID() {
		return META_GLOBAL_ID;
	}

	public void setMETA_GLOBAL_ID(String meta_global_id) {
		META_GLOBAL_ID = meta_global_id;
	}

	public String getSYS_DESC() {
		return SYS_DESC;
	}

	public void setSYS_DESC(String sys_desc) {
		SYS_DESC = sys_desc;
	}

	public String getSYS_NAME() {
		return SYS_NAME;
	}

	public void setSYS_NAME(String sys_name) {
		SYS_NAME = sys_name;
	}

	public String getTABLE_DESC() {
		return TABLE_DESC;
	}

	public void setTABLE_DESC(String table_desc) {
		TABLE_DESC = table_desc;
	}

	public String getTABLE_NAME() {
		return TABLE_NAME;
	}

	public void setTABLE_NAME(String table_name) {
		TABLE_NAME = table_name;
	}

	/**
	 * These fields are declared after the accessors, but that placement has no effect on
	 * behaviour.
	 */
	private String META_GLOBAL_ID;

	private String META_CLASS_ID;

	private String META_CLASS_TYPE_ID;

	private String SYS_NAME;

	private String SYS_DESC;

	private String TABLE_NAME;

	private String TABLE_DESC;

	private String COLUMN_NAME;

	private String COLUMN_COMMENT;

	public String getMETA_CLASS_TYPE_ID() {
		return META_CLASS_TYPE_ID;
	}

	public void setMETA_CLASS_TYPE_ID(String meta_class_type_id) {
		META_CLASS_TYPE_ID = meta_class_type_id;
	}

	private String DATA_TYPE;

	/**
	 * This primary-key flag is a free String, so no particular format is enforced.
	 */
	private String IS_PK;

}
