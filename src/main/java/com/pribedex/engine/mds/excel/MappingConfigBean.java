/*
 * Describes where the data sits in a mapping spreadsheet: the sheet and row to start from, and the
 * column that holds each attribute. Column positions are stored as strings such as "A", and
 * callers pass "" for attributes a layout does not use. The class is a plain mutable holder with
 * no validation. Both its constructor and its setters just store the values they are given.
 */
package com.pribedex.engine.mds.excel;

public class MappingConfigBean {
    private String templateId;//模板ID
    private String templateName;//模板名字
    
	/**
	 * No range check is made here, and ExcelToDBProcess passes 3 for both this and beginRow.
	 */
	private int beginSheet;//业务工作本
    private int beginRow;//起始行
    /**
     * The column fields hold identifiers like "A" or "F" exactly as supplied, and none is checked
     * against the sheet.
     */
    private String sysNameCol;//源系统名称列
    private String sysDescCol;//源系统解释列
    private String tableNameCol;//源表名
    private String tableDescCol;//源表名解释列
    private String columnNameCol;//源字段名
    private String columnDescCol;//源字段名解释列
    private String dataTypeCol;//源字段类型列
    private String isPKCol;//主键，外键列 
    private String etlStrategyCol;//ETL转换规则列
    
    
    /**
     * This constructor leaves every String field null and both ints 0, unlike callers of the full
     * constructor, which pass "" for unused columns.
     */
    public MappingConfigBean(){
        
    }
    
    /**
     * templateId and templateName are declared first but come last here. With the call (3, 3, "",
     * "", "A", "", "B", "C", "D", "", "", "", ""), tableNameCol becomes "A" and dataTypeCol
     * becomes "D".
     */
    public MappingConfigBean(int beginSheet, int beginRow, String sysNameCol, String sysDescCol,
            String tableNameCol,String tableDescCol,String columnNameCol, String columnDescCol, 
            String dataTypeCol, String isPKCol, String etlStrategyCol,String templateId, String templateName){
    	this.beginSheet = beginSheet;
    	this.beginRow = beginRow;
        this.sysNameCol = sysNameCol;
        this.sysDescCol = sysDescCol;
        this.tableNameCol = tableNameCol;
        this.tableDescCol = tableDescCol;
        this.columnNameCol = columnNameCol;
        this.columnDescCol = columnDescCol;
        this.dataTypeCol = dataTypeCol;
        this.isPKCol = isPKCol;
        this.etlStrategyCol = etlStrategyCol;
        this.templateId = templateId;
        this.templateName = templateName;
    }
    
    public void setBeginSheet(int beginSheet){
    	this.beginSheet = beginSheet;
    }
    
    public int getBeginSheet(){
    	return this.beginSheet;
    }
    
    public void setBeginRow(int beginRow){
    	this.beginRow = beginRow;
    }
    
    public int getBeginRow(){
    	return this.beginRow;
    }
    
    public void setSysNameCol(String sysNameCol){
        this.sysNameCol = sysNameCol;
    }
    
    public String getSysNameCol(){
        return this.sysNameCol;
    }
    
    public void setSysDescCol(String sysDescCol){
        this.sysDescCol = sysDescCol;
    }
    
    public String getSysDescCol(){
        return this.sysDescCol;
    }
    
    public void setTableNameCol(String tableNameCol){
        this.tableNameCol = tableNameCol;
    }
    
    public String getTableNameCol(){
        return this.tableNameCol;
    }
    
    public void setTableDescCol(String tableDescCol){
        this.tableDescCol = tableDescCol;
    }
    
    public String getTableDescCol(){
        return this.tableDescCol;
    }
    
    public void setColumnNameCol(String columnNameCol){
        this.columnNameCol = columnNameCol;
    }
    
    public String getColumnNameCol(){
        return this.columnNameCol;
    }
    
    public void setColumnDescCol(String columnDescCol){
        this.columnDescCol = columnDescCol;
    }
    
    public String getColumnDescCol(){
        return this.columnDescCol;
    }
    
    public void setDataTypeCol(String dataTypeCol){
        this.dataTypeCol = dataTypeCol;
    }
    
    public String getDataTypeCol(){
        return this.dataTypeCol;
    }
    
    public void setIsPKCol(String isPKCol){
        this.isPKCol = isPKCol;
    }
    
    public String getIsPKCol(){
        return this.isPKCol;
    }
    
    /**
     * This setter and setEtlStrategyCol write the same field, so either can be used.
     */
    public void setColumnEtlStrategyCol(String etlStrategyCol){
        this.etlStrategyCol = etlStrategyCol;
    }
    
    /**
     * This getter and getEtlStrategyCol return the same field, so callers may use either name.
     */
    public String getColumnEtlStrategyCol(){
        return this.etlStrategyCol;
    }
    
    public String getEtlStrategyCol() {
        return etlStrategyCol;
    }

    public void setEtlStrategyCol(String etlStrategyCol) {
        this.etlStrategyCol = etlStrategyCol;
    }

    /**
     * The template fields are only filled by the full constructor or their setters, and
     * ExcelToDBProcess passes "" for both.
     */
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

}
