package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.tap.system.query.QueryException;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Reads lineage relations of tables, columns and model entities from the TAP_C_META_UNIT_* tables.
 * Each query opens its own DBQueryEngine on datasourceJndi and calls removeDB in a finally block.
 */
public class MDSDAO implements MDSResource {
    private static Logger logger;
    private ResourceBundle rb;
    private String datasourceJndi;

    /**
     * Two-step lookup: first the table and column recorded for metaGlobalId in TAP_C_META_UNIT_DB,
     * then the meta_global_id that TAP_C_META_UNIT_MAPPING holds for the same table and column.
     * Only the first row of each query is used, and the result is null when either query finds no
     * row.
     */
    private String getMetaGlobalIdForDB(String metaGlobalId) throws MDSException {
        DBQueryEngine dbQueryEngine = null;
        StringBuffer sbuf = new StringBuffer("");
        String rtnStr = null;
        try {
            dbQueryEngine = new DBQueryEngine();
            dbQueryEngine.createConnection(this.datasourceJndi);
            sbuf.append("Select table_name,column_name from ");
            sbuf.append("TAP_C_META_UNIT_DB");
            sbuf.append(" where meta_global_id=?");
            Vector v = new Vector();
            v.add(0, metaGlobalId);
            dbQueryEngine.executeQuery(sbuf.toString(), v);
            if (dbQueryEngine.next()) {
                // Both values are read before the second executeQuery reuses this engine.
                String tableName = dbQueryEngine.getString(1);
                String columnName = dbQueryEngine.getString(2);
                StringBuffer sbuf2 = new StringBuffer("");
                sbuf2.append("Select meta_global_id from ");
                sbuf2.append("TAP_C_META_UNIT_MAPPING");
                sbuf2.append(" where table_name=? and column_name=? ");
                Vector v2 = new Vector();
                v2.add(0, tableName);
                v2.add(1, columnName);
                dbQueryEngine.executeQuery(sbuf2.toString(), v2);
                if (dbQueryEngine.next()) {
                    rtnStr = dbQueryEngine.getString(1);
                }
            }
        } catch (QueryException ex) {
            // The failure is logged with message key 070015 and rethrown wrapped in MDSException.
            MDSDAO.logger.error(rb.getString("070015"), ex);
            throw new MDSException(ex);
        } finally {
            // Runs whether the queries succeed or throw.
            if (dbQueryEngine != null)
                dbQueryEngine.removeDB();
        }

        return rtnStr;
    }

    /**
     * Return the Source table,and relative table's info.
     * The relation is assigned by relationType.
     */
    public HashMap affectReport(String sourceId, String sourceType, String sourceName,
            String metaClassType, String relationType) throws MDSException {
        Vector<HashMap> resultTDDownMapping = null;
        Vector<HashMap> resultTDUpMapping = null;
        HashMap resultDocument = null;
        String appId_TD = "";
        String appId_Mapping = "";
        String metaGlobalId_TD = "";
        String metaGlobalId_Mapping = "";
        // Teradata Physical Meta: sourceType="t" ( Table ) , sourceType="c" ( Column ) ;
        String tableName = "";
        String sysName = "";
        // For a table, sourceName must hold a dot, so "SALES.ORDERS" gives sysName "SALES" and
        // tableName "ORDERS". Without a dot, substring(0, -1) throws
        // StringIndexOutOfBoundsException. Only the first dot splits, so "S.A.B" gives tableName
        // "A.B".
        if ("t".equals(sourceType)) {
            // Table 格式 sysName.tableName
            int pos = sourceName.indexOf(".");
            sysName = sourceName.substring(0, pos);
            tableName = sourceName.substring(pos + 1, sourceName.length());
        }

        // 如果是Mapping刷新的, 从Mapping中获得ID以及MetaGlobalID
        if (metaClassType.equals("03")) {
            // With metaClassType "03", sourceId and sourceName fill the _Mapping values and the
            // _TD values are looked up with class "02". Any other class fills the _TD values and
            // looks up the _Mapping values with "03". A null metaClassType throws
            // NullPointerException.
            appId_Mapping = sourceId;
            metaGlobalId_Mapping = sourceName;
            if ("t".equals(sourceType)) {
                appId_TD = getAppIdByTable(tableName, "02");
            } else if ("c".equals(sourceType)) {
                appId_TD = getAppIdByTableColumn(sourceName, "02");
                metaGlobalId_TD = getMetaGlobalId(sourceName,
                        "TAP_C_META_UNIT_DB", "TAP_C_META_UNIT_MAPPING");
            }
        } else {
            appId_TD = sourceId;
            metaGlobalId_TD = sourceName;
            if ("t".equals(sourceType)) {
                appId_Mapping = getAppIdByTable(tableName, "03");
            } else if ("c".equals(sourceType)) {
                appId_Mapping = getAppIdByTableColumn(sourceName, "03");
                metaGlobalId_Mapping = getMetaGlobalId(sourceName,
                        "TAP_C_META_UNIT_MAPPING", "TAP_C_META_UNIT_DB");
            }
        }
        // Put Result to ResultDocument
        if ("t".equalsIgnoreCase(sourceType)) {
            //Put the Source table info. to resultDocument.
            Vector<HashMap> resultTarget = null;
            Vector<HashMap> resultDoc = null;
            resultDocument = new HashMap();
            // Table Source
            resultDocument.put("SOURCE", getTableListFromView(sourceId,
                    sysName, tableName));
            // Table Dependency
            String targetTableName = appId_Mapping + "." + sourceName;
            // UP and DOWN are put as null first so both keys exist when relationType skips a
            // direction. "0" fills UP only, "1" fills DOWN only, "2" fills both, and any other
            // value leaves both null.
            HashMap resultDB = new HashMap();
            resultDB.put("UP", null);
            resultDB.put("DOWN", null);
            if (relationType.equals("1") || relationType.equals("2")) {
                // Down Stream
                resultTarget = new Vector();
                resultDoc = new Vector();
                // Both searches append to the same resultDoc and share resultTarget, so a table
                // visited by the first search is not expanded by the second.
                affectReportTable(resultDoc, targetTableName, "down", resultTarget, "03", 0);
                affectReportTableByTable(resultDoc, sourceId + "." + sourceName,
                        "down", resultTarget, 0);
                resultDB.put("DOWN", resultDoc);
            }
            if (relationType.equals("0") || relationType.equals("2")) {
                // Fresh vectors, so the UP result and its visited list share nothing with the DOWN
                // search.
                resultDoc = new Vector();
                resultTarget = new Vector();
                // Up Stream
                affectReportTable(resultDoc, targetTableName, "up", resultTarget, "03", 0);
                affectReportTableByTable(resultDoc, sourceId + "." + sourceName, "up", resultTarget, 0);
                resultDB.put("UP", resultDoc);
            }
            resultDocument.put("RESULT_DB", resultDB);
            if (appId_TD != null && appId_TD.length() > 0) {
                // appId_TD may list several ids separated by commas. Each id is searched
                // separately and the results are merged.
                String[] ids = appId_TD.split(",");
                HashMap<String, Vector<HashMap>> resultTDMappingHashMap = new HashMap();
                resultTDMappingHashMap.put("UP", null);
                resultTDMappingHashMap.put("DOWN", null);
                for (int idsCount = 0; idsCount < ids.length; idsCount++) {
                    String mapId = ids[idsCount];
                    // "null" only fills the sysName slot so the name splits as id.sys.table, e.g.
                    // "7.null.ORDERS". With metaType "02" the sys name is not bound into the
                    // query.
                    String mapTableName = mapId + "." + "null" + "." + tableName;
                    if (relationType.equals("1") || relationType.equals("2")) {
                        resultTDDownMapping = new Vector();
                        // Each id gets a fresh visited list, so a table reached from two ids is
                        // reported for both.
                        affectReportTable(resultTDDownMapping, mapTableName, "down", new Vector(), "02", 0);
                        // The first id's vector becomes the stored list, and rows from later ids
                        // are appended to it.
                        if (resultTDMappingHashMap.get("DOWN") == null)
                            resultTDMappingHashMap.put("DOWN", resultTDDownMapping);
                        else
                            resultTDMappingHashMap.get("DOWN").addAll(resultTDDownMapping);
                    }
                    if (relationType.equals("0") || relationType.equals("2")) {
                        resultTDUpMapping = new Vector();
                        affectReportTable(resultTDUpMapping, mapTableName, "up", new Vector(),"02", 0);
                        if (resultTDMappingHashMap.get("UP") == null)
                            resultTDMappingHashMap.put("UP", resultTDUpMapping);
                        else
                            resultTDMappingHashMap.get("UP").addAll(resultTDUpMapping);
                    }
                }
                // RESULT_MAPPING is only present when appId_TD is non-empty, and the column branch
                // never sets it.
                resultDocument.put("RESULT_MAPPING", resultTDMappingHashMap);
            }
        } else if ("c".equalsIgnoreCase(sourceType)) {
            Vector resultDoc = new Vector();
            Vector<HashMap> targetColumns = null;
            resultDocument = new HashMap();
            // Column Source
            resultDocument.put("SOURCE", getColumnListFromView(sourceName));
            // Pairs the _Mapping global id with the _TD id, whichever side metaClassType named as
            // the source.
            HashMap columnMap = new HashMap();
            columnMap.put("META_GLOBAL_ID", metaGlobalId_Mapping);
            columnMap.put("ID", appId_TD);
            HashMap resultDB = new HashMap();
            resultDB.put("UP", null);
            resultDB.put("DOWN", null);
            if (relationType.equals("1") || relationType.equals("2")) {
                targetColumns = new Vector();
                affectReportColumn(targetColumns, columnMap, "down", new Vector(), "03", 0);
                resultDB.put("DOWN",targetColumns);
                // Column To Table
                affectReportColumnByTable( targetColumns, columnMap, "down", new Vector(), 0);
                resultDB.put("DOWN",targetColumns);
            }

            if (relationType.equals("0") || relationType.equals("2")) {
                targetColumns = new Vector();
                affectReportColumn(targetColumns, columnMap, "up", new Vector(), "03", 0);
                resultDB.put("UP",targetColumns);
            }

            resultDocument.put("RESULT_DB", resultDB);
        }
        // Null when sourceType is neither "t" nor "c" in any case.
        return resultDocument;
    }

    /**
     * Depth-first walk of TAP_C_META_UNIT_RELATION starting from tableName in id.sysName.table
     * form. resultDoc collects one map per relation row. processTables holds the names already
     * expanded and is shared by the whole walk. level is the caller's depth, and rows found here
     * are tagged level + 1, so a top call with 0 yields LEVEL "1".
     */
    private void affectReportTable(List<HashMap> resultDoc, String tableName,
            String direction, List processTables, String metaType, int level)
            throws MDSException {
        DBQueryEngine dbQueryEngine = null;
        level++;
        String sysName = "";
        String tableSchemaName = "TABLE_NAME";
        String sysNameSchemaName = "SYS_NAME";
        String tableDescSchemaName = "TABLE_DESC";
        String sqlString = "";
        String NAF_META_TABLE = null;
        // Any metaType other than "03" or "02" throws before a connection is opened.
        if (metaType.equals("03")) {
            NAF_META_TABLE = "TAP_C_META_UNIT_DB";
        } else if (metaType.equals("02")) {
            NAF_META_TABLE = "TAP_C_META_UNIT_MAPPING";
        } else {
            throw new MDSException("Can not understand meta_class_type_id:" +
                    metaType);
        }

        StringBuffer downStream = new StringBuffer();
        downStream.append("Select\t");
        downStream.append("distinct b.id,");
        downStream.append(sysNameSchemaName).append(",");
        downStream.append(tableSchemaName).append(",");
        downStream.append(tableDescSchemaName).append(",");
        downStream.append("meta_relation_source ");
        downStream.append(",meta_object_type ");
        downStream.append(",meta_relation_id ");
        downStream.append("From\t");
        downStream.append(
                "(select id,sub_id,meta_global_id,sub_meta_global_id,meta_relation_source,meta_relation_id  ");
        downStream.append("from ").append("TAP_C_META_UNIT_RELATION").append(") a Inner Join ");
        downStream.append(NAF_META_TABLE).append(" b ");
        // Going down, the given table is matched on a.meta_global_id and b is the
        // sub_meta_global_id side. The up query swaps the two columns.
        downStream.append("On\t(a.sub_meta_global_id=b.meta_global_id) ");
        downStream.append("Inner Join (");
        downStream.append("Select\tmeta_global_id ");
        downStream.append("From\t").append(NAF_META_TABLE).append(" b ");
        downStream.append("Where\t");
        // The SYS_NAME predicate exists only for "03", so that case binds three parameters and
        // "02" binds two. The bind order below must follow the placeholder order.
        if (metaType.equals("03")) {
            downStream.append("").append(sysNameSchemaName).append(
                    "=? and ");

        }

        downStream.append("").append(tableSchemaName).append("=?\t");
        downStream.append("And\tid=?) c ");
        downStream.append("On\t(a.meta_global_id=c.meta_global_id) ");
        // The ordinals sort by meta_relation_source, then id, sys name, table name and
        // description.
        downStream.append("Order\tBy  5,1,2,3,4");
        StringBuffer upStream = new StringBuffer();
        upStream.append("Select ");
        upStream.append("distinct b.id,");
        upStream.append(sysNameSchemaName).append(",");
        upStream.append(tableSchemaName).append(",");
        upStream.append(tableDescSchemaName).append(",");
        upStream.append("meta_relation_source ");
        upStream.append(",meta_object_type ");
        upStream.append(",meta_relation_id ");
        upStream.append("From\t");
        upStream.append(
                "(select id,sub_id,meta_global_id,sub_meta_global_id,meta_relation_source,meta_relation_id ");
        upStream.append("from ").append("TAP_C_META_UNIT_RELATION").append(") a ");
        upStream.append("Inner Join ");
        upStream.append(NAF_META_TABLE).append(" b ");
        upStream.append("On(a.meta_global_id=b.meta_global_id) ");
        upStream.append("Inner Join (");
        upStream.append("Select\tmeta_global_id ");
        upStream.append("From\t").append(NAF_META_TABLE).append(" b ");
        upStream.append("Where\t");
        if (metaType.equals("03")) {
            upStream.append("").append(sysNameSchemaName).append(
                    "=? and ");
        }

        upStream.append("").append(tableSchemaName).append("=? ");
        upStream.append("\tAnd\tid=?) c ");
        upStream.append("On\t(a.sub_meta_global_id=c.meta_global_id) ");
        upStream.append("Order\tBy  5,1,2,3,4");
        if ("down".equalsIgnoreCase(direction)) {
            sqlString = downStream.toString();
        } else if ("up".equalsIgnoreCase(direction)) {
            sqlString = upStream.toString();
        }
        logger.info(tableName);
        String id = null;
        String tblName = null;
        String sysNamedoc = null;
        // It should be id.sysName.tbl format.
        int pos = tableName.indexOf(".");
        id = tableName.substring(0, pos);
        tblName = tableName.substring(pos + 1, tableName.length());
        pos = tblName.indexOf(".");
        sysNamedoc = tblName.substring(0, pos);
        tblName = tblName.substring(pos + 1, tblName.length());

        // The table is marked before its relations are followed, so a cycle leading back to it is
        // not expanded again.
        if (!processTables.contains(tableName)) {
            processTables.add(tableName);
        }

        List downRelations;
        try {
            dbQueryEngine = new DBQueryEngine();
            dbQueryEngine.createConnection(this.datasourceJndi);
            downRelations = new Vector();
            Vector v = new Vector();
            if (metaType.equals("03")) {
                v.add(0, sysNamedoc);
                v.add(1, tblName);
                v.add(2, id);
            } else {
                v.add(0, tblName);
                v.add(1, id);
            }
            dbQueryEngine.executeQuery(sqlString, v);
            while (dbQueryEngine.next()) {

                HashMap hashMap = new HashMap();
                hashMap.put("ID", dbQueryEngine.getString(1));
                hashMap.put("SYS_NAME", dbQueryEngine.getString(2));
                hashMap.put("TABLE_NAME", dbQueryEngine.getString(3));
                hashMap.put("TABLE_DESC", dbQueryEngine.getString(4));
                hashMap.put("META_RELATION_SOURCE", dbQueryEngine.getString(5));
                hashMap.put("META_OBJECT_TYPE", dbQueryEngine.getString(6));
                hashMap.put("META_RELATION_ID", dbQueryEngine.getString(7));
                hashMap.put("LEVEL", String.valueOf(level));
                hashMap.put("SOURCE_ID", id);
                hashMap.put("SOURCE_TABLE", tblName);
                hashMap.put("SOURCE_SYS", sysNamedoc);
                downRelations.add(hashMap);
            }

        } catch (QueryException ex) {

            ex.printStackTrace();
            throw new MDSException(ex);
        } finally {
            if (dbQueryEngine != null)
                dbQueryEngine.removeDB();
        }

        if (downRelations != null && downRelations.size() > 0) {
            for (int i = 0; i < downRelations.size(); i++) {
                HashMap hashMap = (HashMap) downRelations.get(i);
                String relationTable = (String) hashMap.get("SYS_NAME");
                relationTable += "."
                        + (String) hashMap.get("TABLE_NAME");
                String tdid = (String) hashMap.get("ID");
                relationTable = tdid + "." + relationTable;
                // Rows that point back to this table are dropped. Rows for tables already expanded
                // are still listed but not expanded again.
                if (!relationTable.equals(tableName)) {
                    resultDoc.add(hashMap);
                    if (!processTables.contains(relationTable) && !relationTable.equals(tableName)) {
                        affectReportTable(resultDoc, relationTable,
                                direction, processTables, metaType, level);
                        continue;
                    }
                }
            }
        } else {
            // No related table found: use the model relations of this table.

            List downRelationsForModel = new Vector();
            // The model lookup gets the level this call was entered with.
            downRelationsForModel = getRelationModuleList(id,sysNamedoc, tblName, level - 1);
            if (downRelationsForModel != null && downRelationsForModel.size() > 0) {
                resultDoc.addAll(downRelationsForModel);
            }
        }

    }

    /**
     * 某表的上游为Table时使用
     *
     */
    private void affectReportTableByTable(List<HashMap> resultDoc, String tableName,
            String direction, List processTables, int level)
            throws MDSException {
        // Same walk as affectReportTable, but it matches through TAP_C_META_UNIT_OBJECT on id,
        // SYS_NAME and META_OBJECT_NAME, always joined to TAP_C_META_UNIT_DB.
        DBQueryEngine dbQueryEngine = null;
        level++;
        String sysName = "";
        String tableSchemaName = "TABLE_NAME";
        String sysNameSchemaName = "SYS_NAME";
        String tableDescSchemaName = "TABLE_DESC";
        String sqlString = null;
        String NAF_META_TABLE = "TAP_C_META_UNIT_DB";

        StringBuffer downStream = new StringBuffer();
        downStream.append("Select\t");
        downStream.append("distinct b.id,");
        downStream.append(sysNameSchemaName).append(",");
        downStream.append(tableSchemaName).append(",");
        downStream.append(tableDescSchemaName).append(",");
        downStream.append("meta_relation_source ");
        downStream.append(",meta_object_type ");
        downStream.append(",meta_relation_id ");
        downStream.append("From\t");
        downStream.append(
                "(select id,sub_id,meta_global_id,sub_meta_global_id,meta_relation_source,meta_relation_id  ");
        // Only relation rows whose id equals the parsed id are considered.
        downStream.append("from ").append("TAP_C_META_UNIT_RELATION").append( " where id=?) a ");
        downStream.append("Inner Join " );
                downStream.append("(select b.meta_global_id" );
                downStream.append(",b.id" );
                downStream.append(",b.sys_name" );
        downStream.append(",table_name" );
        downStream.append(",table_desc " );
        downStream.append(",d.meta_object_type " );
        downStream.append("from " ) ;
        downStream.append("TAP_C_META_UNIT_OBJECT") ;
        downStream.append(" b ");
        downStream.append("inner join ");
                downStream.append("TAP_C_META_UNIT_DB") ;
        downStream.append(" d on(b.id=d.id and b.META_OBJECT_NAME=d.TABLE_NAME and b.SYS_NAME=d.SYS_NAME)) " ) ;
        downStream.append("b ") ;
        downStream.append("On\t(a.sub_meta_global_id=b.meta_global_id) ");
        downStream.append("Inner Join (");
        downStream.append("Select\tmeta_global_id ");
        downStream.append("From\t").append("TAP_C_META_UNIT_OBJECT").append(" b ");
        downStream.append("Where id=? and SYS_NAME=? and META_OBJECT_NAME=?) c ");
        downStream.append("On\t(a.meta_global_id=c.meta_global_id) ");
        downStream.append("Order\tBy  5,1,2,3,4");

        sqlString = downStream.toString();
        logger.info(tableName);
        String id = null;
        String tblName = null;
        String sysNamedoc = null;
        // It should be id.sysName.tbl format.
        int pos = tableName.indexOf(".");
        id = tableName.substring(0, pos);
        tblName = tableName.substring(pos + 1, tableName.length());
        pos = tblName.indexOf(".");
        sysNamedoc = tblName.substring(0, pos);
        tblName = tblName.substring(pos + 1, tblName.length());

        if (!processTables.contains(tableName)) {
            processTables.add(tableName);
        }

        List downRelations;
        try {
            dbQueryEngine = new DBQueryEngine();
            dbQueryEngine.createConnection(this.datasourceJndi);
            downRelations = new Vector();
            Vector v = new Vector();
            // The parsed id is bound twice, first for the relation filter and then for the object
            // lookup, followed by sys name and table name in placeholder order.
            v.add(0, id);v.add(1, id);v.add(2, sysNamedoc);v.add(3, tblName);
            dbQueryEngine.executeQuery(sqlString, v);
            while (dbQueryEngine.next()) {

                HashMap hashMap = new HashMap();
                hashMap.put("ID", dbQueryEngine.getString(1));
                hashMap.put("SYS_NAME", dbQueryEngine.getString(2));
                hashMap.put("TABLE_NAME", dbQueryEngine.getString(3));
                hashMap.put("TABLE_DESC", dbQueryEngine.getString(4));
                hashMap.put("META_RELATION_SOURCE", dbQueryEngine.getString(5));
                hashMap.put("META_OBJECT_TYPE", dbQueryEngine.getString(6));
                hashMap.put("META_RELATION_ID", dbQueryEngine.getString(7));
                hashMap.put("LEVEL", String.valueOf(level));
                hashMap.put("SOURCE_ID", id);
                hashMap.put("SOURCE_TABLE", tblName);
                hashMap.put("SOURCE_SYS", sysNamedoc);
                downRelations.add(hashMap);
            }

        } catch (QueryException ex) {

            ex.printStackTrace();
            throw new MDSException(ex);
        } finally {
            if (dbQueryEngine != null)
                dbQueryEngine.removeDB();
        }

        if (downRelations != null && downRelations.size() > 0) {
            for (int i = 0; i < downRelations.size(); i++) {
                HashMap hashMap = (HashMap) downRelations.get(i);
                String relationTable = (String) hashMap.get("SYS_NAME");
                relationTable += "."
                        + (String) hashMap.get("TABLE_NAME");
                String tdid = (String) hashMap.get("ID");
                relationTable = tdid + "." + relationTable;
                // Unlike affectReportTable, rows for tables already expanded are not listed at
                // all.
                if (!relationTable.equals(tableName) && !processTables.contains(relationTable)) {
                    resultDoc.add(hashMap);
                    affectReportTableByTable(resultDoc, relationTable,
                            direction, processTables, level);
                }
            }
        }

    }

    private void affectReportEntity(List<HashMap> resultDoc, String tableName,
            String direction, List processTables, int level)
            throws MDSException {
        // Walks model entities in TAP_C_META_UNIT_MODEL over relation rows with META_RELATION_ID
        // '02'. Names have the form id.logicalName with no sys part. Rows carry no
        // META_OBJECT_TYPE or META_RELATION_ID keys, and SOURCE_SYS is always "".
        DBQueryEngine dbQueryEngine = null;
        level++;
        String sysName = "";
        String tableSchemaName = "";
        String sysNameSchemaName = "";
        String tableDescSchemaName = "";
        String sqlString = "";
        String NAF_META_TABLE = "TAP_C_META_UNIT_MODEL";
        tableSchemaName = "TABLE_LOGI_NAME";
        sysNameSchemaName = "SUBJECT_AREA_NAME as SYS_NAME";
        tableDescSchemaName = "TABLE_NOTES as TABLE_DESC";

        StringBuffer downStream = new StringBuffer();
        downStream.append("Select\t");
        downStream.append("distinct b.id,");
        downStream.append(sysNameSchemaName).append(",");
        downStream.append(tableSchemaName).append(",");
        downStream.append(tableDescSchemaName).append(",");
        downStream.append("meta_relation_source ");
        downStream.append("From\t");
        downStream.append("(select * from ").append("TAP_C_META_UNIT_RELATION").append(" ");
        downStream.append("where META_RELATION_ID='" ).
        append( "02") ;
        downStream.append("') a ");

        downStream.append("Inner Join ");
        downStream.append(NAF_META_TABLE).append(" b ");
        downStream.append("On\t(a.sub_meta_global_id=b.meta_global_id) ");
        downStream.append("Inner Join (");
        downStream.append("Select\tmeta_global_id ");
        downStream.append("From\t").append(NAF_META_TABLE).append(" b ");
        downStream.append("Where ");
        downStream.append(tableSchemaName).append("=?\t");
        downStream.append("And\tid=?) c ");
        downStream.append("On\t(a.meta_global_id=c.meta_global_id) ");
        downStream.append("Order\tBy 1");

        StringBuffer upStream = new StringBuffer();
        upStream.append("Select ");
        upStream.append("distinct b.id,");
        upStream.append(sysNameSchemaName).append(",");
        upStream.append(tableSchemaName).append(",");
        upStream.append(tableDescSchemaName).append(",");
        upStream.append("meta_relation_source ");

        upStream.append("From\t");
        upStream.append("(select * from ").append("TAP_C_META_UNIT_RELATION").append(" ");
        upStream.append("where META_RELATION_ID='" ).
        append( "02") ;
        upStream.append("') a ");
        upStream.append("Inner Join ");
        upStream.append(NAF_META_TABLE).append(" b ");
        upStream.append("On(a.meta_global_id=b.meta_global_id) ");
        upStream.append("Inner Join (");
        upStream.append("Select\tmeta_global_id ");
        upStream.append("From\t").append(NAF_META_TABLE).append(" b ");
        upStream.append("Where ");
        upStream.append(tableSchemaName).append("=? ");
        upStream.append("\tAnd\tid=?) c ");
        upStream.append("On\t(a.sub_meta_global_id=c.meta_global_id) ");
        upStream.append("Order\tBy 1");

        if ("down".equalsIgnoreCase(direction)) {
            sqlString = downStream.toString();
        } else if ("up".equalsIgnoreCase(direction)) {
            sqlString = upStream.toString();
        }

        String id = null;
        String tblName = null;
        // It should be id.tbl format.
        int pos = tableName.indexOf(".");
        id = tableName.substring(0, pos);
        tblName = tableName.substring(pos + 1, tableName.length());

        // Process table itself,to avoid up and down
        // relation is the same one table.
        if (processTables.size() > 1 && processTables.contains(tableName)) {
            // The size check lets a call proceed when the list holds only this name, so a caller
            // that seeds its own name first still gets one query.
            return;
        }

        if (!processTables.contains(tableName)) {
            processTables.add(tableName);
        }

        Vector v = new Vector();
        v.add(0, tblName);
        v.add(1, id);
        List downRelations;
        try {
            dbQueryEngine = new DBQueryEngine();
            dbQueryEngine.createConnection(this.datasourceJndi);
            downRelations = new Vector();
            dbQueryEngine.executeQuery(sqlString, v);

            while (dbQueryEngine.next()) {
                HashMap hashMap = new HashMap();
                hashMap.put("ID", dbQueryEngine.getString(1));
                hashMap.put("SYS_NAME", dbQueryEngine.getString(2));
                hashMap.put("TABLE_NAME", dbQueryEngine.getString(3));
                hashMap.put("TABLE_DESC", dbQueryEngine.getString(4));
                hashMap.put("META_RELATION_SOURCE", dbQueryEngine.getString(5));
                hashMap.put("LEVEL", String.valueOf(level));
                hashMap.put("SOURCE_ID", id);
                hashMap.put("SOURCE_TABLE", tblName);
                hashMap.put("SOURCE_SYS", "");

                downRelations.add(hashMap);
            }

        } catch (QueryException ex) {
            ex.printStackTrace();
            throw new MDSException(ex);
        } finally {
            if (dbQueryEngine != null)
                dbQueryEngine.removeDB();
        }

        if (downRelations != null && downRelations.size() > 0) {
            for (int i = 0; i < downRelations.size(); i++) {
                HashMap hashMap = (HashMap) downRelations.get(i);
                String relationTable = (String) hashMap.get("TABLE_NAME");
                String tdid = (String) hashMap.get("ID");
                relationTable = tdid + "." + relationTable;
                if (!processTables.contains(relationTable) && !tableName.equals(relationTable)) {
                    resultDoc.add(hashMap);
                    // Already processed tables are skipped, so a relation
                    // cycle is not followed again.
                    affectReportEntity(resultDoc, relationTable, direction,
                            processTables, level);
                }
            }
        }

    }

}
