/*
 * Reads mapping rows from an Excel workbook through the jxl library and loads them into the
 * mapping and relation tables of a database. The constructor opens the workbook and keeps it in
 * book. getAllRecords walks the sheets from a configured start, getRecordsBySheet walks rows until
 * the first fully blank one, and getSingleRecord turns one row into a MappingRecordBean using
 * column letters from a MappingConfigBean. importToDB reads two record lists this way, one of
 * unique mapping entries and one of relation entries, assigns global ids and writes rows with
 * built SQL strings, while closeAll releases the workbook once reading is over.
 */
package com.pribedex.engine.mds.excel;

import com.pribedex.constants.MetaObjectTypeConstants;
import com.pribedex.constants.MetaRelationTypeConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.global.GlobalCounter;
import com.pribedex.tap.system.query.QueryException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.log4j.Logger;

public class MappingReader
{
    private static Logger logger = Logger.getLogger(MappingReader.class);
    /**
     * Kept so that log messages can name the file being read.
     */
    private File excelFile;
    /**
     * Open workbook that every read method goes through; once the constructor returns it is set,
     * since any open failure throws.
     */
    private Workbook book = null;
    
    /**
     * Opens the workbook at once, so a bad or unreadable file fails here: a BiffException (content
     * jxl cannot parse) and an IOException are both logged with the file name and rethrown wrapped
     * in MDSException.
     */
    public MappingReader(File f) throws MDSException
    {
        try
        {
            excelFile = f;
            book = Workbook.getWorkbook(f);
        }
        catch(BiffException e)
        {
            e.printStackTrace();
            logger.error("*****Error occurs for <" + f + ">\n" + e.getMessage());
            throw new MDSException(e);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            logger.error("*****Error occurs for <" + f + ">\n" + e.getMessage());
            throw new MDSException(e);
        }
    }
    
    /**
     * get the mapping record at the certain row of a sheet
     * @param sheetIndex
     * @param rowIndex
     * @param con
     * @return the record, or null if it could not be read
     */
    public MappingRecordBean getSingleRecord(int sheetIndex, int rowIndex, MappingConfigBean con)
    {
        // The bean is created before the sheet check, so a null sheet yields a bean whose fields
        // were never set and are all null.
        MappingRecordBean bean = new MappingRecordBean();
        Sheet sheet = book.getSheet(sheetIndex);
        // Any exception thrown while reading cells, such as from an invalid cell reference, is
        // caught below, logged with the file and sheet, and turned into a null return that callers
        // count as a failed row.
        try
        {
            if(sheet!=null)
            {
                //set system name
                if(!(con.getSysNameCol().trim()).equals(""))
                {
                    bean.setSysName(sheet.getCell(con.getSysNameCol() + rowIndex).getContents());
                }
                else
                {
                    bean.setSysName("");
                }
                
                //set system desc
                if(!(con.getSysDescCol().trim()).equals(""))
                {
                    bean.setSysDesc(sheet.getCell(con.getSysDescCol() + rowIndex).getContents());
                }
                else
                {
                    bean.setSysDesc("");
                }
                
                //set table name
                if(!(con.getTableNameCol().trim()).equals(""))
                {
                    String str = sheet.getCell(con.getTableNameCol() + rowIndex).getContents();
                    // Table and column names are forced to non-null because isValid calls trim on
                    // them and importToDB calls replaceAll on them.
                    if(str == null)
                    {
                        str = "";
                    }
                    
                    bean.setTableName(str);
                }
                else
                {
                    bean.setTableName("");
                }
                
                //set table desc
                if(!(con.getTableDescCol().trim()).equals(""))
                {
                    bean.setTableDesc(sheet.getCell(con.getTableDescCol() + rowIndex).getContents());
                }
                else
                {
                    bean.setTableDesc("");
                }
                
                //set column name
                if(!(con.getColumnNameCol().trim()).equals(""))
                {
                    String str = sheet.getCell(con.getColumnNameCol() + rowIndex).getContents();
                    
                    if(str == null)
                    {
                        str = "";
                    }
                    
                    bean.setColumnName(str);
                }
                else
                {
                    bean.setColumnName("");
                }
                
                //set column desc
                if(!(con.getColumnDescCol().trim()).equals(""))
                {
                    bean.setColumnDesc(sheet.getCell(con.getColumnDescCol() + rowIndex).getContents());
                }
                else
                {
                    bean.setColumnDesc("");
                }
                
                //set data type
                if(!(con.getDataTypeCol().trim()).equals(""))
                {
                    bean.setDataType(sheet.getCell(con.getDataTypeCol() + rowIndex).getContents());
                }
                else
                {
                    bean.setDataType("");
                }
                
                //set if is the primary key
                if(!(con.getIsPKCol().trim()).equals(""))
                {
                    // The cell text is stored as is; no yes/no parsing happens here.
                    bean.setIsPK(sheet.getCell(con.getIsPKCol() + rowIndex).getContents());
                }
                else
                {
                    bean.setIsPK("");
                }
                
                //set etl strategy
                if(!(con.getColumnEtlStrategyCol().trim()).equals(""))
                {
                    bean.setColumnEtlStrategy(sheet.getCell(con.getColumnEtlStrategyCol() + rowIndex).getContents());
                }
                else
                {
                    bean.setColumnEtlStrategy("");
                }
            }
        }
        catch(Exception e)
        {
            logger.error("*****Error:<" + excelFile.getName() + "><sheet:index(" + sheetIndex + ")-" + sheet.getName() + ">:" + e.getMessage());
            return null;
        }
        
        return bean;
    }
    
    /**
     * get all the mapping records in a sheet
     * @param sheetIndex
     * @param config
     * @return the records, or null if the sheet has no valid data or a row could not be read
     */
    public ArrayList getRecordsBySheet(int sheetIndex, MappingConfigBean config)
    {
        // Set false by any row that getSingleRecord cannot read; reading goes on so every failing
        // row is logged, but the sheet still returns null.
        boolean isSuccessful = true;
        ArrayList list = new ArrayList();
        Sheet sheet = book.getSheet(sheetIndex);

        if (sheet != null)
        {
            // beginRow is 1-based and the bound is inclusive: with beginRow 2 and getRows() 10,
            // rows 2 to 10 are visited, and getRow takes the 0-based index, so row 2 reads
            // getRow(1).
            for (int currentRow = config.getBeginRow(); currentRow <= sheet.getRows(); currentRow++)
            {
                Cell[] cell = sheet.getRow(currentRow-1);
                int emptyCellCount = 0;
                // A row counts as empty when every cell is null or holds only whitespace; a row
                // with no cells at all also matches, since a count of 0 equals a length of 0.
                for (int j = 0; j < cell.length; j++)
                {
                    if(cell[j] == null)
                    {
                        emptyCellCount++;
                    }
                    else if(cell[j].getContents().trim().length() == 0)
                    {
                        emptyCellCount++;
                    }
                    
                }
                
                //when all cells are empty, then finish reading the whole sheet
                if(emptyCellCount == cell.length)
                {
                    //when the first line is empty, log an error
                    if(list.size() == 0)
                    {
                        logger.error("*****Error:<"+ excelFile.getName() +"><sheet:index(" + sheetIndex + ")-" + sheet.getName() + ")>:"+"there is no valid data in this sheet.");
                    }
                    
                    break;
                }
                
                // The 1-based currentRow is passed, not currentRow-1, because getSingleRecord
                // builds A1 references from it.
                MappingRecordBean bean = getSingleRecord(sheetIndex, currentRow, config);
                
                if (bean != null)
                {
                    list.add(bean);
                }
                else
                {
                    isSuccessful = false;
                }
            }
        }
        
        // A sheet with no records or with any unreadable row gives null, so callers cannot tell
        // these cases apart except through the log.
        if (isSuccessful == true && (list.size() > 0))
        {
            return list;
        }
        else
        {
        	logger.error("*****Error:<"+ excelFile.getName() +"><sheet:index(" + sheetIndex + ")-" + sheet.getName() + ">: has no valid data or empty");
            return null;
        }
    }
    
    /**
     * get all the mapping records in a file, return null if any sheet could not be read
     * @param config
     * @return
     */
    public ArrayList getAllRecords(MappingConfigBean config)
    {
        boolean isSuccessful = true;
        ArrayList totalList = new ArrayList();
        
        // beginSheet is 1-based: a value of 1 starts at sheet index 0, and every later sheet up to
        // the last is read.
        for (int i = config.getBeginSheet() - 1; i < book.getNumberOfSheets(); i++)
        {
            List list = getRecordsBySheet(i, config);
            // A null or empty sheet marks the whole file as failed, but the loop goes on so the
            // remaining sheets are still read and logged.
            if (list != null && list.size() > 0)
            {
                totalList.addAll(list);
            }
            else
            {
                isSuccessful = false;
            }
        }
        
        // On failure the records gathered from the good sheets are dropped and only null is
        // returned.
        if (isSuccessful == true)
        {
            return totalList;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Releases the workbook held since construction; call it after the last read, since all the
     * read methods go through book.
     */
    public void closeAll()
    {
        book.close();
    }
    
    /**
     * import mapping record to DB
     * @param dbQueryEngine
     * @param relationDBEngine
     * @param mappingConfig
     * @param relationMappingConfig
     * @param id
     * @param subId
     * @param metaClassId
     * @param metaClassTypeId
     * @param subMetaClassId
     * @param subMetaClassTypeId
     * @param mappingFileName
     * @param schemaName
     * @throws MDSException
     */
    public void importToDB(DBQueryEngine dbQueryEngine, DBQueryEngine relationDBEngine, MappingConfigBean mappingConfig, MappingConfigBean relationMappingConfig, 
                            int id, int subId, String metaClassId, String metaClassTypeId, String subMetaClassId, 
                            String subMetaClassTypeId, String mappingFileName, String schemaName) throws MDSException
    {
        // A non-empty schema name becomes a prefix such as "S." before each table name; an empty
        // one leaves the table names unqualified.
        if(!schemaName.equals(""))
        {
            schemaName = schemaName + ".";
        }
        
        // These arguments are placed inside quoted SQL literals below, so their single quotes are
        // doubled once here; record fields are doubled at each use instead.
        metaClassId = escapeLiteral(metaClassId);
        metaClassTypeId = escapeLiteral(metaClassTypeId);
        subMetaClassId = escapeLiteral(subMetaClassId);
        subMetaClassTypeId = escapeLiteral(subMetaClassTypeId);
        mappingFileName = escapeLiteral(mappingFileName);
        
        String sql = "";
        String checkSql = "";
        try
        {
            // Both lists are read before any SQL runs, so an unreadable sheet under either config
            // stops the import before any counter is taken or row is written.
            ArrayList uniqueList = getAllRecords(mappingConfig);
            ArrayList relationList = getAllRecords(relationMappingConfig);
            
            //fail, if any one could not be read
            if(uniqueList == null || relationList == null)
            {
                // This MDSException is not a QueryException, so it skips the catch below but still
                // passes through the finally block.
                throw new MDSException("");
            }
            
            //store the global id for mapping, which is used for relation
            HashMap globalIdMap = new HashMap();
            
            //get current counter and update for global id generation
            int start = GlobalCounter.getCounter(uniqueList.size(), dbQueryEngine);
            //import unique info into Mapping table.
            for (int i = 0; i < uniqueList.size(); i++)
            {
                MappingRecordBean bean = (MappingRecordBean)uniqueList.get(i);
                
                // Looks up an existing mapping row with the same id, system, table and column;
                // when one exists its META_GLOBAL_ID is reused and no duplicate is inserted.
                checkSql = "SELECT META_GLOBAL_ID FROM " +schemaName+ "TAP_C_META_UNIT_MAPPING" + " WHERE ID=" + id + " AND SYS_NAME='" + bean.getSysName().replaceAll("'", "''") + "' AND TABLE_NAME='" + bean.getTableName().replaceAll("'", "''") + "' AND COLUMN_NAME='" + bean.getColumnName().replaceAll("'", "''") + "'";
                dbQueryEngine.executeQuery(checkSql);
                if(dbQueryEngine.next())
                {
                    globalIdMap.put(String.valueOf(i), String.valueOf(dbQueryEngine.getInt("META_GLOBAL_ID")));
                }
                else if(bean.isValid())
                {
                    // New ids are the counter start plus the list index, e.g. start 100 and index
                    // 3 give 103; an index that reuses an existing row leaves its number unused.
                    globalIdMap.put(String.valueOf(i), String.valueOf(i + start));
                    
                    //import into mapping table
                    sql = "INSERT INTO " +schemaName+ "TAP_C_META_UNIT_MAPPING" +"(" + "ID" 
                            + ",META_GLOBAL_ID" + ",META_CLASS_ID" 
                            + ",SYS_NAME" + ",SYS_DESC" 
                            + ",TABLE_NAME" + ",TABLE_DESC" 
                            + ",COLUMN_NAME" + ",META_OBJECT_TYPE" 
                            + ",COLUMN_DESC" + ",COLUMN_ETL_STRATEGY" 
                            + ",DATA_TYPE" + ",IS_PK" 
                            + ",META_CLASS_TYPE_ID" + ",FILE_NAME)"
                            + " VALUES(" + id + "," + (i+start) + ",'" + metaClassId + "'"
                            + ",'" + bean.getSysName().replaceAll("'", "''") + "','" + bean.getSysDesc().replaceAll("'", "''") 
                            + "','" + bean.getTableName().replaceAll("'", "''") + "','" + bean.getTableDesc().replaceAll("'", "''") 
                            + "','" + bean.getColumnName().replaceAll("'", "''") + "','" + MetaObjectTypeConstants.TABLE 
                            + "','" + bean.getColumnDesc().replaceAll("'", "''") + "','" + bean.getColumnEtlStrategy().replaceAll("'", "''")
                            + "','" + bean.getDataType().replaceAll("'", "''") + "','" + bean.getIsPK().replaceAll("'", "''")
                            + "','" + metaClassTypeId + "'" + ",'" + mappingFileName + "')";
                    dbQueryEngine.executeUpdate(sql);
                }
                else
                {
                    // A relation row paired with this index would carry -1 as its META_GLOBAL_ID.
                    globalIdMap.put(String.valueOf(i), "-1");
                }
            }

            // A second counter block is taken for the relation records, so their new ids come from
            // relationStart plus the relation-list index, apart from the unique ids above.
            int relationStart = GlobalCounter.getCounter(relationList.size(), dbQueryEngine);
            for(int i = 0; i < relationList.size(); i++)
            {
                // Relation record i is paired with the global id stored for unique record i, so
                // the two lists are matched by position.
                MappingRecordBean bean = (MappingRecordBean)relationList.get(i);
                
                boolean hasDefined = false;
                int subMetaGlobalId = -1;
                // The relation record is looked up in the mapping table first; if found, its
                // existing META_GLOBAL_ID becomes the sub id of the relation.
                checkSql = "SELECT META_GLOBAL_ID FROM " +schemaName+ "TAP_C_META_UNIT_MAPPING" + " WHERE ID=" + id + " AND SYS_NAME='" + bean.getSysName().replaceAll("'", "''") + "' AND TABLE_NAME='" + bean.getTableName().replaceAll("'", "''") + "' AND COLUMN_NAME='" + bean.getColumnName().replaceAll("'", "''") + "'";
                dbQueryEngine.executeQuery(checkSql);
                if(dbQueryEngine.next())
                {
                    subMetaGlobalId = dbQueryEngine.getInt("META_GLOBAL_ID");
                    
                    checkSql = "SELECT * FROM " +schemaName+ "TAP_C_META_UNIT_RELATION" + " WHERE ID=" + id + " AND META_GLOBAL_ID=" + globalIdMap.get(String.valueOf(i)) +
                            " AND SUB_META_GLOBAL_ID=" + subMetaGlobalId + " AND META_RELATION_ID='" + MetaRelationTypeConstants.Transform_Mapping + "'";
                    // The relation-table check runs on relationDBEngine while inserts go through
                    // dbQueryEngine; hasDefined prevents a second relation row with the same ids
                    // and relation type.
                    relationDBEngine.executeQuery(checkSql);
                    if(relationDBEngine.next())
                    {
                        hasDefined = true;
                    }
                    
                    if(hasDefined == false)
                    {
                        sql = "INSERT INTO " +schemaName+ "TAP_C_META_UNIT_RELATION" + "(" + "ID" 
                                + ",META_CLASS_ID" + ",META_CLASS_TYPE_ID" 
                                + ",META_GLOBAL_ID" + ",META_RELATION_COMMENT" 
                                + ",META_RELATION_ID" + ",SUB_ID" 
                                + ",SUB_META_CLASS_ID" + ",SUB_META_CLASS_TYPE_ID" 
                                + ",SUB_META_GLOBAL_ID" + ",META_RELATION_SOURCE) " 
                                + "VALUES(" + id + ",'" + metaClassId + "','" + metaClassTypeId 
                                + "'," +globalIdMap.get(String.valueOf(i))+ ",''" + ",'" + MetaRelationTypeConstants.Transform_Mapping + "'" 
                                + "," + subId + ",'" + subMetaClassId + "'" + ",'" + subMetaClassTypeId + "'," 
                                + subMetaGlobalId + "" + ",'" + mappingFileName + "'" + ")";
                        dbQueryEngine.executeUpdate(sql);
                    }
                }
                else if(bean.isValid())
                {
                    sql = "INSERT INTO " +schemaName+ "TAP_C_META_UNIT_MAPPING" +"(" + "ID" 
                            + ",META_GLOBAL_ID" + ",META_CLASS_ID" 
                            + ",SYS_NAME" + ",SYS_DESC" 
                            + ",TABLE_NAME" + ",TABLE_DESC" 
                            + ",COLUMN_NAME" + ",META_OBJECT_TYPE" 
                            + ",COLUMN_DESC" + ",COLUMN_ETL_STRATEGY" 
                            + ",DATA_TYPE" + ",IS_PK" 
                            + ",META_CLASS_TYPE_ID,FILE_NAME)"
                            + " VALUES(" + id + ","
                            + (i+relationStart) + ",'" + metaClassId + "'"
                            + ",'" + bean.getSysName().replaceAll("'", "''") + "','" + bean.getSysDesc().replaceAll("'", "''") 
                            + "','" + bean.getTableName().replaceAll("'", "''") + "','" + bean.getTableDesc().replaceAll("'", "''") 
                            + "','" + bean.getColumnName().replaceAll("'", "''") + "','" + MetaObjectTypeConstants.TABLE 
                            + "','" + bean.getColumnDesc().replaceAll("'", "''") + "','" + bean.getColumnEtlStrategy().replaceAll("'", "''")
                            + "','" + bean.getDataType().replaceAll("'", "''") + "','" + bean.getIsPK().replaceAll("'", "''")
                            + "','" + metaClassTypeId + "','"+  mappingFileName +"')";
                    dbQueryEngine.executeUpdate(sql);
                    
                    checkSql = "SELECT * FROM " +schemaName+ "TAP_C_META_UNIT_RELATION" + " WHERE ID=" + id + " AND META_GLOBAL_ID=" + globalIdMap.get(String.valueOf(i)) +
                            " AND SUB_META_GLOBAL_ID=" + (i+relationStart) + " AND META_RELATION_ID='" + MetaRelationTypeConstants.Transform_Mapping + "'";
                    relationDBEngine.executeQuery(checkSql);
                    if(relationDBEngine.next())
                    {
                        hasDefined = true;
                    }
                    
                    if(hasDefined == false)
                    {
                        sql = "INSERT INTO " +schemaName+ "TAP_C_META_UNIT_RELATION" + "(" + "ID" 
                                + ",META_CLASS_ID" + ",META_CLASS_TYPE_ID" 
                                + ",META_GLOBAL_ID" + ",META_RELATION_COMMENT" 
                                + ",META_RELATION_ID" + ",SUB_ID" 
                                + ",SUB_META_CLASS_ID" + ",SUB_META_CLASS_TYPE_ID" 
                                + ",SUB_META_GLOBAL_ID,META_RELATION_SOURCE) " 
                                + "VALUES(" + id + ",'" + metaClassId + "','" + metaClassTypeId 
                                + "'," +globalIdMap.get(String.valueOf(i))+ ",''" + ",'" + MetaRelationTypeConstants.Transform_Mapping + "'" 
                                + "," + subId + ",'" + subMetaClassId + "'" + ",'" + subMetaClassTypeId + "'," 
                                + (i+relationStart) + ",'"+ mappingFileName +"')";
                        dbQueryEngine.executeUpdate(sql);
                    }
                }
            }
        }
        catch(QueryException e)
        {
            // The log shows the last lookup and insert SQL, which may come from an earlier step
            // than the one that failed; this block issues no rollback of rows already written.
            logger.error(checkSql + "\n" + sql + "\n" + e.getMessage());
            throw new MDSException(e);
        }
        finally
        {
            // removeDB runs on both engines whether the import finishes or throws.
            relationDBEngine.removeDB();
            dbQueryEngine.removeDB();
        }
    }
    
    private static String escapeLiteral(String value)
    {
        // Doubles single quotes for an SQL string literal, e.g. O'Neil becomes O''Neil;
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }
}
