/*
 * Holds the text of one spreadsheet row as read by MappingReader, one string per mapped column,
 * and offers a check that importToDB uses to decide whether a row not yet in the database may be
 * inserted.
 */
package com.pribedex.engine.mds.excel;

/**
 * used for saving a single record, which is used for load. 
 */
public class MappingRecordBean
{
    //system name
    private String sysName;
    //system description
    private String sysDesc;
    //table name
    private String tableName;
    //table description
    private String tableDesc;
    //column name
    private String columnName;
    //column description
    private String columnDesc;
    //column data type
    private String dataType;
    //column primary key
    private String isPK;
    /**
     * Raw text of the ETL strategy column, stored as read with no conversion.
     */
    private String columnEtlStrategy;
    
    public void setSysName(String sysName)
    {
        this.sysName = sysName;
    }
    
    public String getSysName()
    {
        return sysName;
    }
    
    public void setSysDesc(String sysDesc)
    {
        this.sysDesc = sysDesc;
    }
    
    public String getSysDesc()
    {
        return sysDesc;
    }
    
    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }
    
    public String getTableName()
    {
        return tableName;
    }
    
    public void setTableDesc(String tableDesc)
    {
        this.tableDesc = tableDesc;
    }
    
    public String getTableDesc()
    {
        return tableDesc;
    }
    
    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }
    
    public String getColumnName()
    {
        return columnName;
    }
    
    public void setColumnDesc(String columnDesc)
    {
        this.columnDesc = columnDesc;
    }
    
    public String getColumnDesc()
    {
        return columnDesc;
    }
    
    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }
    
    public String getDataType()
    {
        return dataType;
    }
    /**
     * The value is kept as the cell text, so any flag meaning lies with whoever reads it.
     */
    public void setIsPK(String isPK)
    {
        this.isPK = isPK;
    }
    
    public String getIsPK()
    {
        return isPK;
    }
    
    public void setColumnEtlStrategy(String columnEtlStrategy)
    {
        this.columnEtlStrategy = columnEtlStrategy;
    }
    
    public String getColumnEtlStrategy()
    {
        return columnEtlStrategy;
    }
    
    /**
    * whether is a valid record
    * @return false when both table name and column name are blank
    */
    public boolean isValid()
    {
        // A record is valid when its table name or column name is non-blank after trimming, e.g.
        // table "" with column "ID" is valid while both blank is not; both fields must be non-null
        // here, which getSingleRecord ensures for records it reads from a sheet.
        if(!((tableName.trim()).equals("") && (columnName.trim()).equals("")))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
