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

public class MDSDAO implements MDSResource {
    private static Logger logger;
    private ResourceBundle rb;
    private String datasourceJndi;

    public List syntaxCompleteScan() throws MDSException {
        DBQueryEngine queryEngine = null;
        DBQueryEngine queryEngine2 = null;
        StringBuffer sb = new StringBuffer("");
        List resultList = new Vector();

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            queryEngine2 = new DBQueryEngine();
            queryEngine2.createConnection(this.datasourceJndi);
            sb.append("exec syntaxCheck_all");
            queryEngine.executeQueryMacro(sb.toString());
            while (queryEngine.next()) {
                HashMap map = new HashMap();
                String strId = queryEngine.getString("ID");   //查询文件id
                String strDescription = queryEngine.getString("Description");   //查询文件信息
                String strMetaGlobalId = queryEngine.getString("META_GLOBAL_ID"); //object:列信息id
                String strSysName = queryEngine.getString("SYS_NAME"); //object:系统名称;（文件）
                String strSysDesc = queryEngine.getString("SYS_DESC"); //object:系统描述;（文件描述）
                String strTableName = queryEngine.getString("TABLE_NAME"); //object:代码表名称;
                String strTableDesc = queryEngine.getString("TABLE_DESC"); //object:代码表描述;
                String strColumnName = queryEngine.getString("COLUMN_NAME"); //object:列名称;
                String strColumnComment = queryEngine.getString("COLUMN_COMMENT"); //object:列描述;
                String strMetaObjectType = queryEngine.getString("META_OBJECT_TYPE"); //object:元对象类别；
                String strMetaObjectDesc = queryEngine.getString("META_OBJECT_DESC"); //object:元对象类别描述；

                map.put("ID", strId);
                map.put("DESCRIPTION", strDescription);
                map.put("META_GLOBAL_ID", strMetaGlobalId);
                map.put("SYS_NAME", strSysName);
                map.put("SYS_DESC", strSysDesc);
                map.put("TABLE_NAME", strTableName);
                map.put("TABLE_DESC", strTableDesc);
                map.put("COLUMN_NAME", strColumnName);
                map.put("COLUMN_COMMENT", strColumnComment);
                map.put("META_OBJECT_TYPE", strMetaObjectType);
                map.put("META_OBJECT_DESC", strMetaObjectDesc);

                String strIncludeName = "";
                StringBuffer sql = new StringBuffer("");
                sql.append("Select\tT1.NAME_MOTHER,T1.NAME_ENG,T2.NAME_MOTHER As NAME_MOTHER_2,T2.NAME_ENG As NAME_ENG_2");
                sql.append(" From (                                                                                    ");
                sql.append("Select\tMETA_GLOBAL_ID,ID,META_CLASS_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME,META_OBJECT_TYPE,NAME_MOTHER,NAME_ENG");
                sql.append(" From\tTAP_C_META_UNIT_DB,TAP_C_META_DICTIONARY                                              ");
                sql.append(" Where\tCOLUMN_COMMENT Like '%'||NAME_MOTHER||'%' and META_GLOBAL_ID='" + strMetaGlobalId + "') T1                                       ");
                sql.append("left Join (                                                                                ");
                sql.append("Select\tMETA_GLOBAL_ID,ID,META_CLASS_ID,SYS_NAME,TABLE_NAME,COLUMN_NAME,META_OBJECT_TYPE,NAME_MOTHER,NAME_ENG");
                sql.append(" From\tTAP_C_META_UNIT_DB,TAP_C_META_DICTIONARY                                              ");
                sql.append(" Where\tCOLUMN_NAME Like  '%'||NAME_ENG||'%' and META_GLOBAL_ID='" + strMetaGlobalId + "') T2                                            ");
                sql.append("\tOn\tT1.ID=T2.ID                                                                           ");
                sql.append("\tAnd\tT1.META_OBJECT_TYPE=T2.META_OBJECT_TYPE                                                     ");
                sql.append("\tAnd\tT1.META_CLASS_ID=T2.META_CLASS_ID                                                     ");
                sql.append("\tAnd\tT1.SYS_NAME=T2.SYS_NAME                                                               ");
                sql.append("\tAnd\tT1.TABLE_NAME=T2.TABLE_NAME                                                           ");
                sql.append("\tAnd\tT1.COLUMN_NAME=T2.COLUMN_NAME ");
                sql.append(" And NAME_MOTHER_2 is NULL ");
                sql.append(" order by 1");

                List lst = queryEngine2.getResultList(sql.toString());
                if (lst != null && lst.size() > 0) {
                    for (int i = 0; i < lst.size(); i++) {
                        String key = "NAME_ENG";
                        String value = (String) ((HashMap) lst.get(i)).get(key);
                        if (i > 0) {
                            strIncludeName += ",";
                        }
                        strIncludeName += value;
                    }
                }

                map.put("INCLUDE_NAME", strIncludeName);
                resultList.add(map);
            }
        } catch (QueryException qe) {
            logger.error(qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
            if (queryEngine2 != null) {
                queryEngine2.removeDB();
            }
        }

        return resultList;
    }

    public List syntaxMatch(String p_Syntax, String p_MethodFlag) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        List resultList = null;

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select NAME_MOTHER");
            sb.append(",NAME_ENG ");
            sb.append("from TAP_C_META_DICTIONARY ");
            if ("1".equals(p_MethodFlag)) {
                sb.append("where '" + p_Syntax + "' like '%'||NAME_MOTHER||'%' and NAME_MOTHER is not null and NAME_MOTHER<>'' ");
            } else if ("0".equals(p_MethodFlag)) {
                sb.append("where '" + p_Syntax + "' like '%'||NAME_ENG||'%' and NAME_ENG is not null and NAME_ENG<>'' ");
            }
            sb.append("order by 1");
            resultList = queryEngine.getResultList(sb.toString());
        } catch (QueryException qe) {
            logger.error(qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return resultList;
    }

    public List queryMDS(String p_Search, String p_Id, String p_ServiceType, String p_MatchType, String p_FileColumnFlag) throws MDSException {
        DBQueryEngine queryEngine = null;
        List resultList = null;

        //文件基础属性
        String strSQLUnitBase = "";
        strSQLUnitBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLUnitBase += ", ID";
        strSQLUnitBase += ", META_CLASS_ID";
        strSQLUnitBase += ", META_CLASS_TYPE_ID";
        strSQLUnitBase += ", SYS_NAME ";
        strSQLUnitBase += ", TABLE_NAME";
        strSQLUnitBase += ",TABLE_DESC";
        strSQLUnitBase += " from " + "TAP_C_META_UNIT";
        strSQLUnitBase += " where id=" + p_Id;
        strSQLUnitBase += " ";

        //列属性
        String strSQLColumnBase = "";
        strSQLColumnBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLColumnBase += ", ID";
        strSQLColumnBase += ", META_CLASS_ID";
        strSQLColumnBase += ", META_CLASS_TYPE_ID";
        strSQLColumnBase += ", SYS_NAME";
        strSQLColumnBase += ", TABLE_NAME";
        strSQLColumnBase += ", TABLE_DESC";
        strSQLColumnBase += ", COLUMN_NAME";
        strSQLColumnBase += ", COLUMN_COMMENT";
        strSQLColumnBase += ", META_GLOBAL_ID";
        strSQLColumnBase += "  from " + "TAP_C_META_UNIT";
        strSQLColumnBase += " where id=" + p_Id;
        strSQLColumnBase += " ";

        //模型模块
        String strSQLModuleBase = "";
        strSQLModuleBase = "select '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLModuleBase += ",ID";
        strSQLModuleBase += ",META_CLASS_TYPE_ID";
        strSQLModuleBase += ",MODULE_ID";
        strSQLModuleBase += ",MODULE_NAME";
        strSQLModuleBase += ",MODULE_DESC";
        strSQLModuleBase += ",META_UNIT_MODULE_FILE_NAME ";
        strSQLModuleBase += "from " + "TAP_C_META_UNIT_MODULE";
        strSQLModuleBase += " ";
        strSQLModuleBase += "where id=" + p_Id;
        strSQLModuleBase += " ";

        //模型关联关系
        String strSQLRelationBase = "";
        strSQLRelationBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLRelationBase += ",META_RELATION_SOURCE ";
        strSQLRelationBase += "  from " + "TAP_C_META_UNIT_RELATION";
        strSQLRelationBase += " where (meta_relation_id='" + "07" + "' ";
        strSQLRelationBase += "or meta_relation_id='" + "01"
                + "') ";

        //ETL文件基础属性
        String strSQLEtlUnitBase = "";
        strSQLEtlUnitBase = "select '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLEtlUnitBase += ", ID";
        strSQLEtlUnitBase += ", META_CLASS_ID";
        strSQLEtlUnitBase += ", META_CLASS_TYPE_ID";
        strSQLEtlUnitBase += ", SYS_NAME ";
        strSQLEtlUnitBase += ", TABLE_NAME";
        strSQLEtlUnitBase += ",TABLE_DESC";
        strSQLEtlUnitBase += ",file_name as META_RELATION_SOURCE ";
        strSQLEtlUnitBase += "  from " + "TAP_C_META_UNIT_MAPPING";
        strSQLEtlUnitBase += " where id=" + p_Id;
        strSQLEtlUnitBase += " ";

        //ETL源表列属性
        String strSQLEtlColumnBase = "";
        strSQLEtlColumnBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLEtlColumnBase += ", ID";
        strSQLEtlColumnBase += ", META_CLASS_ID";
        strSQLEtlColumnBase += ", META_CLASS_TYPE_ID";
        strSQLEtlColumnBase += ", SYS_NAME";
        strSQLEtlColumnBase += ", TABLE_NAME";
        strSQLEtlColumnBase += ", TABLE_DESC";
        strSQLEtlColumnBase += ", COLUMN_NAME";
        strSQLEtlColumnBase += ", COLUMN_DESC";
        strSQLEtlColumnBase += ", META_GLOBAL_ID";
        strSQLEtlColumnBase += ",file_name as META_RELATION_SOURCE ";
        strSQLEtlColumnBase += "  from " + "TAP_C_META_UNIT_MAPPING";
        strSQLEtlColumnBase += " where id=" + p_Id;
        strSQLEtlColumnBase += " ";

        //企标词典表
        String strSQLDictionaryBase = "";
        strSQLDictionaryBase = "select distinct '" + p_ServiceType + "' as RESULT_TYPE";
        strSQLDictionaryBase += ",NAME_MOTHER";
        strSQLDictionaryBase += ",NAME_ENG";
        strSQLDictionaryBase += ",ID ";
        strSQLDictionaryBase += "  from " + "TAP_C_META_DICTIONARY";
        strSQLDictionaryBase += " where id=" + p_Id;
        strSQLDictionaryBase += " ";


        //正确字符处理
        p_Search = p_Search.trim();
        if (Integer.parseInt(p_MatchType) == 0 /*模糊*/) {
            p_Search = p_Search.replaceAll("_", "^_");
        }


        if (!"".equals(p_Search)) {
            switch (Integer.parseInt(p_MatchType)) {
                //1. 模糊查询
                case 0:
                    //文件
                    strSQLUnitBase += " AND (TABLE_NAME LIKE '%" + p_Search
                            + "%' ESCAPE '^' or TABLE_DESC LIKE '%" + p_Search + "%' ESCAPE '^')";
                    //列
                    strSQLColumnBase += " AND (COLUMN_NAME LIKE '%" + p_Search
                            + "%' ESCAPE '^' or COLUMN_COMMENT LIKE '%" + p_Search + "%' ESCAPE '^')";
                    //模块
                    strSQLModuleBase += " And MODULE_NAME like '%" + p_Search + "%' ESCAPE '^' ";
                    //模型关联关系
                    strSQLRelationBase += " and META_RELATION_SOURCE like '%" + p_Search + "%' ESCAPE '^' ";

                    //ETL文件基础属性
                    strSQLEtlUnitBase += " and table_name like '%" + p_Search + "%' ESCAPE '^' ";

                    //ETL列属性
                    strSQLEtlColumnBase += " and column_name like '%" + p_Search + "%' ESCAPE '^' ";

                    //企标词典表
                    strSQLDictionaryBase += " AND (NAME_MOTHER like '%" + p_Search
                            + "%' ESCAPE '^' OR  NAME_ENG like '%" + p_Search + "%' ESCAPE '^')";

                    break;

                //2. 精确查询
                case 1:
                    //文件
                    strSQLUnitBase += " AND (TABLE_NAME = '" + p_Search
                            + "' or TABLE_DESC = '" + p_Search + "')";
                    //列
                    strSQLColumnBase += " AND (COLUMN_NAME = '" + p_Search
                            + "' or COLUMN_COMMENT = '" + p_Search + "')";
                    //模块
                    strSQLModuleBase += " And MODULE_NAME = '" + p_Search + "' ";
                    //模型关联关系
                    strSQLRelationBase += " and META_RELATION_SOURCE = '" + p_Search + "' ";

                    //ETL文件基础属性
                    strSQLEtlUnitBase += " and table_name = '" + p_Search + "' ";

                    //ETL列属性
                    strSQLEtlColumnBase += " and column_name = '" + p_Search + "' ";

                    //企标词典表
                    strSQLDictionaryBase += " AND (NAME_MOTHER = '" + p_Search + "' OR  NAME_ENG = '" + p_Search + "')";

                    break;
            }
        }

        //1.文件基础属性
        strSQLUnitBase += " order by ID,SYS_NAME,TABLE_NAME";

        //2.列属性
        strSQLColumnBase += " order by ID,SYS_NAME,TABLE_NAME,COLUMN_NAME";

        //3.模型模块
        strSQLModuleBase += " order by MODULE_ID ";

        //4.模块关联关系
        strSQLRelationBase += " order by meta_relation_source";

        //5.ETL文件基础属性
        strSQLEtlUnitBase += " order by file_name";

        //6.ETL列属性
        strSQLEtlColumnBase += " order by file_name";

        try {
            String strSQL = "";

            if (p_ServiceType.equals("03")
                    || p_ServiceType.equals("01")) {
                if (p_FileColumnFlag.equals("1")) {
                    strSQL = strSQLUnitBase;

                } else {
                    strSQL = strSQLColumnBase;
                }
            } else if (p_ServiceType.equals("02")) {
                if (p_FileColumnFlag.equals("1")) {

                    strSQL = strSQLEtlUnitBase;
                } else {
                    strSQL = strSQLEtlColumnBase;
                }
            } else if (p_ServiceType.equals("04")) {
                strSQL = strSQLModuleBase;
            } else if (p_ServiceType.equals("05")) {
                strSQL = strSQLRelationBase;
            } else if (p_ServiceType.equals("06")) {
                //企标词典表
                strSQL = strSQLDictionaryBase;
            }
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);

            resultList = queryEngine.getResultList(strSQL);
        } catch (QueryException qe) {
            logger.error(qe.getMessage());
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return resultList;
    }

    public HashMap getTableInfo(String p_Id, String p_SysName, String p_TableName, String p_MetaClassTypeId) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        String strTableName = "";
        strTableName = "TABLE_NAME";
        String strTableNmae = "";
        if (p_MetaClassTypeId.equals("03")) {
            strTableNmae = "TAP_C_META_UNIT_DB";
        } else if (p_MetaClassTypeId.equals("02")) {
            strTableNmae = "TAP_C_META_UNIT_MAPPING";
        } else if (p_MetaClassTypeId.equals("01")) {
            strTableNmae = "TAP_C_META_UNIT_MODEL";

        } else {
            throw new MDSException("Can not understand meta_class_type_id:" + p_MetaClassTypeId);
        }

        List resultList = null;
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select distinct ID,META_CLASS_ID");
            if (p_MetaClassTypeId.equals("01")) {
                sb.append(",SUBJECT_AREA_NAME,TABLE_LOGI_NAME as TABLE_NAME,TABLE_NOTES as TABLE_DESC ,META_OBJECT_TYPE,META_CLASS_TYPE_ID ");
            } else {
                sb.append(",SYS_NAME,TABLE_NAME,TABLE_DESC,META_OBJECT_TYPE,META_CLASS_TYPE_ID ");
            }
            sb.append("from " + strTableNmae + " where id=" + p_Id + " and " + strTableName + "='" + p_TableName + "'");
            if (p_MetaClassTypeId.equals("03")) {
                sb.append(" and " + "sys_name" + "='" + p_SysName + "' ");
            }
            resultList = queryEngine.getResultList(sb.toString());

            if (resultList != null && resultList.size() > 0) {
                return (HashMap) resultList.get(0);
            }
        } catch (QueryException qe) {
            logger.error(rb.getString("070015"), qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return null;
    }

    public HashMap getTableInfo(String p_SysName, String p_TableName) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        String strTableName = "";
        String strTableNmae = "TAP_C_META_UNIT_DB";
        List resultList = null;

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select distinct ID,META_CLASS_ID,SYS_NAME,TABLE_NAME,TABLE_DESC,META_OBJECT_TYPE,META_CLASS_TYPE_ID from " + strTableNmae + " ");
            sb.append("where sys_name='" + p_SysName + "' and table_name='" + p_TableName + "' order by ID,SYS_NAME ");

            resultList = queryEngine.getResultList(sb.toString());

            if (resultList != null && resultList.size() > 0) {
                return (HashMap) resultList.get(0);
            }
        } catch (QueryException qe) {
            logger.error(rb.getString("070015"), qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return null;
    }

    public HashMap getColumnInfo(String p_Id, String p_MetaClassTypeId) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        String strTableName = "";
        String strTableNmae = "";
        if (p_MetaClassTypeId.equals("03")) {
            strTableNmae = "TAP_C_META_UNIT_DB";
        } else if (p_MetaClassTypeId.equals("02")) {
            strTableNmae = "TAP_C_META_UNIT_MAPPING";
        } else {
            throw new MDSException("Can not understand meta_class_type_id:" + p_MetaClassTypeId);
        }

        List resultList = null;
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select ID,META_GLOBAL_ID,META_CLASS_ID,SYS_NAME,TABLE_NAME,TABLE_DESC,COLUMN_NAME,COLUMN_COMMENT,META_OBJECT_TYPE,META_CLASS_TYPE_ID from ");
            sb.append(strTableNmae + " ");
            sb.append("where meta_global_id=" + p_Id + " ");
            resultList = queryEngine.getResultList(sb.toString());

            if (resultList != null && resultList.size() > 0) {
                return (HashMap) resultList.get(0);
            }
        } catch (QueryException qe) {
            logger.error(rb.getString("070015"), qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return null;
    }

    public List getHistoryCodeTableList(String p_Id, String p_TableName, String p_NewCode, String p_ConvertCode) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        List resultList = null;

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select a.sys_name,a.table_name,a.table_desc ");
            sb.append("From(                                       ");
            sb.append("Select\tsys_name,table_name,table_desc    ");
            sb.append("From\ttap_c_meta_unit_db                     ");
            sb.append("Where\tid=" + p_Id + "                             ");
            sb.append("\tAnd\tcolumn_name='" + p_NewCode + "') a Inner Join   ");
            sb.append("\t(Select\tsys_name,table_name                ");
            sb.append("From\ttap_c_meta_unit_db                     ");
            sb.append("Where\tid=" + p_Id + "                              ");
            sb.append("\tAnd\tcolumn_name='" + p_ConvertCode + "') b                ");
            sb.append("\tOn\ta.sys_name=b.sys_name                  ");
            sb.append("\tAnd\ta.table_name=b.table_name              ");

            if (p_TableName != null && p_TableName.trim().length() > 0) //有表名输入的场合
            {
                sb.append("And a.table_name like '%" + p_TableName + "%'   ");
            }

            sb.append("Order\tBy 1,2                               ");

            resultList = queryEngine.getResultList(sb.toString());
        } catch (QueryException qe) {
            logger.error(qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return resultList;
    }

    public List getCodeTableList(String p_FileName, String p_MethodFlag) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer sb = new StringBuffer("");
        List resultList = null;

        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sb.append("Select\tid,sys_name,table_name,'' as table_desc ");
            sb.append("From\tTAP_C_META_UNIT_DB ");
            if ("0".equals(p_MethodFlag)) /*精确*/ {
                int intIndex = p_FileName.indexOf(".");
                String strId = p_FileName.substring(0, intIndex);
                String strFileName = p_FileName.substring(intIndex + 1, p_FileName.length());

                sb.append("Where id=" + strId + " and sys_name='" + strFileName + "'");

            } else if ("1".equals(p_MethodFlag)) /*模糊*/ {
                p_FileName = p_FileName.replaceAll("_", "^_");
                sb.append("Where table_name like '%" + p_FileName + "%' ESCAPE '^' ");
            }
            sb.append(" and META_OBJECT_TYPE='" + "01" + "'");
            sb.append(" group by 1,2,3,4 ");
            sb.append(" Order\tBy 2,3");

            resultList = queryEngine.getResultList(sb.toString());
        } catch (QueryException qe) {
            logger.error(qe);
            throw new MDSException(qe);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }

        return resultList;
    }
}
