/*
 * Reads a Teradata database's dictionary (dbc.Tables, dbc.Columns, dbc.Indices, dbc.TableText)
 * through sysEngine and writes table, column and object rows into metadata tables through
 * metaEngine, keeping TOTAL, SUCCESS and FAIL name lists for a report. initReport must run before
 * load or loadView, because both add to those lists. load first refills the temporary table
 * TMP_TAP_C_META_TEMPLATE_TABLE with one row per distinct template table. It then either builds
 * per-column INSERT statements and runs them in batches, or calls the batchInsertDB procedure when
 * both databases share a machine; when SUCCESS is not empty, both paths then copy grouped object
 * rows. loadView fetches view DDL, cleans it and hands it to SqlParser, using the template list
 * that the last load call stored in static state.
 */
package com.pribedex.engine.mds.db;

import com.pribedex.constants.MetaObjectTypeConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.util.MDSSqlUtil;
import com.pribedex.sqlparser.parser.SqlParser;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <p>Title:TDDictionaryLoader.java </p>
 * <p>Description: TD数据库元数据加载类</p>
 * 
 */
public class TDDictionaryLoader implements DictionaryLoader {

    /**
     * Created by initReport and returned as is by getReport. Its keys TOTAL, SUCCESS and FAIL map
     * to the three lists below, so names added later are also visible through a map fetched
     * earlier.
     */
    private HashMap reportMap = null;
    /**
     * totalList gets every table name listed and every view name tried. successList gets every
     * listed table name, whatever happens to its columns, plus each view that parsed. failList
     * gets only views whose parse threw.
     */
    private List totalList = null;
    private List successList = null;
    private List failList = null;
    /**
     * Static, so shared by all instances. load overwrites it only with a positive batchCount;
     * otherwise the last value set (initially 100) stays. It is the chunk size for every
     * executeBatch call in this class.
     */
    private static int batchSqlCount = 100; //默认每100条数据批量处理1次
    /**
     * Target of the per-column INSERT statements and the source of the object-row copy.
     */
    private String dbTable = "TAP_C_META_UNIT_DB_T";
    /**
     * Receives one row per distinct group of id, sys_name, class, class type, table_name and
     * object type copied from dbTable.
     */
    private String objectTable = "TAP_C_META_UNIT_OBJECT_T";

    /**
     * The log category is the interface name, not this class.
     */
    private Logger logger = Logger.getLogger(DictionaryLoader.class);

    private static final String DBC_TABLES = "dbc.Tables";
    private static final String DBC_COLUMNS = "dbc.Columns";
    private static final String DBC_INDICES = "dbc.Indices";
    private static final String DBC_TABLETEXT = "dbc.TableText";
    /**
     * Static. Each load call sets it (an empty Vector when sqlList is null), and it is passed to
     * MDSSqlUtil.getTemplateTableForSQL to map table names and view text to template tables, in
     * loadView as well.
     */
    private static List TEMPLATE_TABLE_LIST = null;

    /**
     * Takes one parameter, the database name. Rows come in descending table-name order, and that
     * order decides which table survives when getTableList drops repeated template names.
     */
    private String TABLE_LIST = "Select TableName,TableKind From " + DBC_TABLES
            + " Where databaseName=? order by 1 desc";

    /**
     * Takes six parameters: the database name and table name, repeated for each of the three
     * subqueries. Type codes become type names with length or precision appended; for example,
     * 'CV' with length 20 gives VARCHAR(20), and 'D' with 10 total and 2 fractional digits gives
     * DECIMAL(10,2). Codes not listed pass through unchanged. INDEXTYPE is 'Y' when the column has
     * a 'P' row in dbc.Indices and 'N' otherwise. The left join keeps columns with no such row,
     * and the inner join adds the table comment as tabledesc. Rows are ordered by ColumnId.
     */
    private String COLUMN_INFO_SQL = "Select"
            + ("\ta.databasename,'' as DATABASEDESC,a.tablename,"
                    + "c.commentstring As tabledesc ,"
                    + "a.columnname,columntitle,"
                    + "(Case\tcolumntype "
                    + "When\t'I' Then 'Integer' "
                    + "When\t'F' Then 'Float' "
                    + "When\t'I1' Then 'BYTEINT' "
                    + "When\t'I2' Then 'SMALLINT' "
                    + "When\t'DA' Then 'DATE' "
                    + "When\t'I8' Then 'BYTEINTEGER' "
                    + "When\t'TS' Then 'TIMESTAMP' "
                    + "When\t'CV' Then 'VARCHAR('||Trim(columnlength)||')' "
                    + "When\t'CF' Then 'CHAR('||Trim(columnlength)||')' "
                    + "When\t'D' Then 'DECIMAL('||Trim(decimalTotalDigits)||','"
                    + "||Trim(DecimalFractionalDigits)||')' "
                    + "When\t'BV' Then 'VARBYTE('||Trim(columnlength)||')' "
                    + "When\t'BF' Then 'BYTE('||Trim(columnlength)||')' "
                    + "When\t'GV' Then 'VARGRAPHIC('||Trim(columnlength)||')' "
                    + "When\t'GF' Then 'GRAPHIC('||Trim(columnlength)||')' "
                    + "Else\tcolumntype end) As columntype,"
                    + "(Case\tindextype When\t'P' Then 'Y' Else\t'N' end) As INDEXTYPE ,"
                    + "a.ColumnId From\t"
                    + "(Select DatabaseName,TableName ,ColumnName,ColumnFormat,"
                    + "ColumnTitle,ColumnType,ColumnLength,DecimalTotalDigits,"
                    + "DecimalFractionalDigits,ColumnId,CharType "
                    + "From\t"
                    + DBC_COLUMNS
                    + " "
                    + "Where\tdatabaseName=? and TableName=?) a "
                    + "Left Join (Select\tDatabaseName,TableName,IndexType,UniqueFlag,"
                    + "ColumnName From\t "
                    + DBC_INDICES
                    + " "
                    + "Where\tdatabaseName=? and tableName=?) "
                    + "b On\t(a.tablename=b.tablename "
                    + "And\ta.columnname=b.columnname\tAnd\t indextype='P') "
                    + "Inner Join (Select DatabaseName,TableName,TableKind,"
                    + "CommentString From\t "
                    + DBC_TABLES
                    + " "
                    + " Where\t"
                    + "databaseName=? and tableName=?) "
                    + "c On\t(a.tableName=c.tableName) Order\tBy 1,2,a.ColumnId;");
    /**
     * Lists only views (TableKind 'V') of one database, in descending name order. A
     * RequestTxtOverflow value of R makes loadView read the DDL from dbc.TableText instead of
     * RequestText.
     */
    private String VIEW_DDL_SQL = "Select tableName,RequestText,RequestTxtOverflow from "
            + DBC_TABLES
            + " "
            + "where databaseName=? and TableKind='V' order by tableName desc";

    /**
     * Name of the procedure that loadBasicInfoWithSameMachine calls on the metadata database.
     */
    private String BATCH_INSERT = "batchInsertDB";

    /*
     * 初始化报告
     */
    public void initReport() {
        // Replaces any previous report with fresh empty Vectors. A map obtained earlier from
        // getReport keeps the old lists.
        reportMap = new HashMap();
        totalList = new Vector();
        successList = new Vector();
        failList = new Vector();

        reportMap.put("TOTAL", totalList);
        reportMap.put("SUCCESS", successList);
        reportMap.put("FAIL", failList);
    }

    /*
     * 获得解析报告
     */
    public HashMap getReport() {
        // Returns null until initReport has run.
        return reportMap;
    }

    /*
     * 加载数据库所有表
     */
    public synchronized void load(DBQueryEngine sysEngine,
            DBQueryEngine metaEngine, String dbId, String metaClassId,
            String metaClassTypeId, String sysName, boolean sameMachine,
            String metaServerPrefix, String batchCount, List sqlList)
            throws MDSException {
        // A null batchCount becomes "0", which parses to zero and so leaves batchSqlCount
        // unchanged. A non-numeric value makes Integer.parseInt throw NumberFormatException before
        // any database work starts.
        if (batchCount == null) // 如果没有配置,批处理大小默认为0
        {
            batchCount = "0";
        }
        // The caller's own list object is stored. Because the field is static, it replaces the
        // list for every instance.
        if (sqlList == null)// 如果sqlList未设置特殊处理表则赋予空List
        {
            TEMPLATE_TABLE_LIST = new Vector();
        } else {
            TEMPLATE_TABLE_LIST = sqlList;
        }
        // For example, "250" sets batchSqlCount to 250, while "0" or "-5" keep the current value.
        if (Integer.parseInt(batchCount) > 0) {
            batchSqlCount = Integer.parseInt(batchCount);
        }

        logger.info("Database " + sysName + " batchCount set to "
                + batchSqlCount);
        // sameMachine picks the procedure path; otherwise columns are read here and sent as INSERT
        // batches. Both paths refill the temporary template table first.
        if (sameMachine) {
            this.loadBasicInfoWithSameMachine(sysEngine, metaEngine, dbId,
                    metaClassId, metaClassTypeId, sysName, metaServerPrefix);
        } else {
            this.loadBasicInfo(sysEngine, metaEngine, dbId, metaClassId,
                    metaClassTypeId, sysName, metaServerPrefix);
        }
    }

    /**
     * 从远程数据库读取列定义，批量写入元数据表
     * 
     * @param sysEngine
     * @param metaEngine
     * @param dbId
     * @param metaClassId
     * @param metaClassTypeId
     * @param sysName
     * @param metaServerPrefix
     * @throws MDSException
     */
    private boolean loadBasicInfo(DBQueryEngine sysEngine,
            DBQueryEngine metaEngine, String dbId, String metaClassId,
            String metaClassTypeId, String sysName, String metaServerPrefix)
            throws MDSException {
        // metaServerPrefix must not be null. An empty prefix leaves table names unqualified; any
        // other value, such as META, becomes META. in front of each metadata table name.
        if (!metaServerPrefix.equals("")) {
            metaServerPrefix += ".";
        }
        String reportString = "";
        boolean returnValue = false;
        try {
            logger.info("====>Begin to load remote database definition:"
                    + sysName + "");

            // Clears and refills TMP_TAP_C_META_TEMPLATE_TABLE and adds names to TOTAL and
            // SUCCESS. It throws MDSException when the database lists no tables, and the handlers
            // below wrap that again.
            insertIntoTemplateTable(sysEngine, metaEngine, sysName,
                    metaServerPrefix);
            // Reads back the rows just written, ordered by TABLE_NAME. Each row holds the real
            // table name to query, the template name to store, and the object type.
            List tableNameList = metaEngine
                    .getResultList("select TABLE_NAME,TEMPLATE_TABLE,META_OBJECT_TYPE from " + metaServerPrefix + "TMP_TAP_C_META_TEMPLATE_TABLE order by 1");
            if (tableNameList != null) {
                // Collects the INSERT text for every column of every table before any of it runs.
                // If any dictionary query fails, no column row reaches dbTable.
                List sqlList = new Vector();
                for (int i = 0; i < tableNameList.size(); i++) {
                    HashMap tmpMap = (HashMap) tableNameList.get(i);
                    String TABLE_NAME = (String) tmpMap.get("TABLE_NAME");
                    String TEMPLATE_TABLE = (String) tmpMap
                            .get("TEMPLATE_TABLE");
                    String META_OBJECT_TYPE = (String) tmpMap
                            .get("META_OBJECT_TYPE");
                    logger
                            .info("=>Begin to load remote table definition:"
                                    + sysName + "." + TABLE_NAME);
                    // Fills the six placeholders of COLUMN_INFO_SQL in order, as database then
                    // table for the dbc.Columns, dbc.Indices and dbc.Tables subqueries.
                    Vector sysParaList = new Vector();
                    sysParaList.add(0, sysName);
                    sysParaList.add(1, TABLE_NAME);
                    sysParaList.add(2, sysName);
                    sysParaList.add(3, TABLE_NAME);
                    sysParaList.add(4, sysName);
                    sysParaList.add(5, TABLE_NAME);
                    // A null result skips the table without writing any row for it.
                    List tableColumnsList = sysEngine.getResultList(
                            this.COLUMN_INFO_SQL, sysParaList);
                    if (tableColumnsList != null) {
                        for (int colPos = 0; colPos < tableColumnsList.size(); colPos++) {
                            HashMap colInfo = (HashMap) tableColumnsList
                                    .get(colPos);
                            String colDataBaseName = (String) colInfo
                                    .get("DATABASENAME");
                            String colTableName = (String) colInfo
                                    .get("TABLENAME");
                            String colColumnName = (String) colInfo
                                    .get("COLUMNNAME");
                            // COLUMNID is read as a String and appended unquoted, as dbId is, so
                            // both must be numeric text for the INSERT to be valid.
                            String colColumnId = (String) colInfo
                                    .get("COLUMNID");
                            String colColumnType = (String) colInfo
                                    .get("COLUMNTYPE");
                            String colColumnTitle = (String) colInfo
                                    .get("COLUMNTITLE");
                            // Quotes are doubled directly here. A null title or table comment
                            // throws NullPointerException, which the catch below turns into
                            // MDSException.
                            colColumnTitle = colColumnTitle.replaceAll("'",
                                    "''");
                            String tableDesc = (String) colInfo.get("TABLEDESC");
                            tableDesc = tableDesc.replaceAll("'", "''");
                            String indexType = (String) colInfo.get("INDEXTYPE");
                            StringBuffer sqlBuffer = new StringBuffer("");
                            // Each column becomes one literal INSERT. SYS_NAME takes the database
                            // name from the result row, SYS_DESC is always empty, TABLE_NAME
                            // stores the template name rather than the queried table name, and
                            // IS_PK holds the Y/N flag. Every text value is single-quoted with its
                            // quotes doubled.
                            sqlBuffer.append("insert into ").append(
                                    metaServerPrefix).append(this.dbTable)
                                    .append("(ID").append(",SYS_NAME").append(
                                            ",SYS_DESC").append(",TABLE_NAME")
                                    .append(",TABLE_DESC").append(",COLUMN_NAME")
                                    .append(",COLUMN_COMMENT").append(
                                            ",DATA_TYPE").append(",IS_PK")
                                    .append(",META_OBJECT_TYPE").append(
                                            ",META_CLASS_ID").append(
                                            ",META_CLASS_TYPE_ID").append(
                                            ",COLUMN_ID) ").append("values(")
                                    .append(dbId).append(",'").append(
                                            escapeLiteral(colDataBaseName)).append("'").append(
                                            ",'").append("").append("'").append(
                                            ",'").append(escapeLiteral(TEMPLATE_TABLE))
                                    .append("'").append(",'")
                                    .append(tableDesc).append("'").append(",'")
                                    .append(escapeLiteral(colColumnName)).append("'").append(
                                            ",'").append(colColumnTitle).append(
                                            "'").append(",'").append(
                                            escapeLiteral(colColumnType)).append("'").append(
                                            ",'").append(escapeLiteral(indexType)).append("'")
                                    .append(",'").append(escapeLiteral(META_OBJECT_TYPE))
                                    .append("'").append(",'").append(escapeLiteral(metaClassId))
                                    .append("'").append(",'").append(
                                            escapeLiteral(metaClassTypeId)).append("'").append(
                                            ",").append(colColumnId).append(")");
                            sqlList.add(sqlBuffer.toString());
                        }
                    }
                }
                // 执行SQL脚本，批量处理
                for (int iter = 0; iter < sqlList.size() / batchSqlCount; iter++) {
                    // Full chunks of batchSqlCount statements run first, then the remainder. For
                    // example, 250 statements with a size of 100 run as [0,100) and [100,200),
                    // then [200,250) in the block below. With exactly 200 statements, the
                    // remainder test is false and no third batch runs.
                    List batchSqlList = sqlList.subList(iter * batchSqlCount,
                            (iter + 1) * batchSqlCount);
                    logger.info("*****Begin executing batch Sql:"
                            + batchSqlList);
                    metaEngine.executeBatch(StringUtil
                            .getArrayFromArrayList(batchSqlList));
                    logger.info("*****Finish execute batch Sql:"
                            + batchSqlList);
                }
                // The leftover count, size modulo batchSqlCount, is taken from the end of the
                // list.
                if (sqlList.size() % batchSqlCount > 0) {
                    List batchSqlList = sqlList.subList(sqlList.size()
                            - sqlList.size() % batchSqlCount, sqlList.size());
                    logger.info("*****Begin executing batch Sql:"
                            + batchSqlList);
                    metaEngine.executeBatch(StringUtil
                            .getArrayFromArrayList(batchSqlList));
                    logger.info("*****Finish execute batch Sql:"
                            + batchSqlList);
                }
            }
            logger.info("====>Finish loading remote database definition:"
                    + sysName);
        } catch (QueryException e) {
            logger.error("*****Error occurs when loading remote database definition:"
                    + sysName);
            throw new MDSException(e);
        } catch (Exception e) {
            logger.error("*****Error occurs when loading remote database definition:"
                    + sysName);
            throw new MDSException(e);
        } finally {
            // Runs whether or not the try block failed. Since every listed table enters
            // successList, the list is non-empty whenever at least one table was listed. If this
            // insert fails, its MDSException replaces any exception already propagating.
            if (successList.size() > 0) {
                StringBuffer parseObjectSql = new StringBuffer("");
                // Copies one row per distinct combination of the six columns for this dbId and
                // database name from dbTable into objectTable. A table with many column rows
                // therefore yields a single object row.
                parseObjectSql.append("insert into ").append(metaServerPrefix)
                        .append(this.objectTable).append("(ID").append(
                                ",SYS_NAME").append(",META_CLASS_ID").append(
                                ",META_CLASS_TYPE_ID").append(",META_OBJECT_NAME")
                        .append(",META_OBJECT_TYPE) ").append("select id")
                        .append(",sys_name").append(",meta_class_id").append(
                                ",meta_class_type_id").append(",table_name")
                        .append(",meta_object_type ").append("from ").append(metaServerPrefix).append(
                                this.dbTable).append(" ").append("where id=")
                        .append(dbId).append(" and SYS_NAME='").append(escapeLiteral(sysName))
                        .append("' GROUP BY 1,2,3,4,5,6");
                try {
                    metaEngine.executeUpdate(parseObjectSql.toString());
                } catch (QueryException e) {
                    throw new MDSException(e);
                }
            }
        }
        return returnValue;
    }

    /**
     * 将字符串中的单引号转义，用于SQL字符串常量
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value can sit inside '...'; for example, it's becomes
        // it''s. A null input returns null, which StringBuffer.append writes as the text null.
        return value == null ? null : value.replaceAll("'", "''");
    }

    /**
     * 通过元数据库上的批量插入过程加载表定义
     * 
     * @param sysEngine
     * @param metaEngine
     * @param dbId
     * @param metaClassId
     * @param metaClassTypeId
     * @param sysName
     * @param metaServerPrefix
     * @throws MDSException
     */
    private boolean loadBasicInfoWithSameMachine(DBQueryEngine sysEngine,
            DBQueryEngine metaEngine, String dbId, String metaClassId,
            String metaClassTypeId, String sysName, String metaServerPrefix)
            throws MDSException {
        //--------------ReadMe------------------------
        // 在元数据定义库和元数据保存库在同一台机器上的情况下
        // 可以应用此方法
        //--------------------------------------------
        if (!metaServerPrefix.equals("")) {
            // Same prefix rule as loadBasicInfo: an empty prefix means unqualified names;
            // otherwise a dot is appended. Null is not accepted.
            metaServerPrefix += ".";
        }
        String reportString = "";
        boolean returnValue = false;
        try {
            logger.info("====>Begin to load local database definition:"
                    + sysName + "");
            // Refills the temporary template table and the report lists before the procedure call.
            // If the database lists no tables, it throws, so the procedure never runs.
            insertIntoTemplateTable(sysEngine, metaEngine, sysName,
                    metaServerPrefix);

            // Builds ;exec prefix batchInsertDB(dbId,'classId','classTypeId','sysName'). dbId goes
            // in unquoted, and the other three values are quote-escaped string literals.
            StringBuffer insertFirstTable = new StringBuffer("");
            insertFirstTable.append(";exec ").append(metaServerPrefix);
            insertFirstTable.append(this.BATCH_INSERT).append("(");
            insertFirstTable.append(dbId).append(",'");
            insertFirstTable.append(escapeLiteral(metaClassId)).append("','");
            insertFirstTable.append(escapeLiteral(metaClassTypeId)).append("','");
            insertFirstTable.append(escapeLiteral(sysName)).append("')");
            logger.info("====>Executing SQL:" + insertFirstTable.toString());
            // Unlike loadBasicInfo, this path sends no per-column INSERT statements itself; it
            // runs only this one call.
            metaEngine.executeUpdate(insertFirstTable.toString());
            // This copy is not in a finally block, so it runs only after the procedure call
            // succeeds. The GROUP BY yields one object row per distinct table.
            if (successList.size() > 0) {
                StringBuffer parseObjectSql = new StringBuffer("");
                parseObjectSql.append("insert into ").append(metaServerPrefix)
                        .append(this.objectTable).append("(ID").append(
                                ",SYS_NAME").append(",META_CLASS_ID").append(
                                ",META_CLASS_TYPE_ID").append(",META_OBJECT_NAME")
                        .append(",META_OBJECT_TYPE) ").append("select id")
                        .append(",sys_name").append(",meta_class_id").append(
                                ",meta_class_type_id").append(",table_name")
                        .append(",meta_object_type ").append("from ").append(metaServerPrefix).append(
                                this.dbTable).append(" ").append("where id=")
                        .append(dbId).append(" and SYS_NAME='").append(escapeLiteral(sysName))
                        .append("' GROUP BY 1,2,3,4,5,6 ");
                metaEngine.executeUpdate(parseObjectSql.toString());
            }
            logger.info("====>Finish loading local database definition:"
                    + sysName);
            // successList holds every name added since initReport, including views and earlier
            // databases, so the log lists all of them, not only this database's tables.
            if (successList != null) {
                // 输出成功导入的表名
                logger.info("====Loaded Tables List in Database " + sysName
                        + " Begin====");
                for (int i = 0; i < successList.size(); i++) {
                    logger
                            .info(sysName + "." + successList.get(i));
                }
                logger.info("====Loaded Tables List in Database " + sysName
                        + " End====");
            }
            return returnValue;
        } catch (QueryException e) {
            // Only QueryException is caught here. MDSException from insertIntoTemplateTable and
            // unchecked exceptions pass through unchanged.
            e.printStackTrace();
            logger
                    .error("*****Errors occur when loading local database information for "
                            + sysName + "\n" + e.getMessage());
            throw new MDSException(e);
        }
    }

    /**
     * 判断该用户下面的数据表个数，并将其与模板表导入临时表中
     * 
     * @param sysEngine
     * @param metaEngine
     * @param sysName
     * @param metaServerPrefix
     * @throws MDSException
     */
    private void insertIntoTemplateTable(DBQueryEngine sysEngine,
            DBQueryEngine metaEngine, String sysName, String metaServerPrefix)
            throws MDSException {
        List tableList;
        List templateTableList = new Vector();
        String templateTable = "";
        Vector paraList = new Vector();
        paraList.add(sysName);
        // getTableList has already dropped tables whose template name repeats, so each row below
        // is a distinct template.
        tableList = this.getTableList(sysEngine, paraList); // 获取User下所有表以及map表
        // A null or empty list sends control to the else branch, which throws MDSException before
        // anything is deleted.
        if (tableList != null && tableList.size() != 0) {
            // 将清空迁移的map表
            String deleteTable = "delete from " + metaServerPrefix
                    + "TMP_TAP_C_META_TEMPLATE_TABLE all;";
            // Every earlier row is removed first. A failed delete is only printed, and the inserts
            // still go ahead.
            try {
                metaEngine.executeUpdate(deleteTable);
            } catch (QueryException e) {
                e.printStackTrace();
            }
            // 将表名写入数据库
            for (int i = 0; i < tableList.size(); i++) {
                HashMap table = (HashMap) tableList.get(i);
                String tableName = (String) table.get("TABLENAME");
                templateTable = (String) table.get("TABLENAME_1");
                String table_kind = (String) table.get("TABLE_KIND");
                // Only T is compared ignoring case. Any other kind that does not match exactly,
                // including lowercase v, m, p or f, keeps the TABLE default. For example,
                // TableKind 'P' stores MetaObjectTypeConstants.PROCEDURE.
                String table_type = MetaObjectTypeConstants.TABLE;
                if ("T".equalsIgnoreCase(table_kind)) {
                    table_type = MetaObjectTypeConstants.TABLE;
                } else if ("V".equals(table_kind)) {
                    table_type = MetaObjectTypeConstants.VIEW;
                } else if ("M".equals(table_kind)) {
                    table_type = MetaObjectTypeConstants.MACRO;
                } else if ("P".equals(table_kind)) // procedure 过程
                {
                    table_type = MetaObjectTypeConstants.PROCEDURE;
                } else if ("F".equals(table_kind)) // function 函数
                {
                    table_type = MetaObjectTypeConstants.FUNCTION;
                }
                StringBuffer sqlBuffer = new StringBuffer("");
                // TABLE_NAME keeps the real name used by the column query, and TEMPLATE_TABLE
                // keeps the mapped name that loadBasicInfo stores.
                sqlBuffer.append("insert into ").append(metaServerPrefix)
                        .append("TMP_TAP_C_META_TEMPLATE_TABLE(TABLE_NAME,TEMPLATE_TABLE,META_OBJECT_TYPE) ").append(
                                "values('").append(escapeLiteral(tableName)).append("','")
                        .append(escapeLiteral(templateTable)).append("','")
                        .append(table_type).append("')");
                templateTableList.add(sqlBuffer.toString());
                // Every listed table is counted in TOTAL and SUCCESS here, before any of its
                // columns is loaded.
                this.totalList.add(tableName);
                //解析出错也存入报告SUCCESS中作为默认结果
                this.successList.add(tableName);
            }
            // 执行SQL脚本，批量处理
            for (int iter = 0; iter < templateTableList.size() / batchSqlCount; iter++) {
                // Same chunking as in loadBasicInfo, but a failed batch is only printed and the
                // remaining batches still run.
                List batchSqlList = templateTableList.subList(iter
                        * batchSqlCount, (iter + 1) * batchSqlCount);
                try {
                    metaEngine.executeBatch(StringUtil
                            .getArrayFromArrayList(batchSqlList));
                } catch (QueryException e) {
                    e.printStackTrace();
                }
            }
            if (templateTableList.size() % batchSqlCount > 0) {
                List batchSqlList = templateTableList.subList(templateTableList
                        .size()
                        - templateTableList.size() % batchSqlCount,
                        templateTableList.size());
                try {
                    metaEngine.executeBatch(StringUtil
                            .getArrayFromArrayList(batchSqlList));
                } catch (QueryException e) {
                    e.printStackTrace();
                }
            }
            //清单表迁移到模板表完成
        } else {
            throw new MDSException("*****Error when loading database " + sysName
                    + ": not exist.");
        }
    }

    /**
     * 获取用户下所有视图定义并解析
     * 
     * @param sysEngine
     * @param metaEngine
     * @param dbId
     * @param metaClassId
     * @param metaClassTypeId
     * @param userName
     * @param parserArgs
     * @throws MDSException
     */
    public void loadView(DBQueryEngine sysEngine, DBQueryEngine metaEngine,
            String dbId, String metaClassId, String metaClassTypeId,
            String userName, String parserArgs) throws MDSException {
        List returnList = new Vector();
        List tableList = new Vector();
        try {
            // 对view的解析
            Vector paraList = new Vector();
            paraList.add(userName);
            // 获取view list
            List viewList = sysEngine.getResultList(this.VIEW_DDL_SQL,
                    paraList);
            // Views arrive in descending name order. An empty or null list ends the call with
            // nothing added to the report.
            if (viewList != null && viewList.size() > 0) {
                List sqlList;
                SqlParser parser = null;
                for (int i = 0; i < viewList.size(); i++) {
                    // A fresh SqlParser built on metaEngine and parserArgs is created for every
                    // view.
                    parser = new SqlParser(metaEngine, parserArgs);
                    HashMap view = (HashMap) viewList.get(i);
                    String viewName = (String) view.get("TABLENAME");
                    // A view whose name maps to a template already seen in this call is skipped,
                    // so the first one in descending order wins. Unlike getTableList, this
                    // comparison is case-sensitive.
                    String templateTable = MDSSqlUtil.getTemplateTableForSQL(
                            viewName, this.TEMPLATE_TABLE_LIST);
                    if (tableList.contains(templateTable)) {
                        continue;
                    }
                    tableList.add(templateTable);
                    // A view enters TOTAL before its text is read. If the text query fails, the
                    // loop stops with MDSException after the view has been counted but before it
                    // reaches SUCCESS or FAIL.
                    this.totalList.add(viewName);
                    String viewText = "";
                    // DDL有可能占多条table text项，由dbc.TableText表中提取需要的数据并拼接
                    if ("R".equalsIgnoreCase((String) view
                            .get("REQUESTTXTOVERFLOW"))) {
                        Vector textParaList = new Vector();
                        textParaList.add(userName);
                        textParaList.add(viewName);
                        sysEngine
                                .executeQuery("select RequestText from "
                                        + DBC_TABLETEXT
                                        + " where DatabaseName=?"
                                        + " and TableName=?"
                                        + " order by LineNo", textParaList);
                        // Column 1 is RequestText, and pieces are joined with nothing in between.
                        while (sysEngine.next()) {
                            viewText += sysEngine.getString(1);
                        }
                    } else {
                        //否则直接获得
                        viewText = (String) view.get("REQUESTTEXT");
                    }

                    // Comments and double-quoted text are stripped only when the DDL contains a
                    // carriage return, and each \r then becomes a space. Text without \r reaches
                    // the parser unchanged.
                    if (viewText.indexOf("\r") != -1) {

                        viewText = ViewDDLUtil.processStr(viewText); // 去除注释内容
                        viewText = viewText.replaceAll("\r", " ");
                    }
                    // The whole view text is mapped through the template list again, and the
                    // single result is passed with the database name to bteqBridge.
                    templateTable = MDSSqlUtil.getTemplateTableForSQL(
                            viewText, this.TEMPLATE_TABLE_LIST);

                    sqlList = new Vector();
                    sqlList.add(templateTable);

                    try {
                        logger
                                .info("====>Begin parsing the view:"
                                        + userName + "." + viewName);

                        parser.bteqBridge(sqlList, userName);
                        this.successList.add(viewName);
                        logger
                                .info("====>Finish parsing the view:"
                                        + userName + "." + viewName);
                    } catch (Exception e) {
                        // Any parse error is recorded in FAIL and logged, and the loop continues
                        // with the next view.
                        this.failList.add(viewName);
                        logger.error(new StringBuffer(
                                "*****Error occurs when loading the view=>")
                                .append(userName).append(".").append(viewName)
                                .append("\n").append(e.getMessage())
                                .toString());
                    } finally {
                        parser = null;
                    }

                }
            } else {
                returnList = new Vector();
            }

        } catch (QueryException e) {
            // A QueryException from listing views or reading overflow text ends the whole call.
            // Views already handled keep their SUCCESS or FAIL entries.
            logger.error(e.getMessage());
            throw new MDSException(e);
        }

    }

    /**
     * 获取数据库下面的表名
     * 
     * @param sysEngine 数据库引擎
     * @param paraList 参数列表
     * @return 表名清单
     */
    private List getTableList(DBQueryEngine sysEngine, Vector paraList)
            throws MDSException {
        List returnList = new Vector();
        List tableList = new Vector();
        String tableName;
        String tableKind;
        String templateTable;
        try {
            // Columns are read by 1-based position: 1 is TableName and 2 is TableKind.
            sysEngine.executeQuery(this.TABLE_LIST, paraList);
            int i = 0;
            while (sysEngine.next()) {
                tableName = sysEngine.getString(1);
                tableKind = sysEngine.getString(2);
                //判断表名对应的map表
                templateTable = MDSSqlUtil.getTemplateTableForSQL(tableName,
                        this.TEMPLATE_TABLE_LIST);
                //转大写，避免相同表加载问题
                String templateTableUpper = templateTable.toUpperCase();
                // The uppercase template name is the duplicate key. If two tables map to Foo and
                // FOO, only the first one seen in descending order is kept.
                if (tableList.contains(templateTableUpper)) {
                    continue;
                }
                tableList.add(templateTableUpper);
                // TABLENAME, TABLENAME_1 and TABLE_KIND are the keys that insertIntoTemplateTable
                // reads.
                HashMap tableInfomation = new HashMap();
                tableInfomation.put("TABLENAME", tableName);
                tableInfomation.put("TABLENAME_1", templateTable);
                tableInfomation.put("TABLE_KIND", tableKind);
                returnList.add(tableInfomation);
                i++;
            }

        } catch (QueryException e) {
            // Any failure, including one inside MDSSqlUtil, is printed and wrapped in
            // MDSException.
            e.printStackTrace();
            throw new MDSException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new MDSException(e);
        }
        return returnList;
    }

}
