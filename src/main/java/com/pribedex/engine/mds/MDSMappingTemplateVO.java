/*
 * Serializable holder for one mapping template. It has an int id and a name, an int starting sheet
 * and starting row, and nine strings. The strings cover system name and description, table name
 * and description, column name, description and ETL strategy, data type, and primary-key flag.
 * Values are set all at once by the full constructor or one by one by setters. They are stored and
 * returned unchanged, with no checks.
 */
package com.pribedex.engine.mds;

public class MDSMappingTemplateVO implements java.io.Serializable {
	
	/**
	 * Stays 0 until set when the object is built with the no-argument constructor.
	 */
	private int TEMPLATE_ID;
	private String TEMPLATE_NAME;
	/**
	 * SHEET_BEGIN and ROW_BEGIN are kept as given, negatives included; no range is enforced.
	 */
	private int SHEET_BEGIN;
	private int ROW_BEGIN;
	/**
	 * Each String field stays null until the full constructor or its setter assigns it.
	 */
	private String SYS_NAME_COL;
	private String SYS_DESC_COL;
	private String TABLE_NAME_COL;
	private String TABLE_DESC_COL;
	private String COLUMN_NAME_COL;
	private String COLUMN_DESC_COL;
	private String COLUMN_ETL_STRATEGY_COL;
	private String DATA_TYPE_COL;
	private String IS_PK_COL;
	
	/**
	 * Leaves every String null and every int 0, ready to be filled through setters.
	 */
	public MDSMappingTemplateVO() {
		super();		
	}

	/**
	 * Parameters follow field declaration order. Many adjacent parameters are Strings, so swapping
	 * two of them, such as the name and description columns, compiles without error.
	 */
	public MDSMappingTemplateVO(int template_id, String template_name,
			int sheet_begin, int row_begin, String sys_name_col,
			String sys_desc_col, String table_name_col, String table_desc_col,
			String column_name_col, String column_desc_col,
			String column_etl_strategy_col, String data_type_col,
			String is_pk_col) {
		super();
		TEMPLATE_ID = template_id;
		TEMPLATE_NAME = template_name;
		SHEET_BEGIN = sheet_begin;
		ROW_BEGIN = row_begin;
		SYS_NAME_COL = sys_name_col;
		SYS_DESC_COL = sys_desc_col;
		TABLE_NAME_COL = table_name_col;
		TABLE_DESC_COL = table_desc_col;
		COLUMN_NAME_COL = column_name_col;
		COLUMN_DESC_COL = column_desc_col;
		COLUMN_ETL_STRATEGY_COL = column_etl_strategy_col;
		DATA_TYPE_COL = data_type_col;
		IS_PK_COL = is_pk_col;
	}

	/**
	 * Each getter and setter reads or writes its field directly, with no conversion.
	 */
	public String getCOLUMN_DESC_COL() {
		return COLUMN_DESC_COL;
	}

	public void setCOLUMN_DESC_COL(String column_desc_col) {
		COLUMN_DESC_COL = column_desc_col;
	}

	public String getCOLUMN_ETL_STRATEGY_COL() {
		return COLUMN_ETL_STRATEGY_COL;
	}

	public void setCOLUMN_ETL_STRATEGY_COL(String column_etl_strategy_col) {
		COLUMN_ETL_STRATEGY_COL = column_etl_strategy_col;
	}

	public String getCOLUMN_NAME_COL() {
		return COLUMN_NAME_COL;
	}

	public void setCOLUMN_NAME_COL(String column_name_col) {
		COLUMN_NAME_COL = column_name_col;
	}

	public String getDATA_TYPE_COL() {
		return DATA_TYPE_COL;
	}

	public void setDATA_TYPE_COL(String data_type_col) {
		DATA_TYPE_COL = data_type_col;
	}

	public String getIS_PK_COL() {
		return IS_PK_COL;
	}

	public void setIS_PK_COL(String is_pk_col) {
		IS_PK_COL = is_pk_col;
	}

	public int getROW_BEGIN() {
		return ROW_BEGIN;
	}

	public void setROW_BEGIN(int row_begin) {
		ROW_BEGIN = row_begin;
	}

	public int getSHEET_BEGIN() {
		return SHEET_BEGIN;
	}

	public void setSHEET_BEGIN(int sheet_begin) {
		SHEET_BEGIN = sheet_begin;
	}

	public String getSYS_DESC_COL() {
		return SYS_DESC_COL;
	}

	public void setSYS_DESC_COL(String sys_desc_col) {
		SYS_DESC_COL = sys_desc_col;
	}

	public String getSYS_NAME_COL() {
		return SYS_NAME_COL;
	}

	public void setSYS_NAME_COL(String sys_name_col) {
		SYS_NAME_COL = sys_name_col;
	}

	public String getTABLE_DESC_COL() {
		return TABLE_DESC_COL;
	}

	public void setTABLE_DESC_COL(String table_desc_col) {
		TABLE_DESC_COL = table_desc_col;
	}

	public String getTABLE_NAME_COL() {
		return TABLE_NAME_COL;
	}

	public void setTABLE_NAME_COL(String table_name_col) {
		TABLE_NAME_COL = table_name_col;
	}

	public int getTEMPLATE_ID() {
		return TEMPLATE_ID;
	}

	public void setTEMPLATE_ID(int template_id) {
		TEMPLATE_ID = template_id;
	}

	public String getTEMPLATE_NAME() {
		return TEMPLATE_NAME;
	}

	public void setTEMPLATE_NAME(String template_name) {
		TEMPLATE_NAME = template_name;
	}
		
	
}
