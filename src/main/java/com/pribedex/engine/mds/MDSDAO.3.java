package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * @Title: MDSDAO
 * @Package com.pribedex.engine.mds
 * @Description: 元数据服务DAO类，用来支持元数据服务的后台的数据库访问
 */
public class MDSDAO implements MDSResource {
    /** 日志定义 */
    private static Logger logger;

    /** 资源文件定义 */
    private ResourceBundle rb;

    /** 数据库连接JNDI定义 */
    private String datasourceJndi;

    /**
     * 根据数据库元数据的meta_global_id获取模型属性列表数据 getAttribute By Table
     *
     * @param objTableLogiName
     *            String
     * @return List
     * @throws MDSException
     */
    public List getAttributeListFromModelByTable(String objTableLogiName)
            throws MDSException {
        List resultList = null;
        DBQueryEngine queryEngine = null;
        String whereStr = "";
        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            StringBuffer sQuery = new StringBuffer();
                sQuery.append("select COLUMN_LOGI_NAME,COLUMN_COMMENT,COLUMN_ORDER ,COLUMN_NOTES ,IS_PK ,TABLE_PHY_NAME,");
                sQuery.append("TABLE_NOTES,TABLE_COMMENT,COLUMN_PHY_NAME,COLUMN_FORMAT,DATA_TYPE ,IS_NULL ,SUBJECT_AREA_NAME ,TABLE_LOGI_NAME from ");
                sQuery.append("TAP_C_META_UNIT_MODEL where (TABLE_PHY_NAME,COLUMN_PHY_NAME) in (select TABLE_NAME,COLUMN_NAME from TAP_C_META_UNIT_DB where meta_global_id=");
                sQuery.append(objTableLogiName).append(")");
            resultList = queryEngine.getResultList(sQuery.toString());
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 获取元数据表（或模型信息）的历史版本日期信息并同时显示其所在的域 Get Valid Version List
     *
     * @param dbId
     *            String
     * @return List
     * @throws MDSException
     */
    public List getValidVersionList(String dbId, String metaClassTypeId,
                                    String startDate, String endDate) throws MDSException {
        List resultList = null;
        DBQueryEngine queryEngine = null;
        String whereStr = "";
        String modelHisTableName = "";
        if (metaClassTypeId.equals("03")) {
            modelHisTableName = "TAP_C_META_UNIT_DB_HIS"; //以下方法是获取同一域内的历史信息
        } else if (metaClassTypeId.equals("01")) {
            modelHisTableName = "TAP_C_META_UNIT_MODEL_HIS";
        } else if (metaClassTypeId.equals("02")) {
            modelHisTableName = "TAP_C_META_UNIT_MAPPING_HIS";
        } else if (metaClassTypeId.equals("06")) {
            modelHisTableName = "TAP_C_META_DICTIONARY_HIS";
        } else if (metaClassTypeId.equals("04")) {
            modelHisTableName = "TAP_C_META_UNIT_MODULE_HIS";
        } else if (metaClassTypeId.equals("05")) {
            modelHisTableName = "TAP_C_META_UNIT_RELATION_HIS";
        }

        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            StringBuffer sQuery = new StringBuffer();
            sQuery
                    .append("select a.id,label,start_date,end_date,meta_class_type_id from (select id,start_date,end_date,meta_class_type_id from ")
                    .append(modelHisTableName).append(" where id=").append(
                            dbId).append("");// 得到包含元数据dbId的域的id
            if (startDate != null && endDate != null
                    && startDate.trim().length() > 0 && endDate.trim().length() > 0) {
                sQuery.append(" and start_date>=date '").append(startDate)
                        .append("' and end_date<=date '").append(endDate)
                        .append("'");
            }
            sQuery
                    .append(" group by 1,2,3,4) a,TAP_C_APPLICATION b where a.id=b.id");

            resultList = queryEngine.getResultList(sQuery.toString());
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 获取元数据表（或模型信息）的历史版本日期信息 Get Valid Version List
     *
     * @param startDate
     *            String
     * @param endDate
     *            String
     * @return List
     * @throws MDSException
     */
    public List getValidVersionList(String startDate, String endDate)
            throws MDSException {
        List resultList = null;
        DBQueryEngine queryEngine = null;
        String whereStr = "";
        String modelHisTableName = "TAP_C_META_UNIT_DB_HIS"; //以下只是获取表的历史日期信息

        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            StringBuffer sQuery = new StringBuffer();
            sQuery.append("select start_date,end_date from ").append(
                    modelHisTableName).append(" ");
            if (startDate != null && endDate != null
                    && startDate.trim().length() > 0 && endDate.trim().length() > 0) {
                sQuery.append(" where start_date>=date '").append(startDate)
                        .append("' and end_date<=date '").append(endDate)
                        .append("'");
            }
            sQuery.append(" group by 1,2 ");

            resultList = queryEngine.getResultList(sQuery.toString());
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 方法用来根据传入的应用程序的ID和资源的类型ID来获取所在域的历史信息
     *
     * @param appId
     * @param metaClassTypeId
     * @return
     * @throws MDSException
     */
    public List getAppValidVersionList(String appId, String metaClassTypeId)
            throws MDSException {
        List resultList = null;
        DBQueryEngine queryEngine = null;
        String sQuery1 = "";
        String modelHisTableName = "";
        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sQuery1 = "Select\tstart_date,end_date from ";
            if (metaClassTypeId.equals("03")) {
                sQuery1 += "TAP_C_META_UNIT_DB_HIS";
            } else if (metaClassTypeId.equals("01")) {
                sQuery1 += "TAP_C_META_UNIT_MODEL_HIS";
            } else if (metaClassTypeId.equals("02")) {
                sQuery1 += "TAP_C_META_UNIT_MAPPING_HIS";
            } else if (metaClassTypeId.equals("06")) {
                sQuery1 += "TAP_C_META_DICTIONARY_HIS";
            } else if (metaClassTypeId.equals("04")) {
                sQuery1 += "TAP_C_META_UNIT_MODULE_HIS";
            } else if (metaClassTypeId.equals("05")) {
                sQuery1 += "TAP_C_META_UNIT_RELATION_HIS";
            } else {
                throw new MDSException("NOT SUPPORT META_CLASS_TYPE_ID:"
                        + metaClassTypeId);
            }
            sQuery1 += " group by start_date,end_date ";
            sQuery1 += " order by start_date desc";
            resultList = queryEngine.getResultList(sQuery1);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 获取权限范围内所有域的历史版本信息 Get Valid Version List
     *
     * @return List
     * @throws MDSException
     */
    public List getValidVersionList() throws MDSException {
        List allDomainHisInfoList = new Vector();
        List resultList = null;
        DBQueryEngine queryEngine = null;
        String whereStr = "";
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            // 先从数据库中取得所有域的树结构关系
            List treeList = queryEngine
                    .getResultList("select ID,PAR_ID from TAP_C_META_APP order by 1");
            // 取得所有权限操作范围内的域的ID以及名称
            String metaAppSql = "Select a.ID,LABEL,Description from TAP_C_META_APP a,TAP_C_APPLICATION b where a.PAR_ID=-1 and a.ID=b.ID order by 1";
            resultList = queryEngine.getResultList(metaAppSql);
            if (resultList == null)
                return null;
            for (int i = 0; i < resultList.size(); i++) {
                HashMap versionHisMap = null;
                HashMap map = (HashMap) resultList.get(i);
                String metaDomainId = (String) map.get("ID");
                String metaDomainName = (String) map.get("LABEL");

                // 取得一个域下面的所有元数据ID(包括子域的和资源的)
                List allSubDomainAndResourceList = new Vector();
                _getDomainAllApps(metaDomainId, treeList,
                        allSubDomainAndResourceList);
                // 如果该域下有元数据则获取该域的最新生效版本信息
                if (allSubDomainAndResourceList != null
                        && allSubDomainAndResourceList.size() > 0) {
                    StringBuffer metaIdListString = StringUtil
                            .toSqlInString(allSubDomainAndResourceList);
                    String sQuery = "select max(start_date) as START_DATE from (";
                    sQuery += "Select\tid,start_date,end_date ";
                    sQuery += "From\ttap_c_meta_log ";
                    sQuery += "Where\tMETA_STATUS_ID='02' and LOCK_ID='0' ";
                    sQuery += "And ID in (" + metaIdListString.toString()
                            + ") ";
                    sQuery += "Group\tBy id,start_date,end_date,meta_status_id";
                    sQuery += ") a ";
                    List queryList = queryEngine.getResultList(sQuery);
                    if (queryList != null && queryList.size() > 0) {
                        versionHisMap = (HashMap) queryList.get(0);
                    }
                }

                HashMap domainMap = new HashMap();
                domainMap.put("ID", metaDomainId);
                domainMap.put("DOMAIN_NAME", metaDomainName);
                if (versionHisMap != null) {
                    domainMap.put("VERSION_INFO", versionHisMap);
                }
                allDomainHisInfoList.add(domainMap);
            }
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return allDomainHisInfoList;
    }

    /**
     * 用来将元数据的生效日期表数据还原 并且要改元数据主表数据的生效时间
     *
     * @param metaId
     * @param geomtSysDate
     * @return
     * @throws MDSException
     */
    public int versionReback(String metaId, String geomtSysDate)
            throws MDSException {
        DBQueryEngine queryEngine = null;
        if (geomtSysDate.equals("2100-01-01")) {
            //根据条件提前进行回溯判断
            return 1;//说明此版本为当前版本
        }
        // 调用存储过程versionReback(metaId,开始日期,结束日期)
        String exeSQL = ";exec versionReback('" + metaId + "','" + geomtSysDate
                + "','" + "2100-01-01" + "')";
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            queryEngine.executeUpdate(exeSQL);
            return 1;
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
    }

    /**
     * 一致性检查主方法 对每个不重复的"库.表"调用存储过程consistanceCheck_DB
     *
     * @param checkContent
     * @param tables
     * @return
     * @throws MDSException
     */
    public List consistanceCheck(String checkContent, String[] tables)
            throws MDSException {
        List result = null;
        List resultList = null;
        DBQueryEngine queryEngine = null;
        result = new Vector();
        resultList = null;
        List uniqueTableList = new Vector();
        String sysName = null;
        String tableName = null;
        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            for (int i = 0; i < tables.length; i++) {
                String table = tables[i];
                if (uniqueTableList.contains(table))
                    continue;
                uniqueTableList.add(table);
                int pos = table.indexOf(".");
                sysName = table.substring(0, pos);
                tableName = table.substring(pos + 1, table.length());
                StringBuffer sQuery = new StringBuffer("");
                sQuery.append("exec consistanceCheck_DB");
                sQuery.append('(').append(checkContent).append(',').append(
                        sysName).append(',').append('\'').append(tableName)
                        .append('\'').append(')');
                resultList = queryEngine.getResultListMacro(sQuery.toString());
                if (resultList != null && resultList.size() > 0) {
                    result.addAll(resultList);
                }
            }
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return result;
    }

    /**
     * 调用存储过程consistanceCheck_Table进行一致性检查
     *
     * @param checkType
     * @param sysId
     * @param objectId
     * @param objectId4ColName
     * @return
     * @throws MDSException
     */
    public List consistanceCheck(String checkType, String sysId,
                                 String objectId, String objectId4ColName) throws MDSException {
        DBQueryEngine queryEngine = null;
        List resultList = null;
        StringBuffer sQuery = new StringBuffer("");
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            sQuery.append("exec consistanceCheck_Table");
            sQuery.append('(').append(checkType).append(',').append(sysId)
                    .append(',').append('\'').append(objectId).append('\'')
                    .append(',').append('\'').append(objectId4ColName).append(
                            '\'').append(')');
            resultList = queryEngine.getResultListMacro(sQuery.toString());
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }

    /**
     * 方法用来比较资源当前版本与一个历史版本的差异
     *
     * @param id
     *            待比较的ID
     * @param metaClassTypeId
     *            元数据的种类
     * @param flag
     *            比较边界
     * @param startDate1
     *            日志开始时间1
     * @param startDate2
     *            日志开始时间2
     * @param isChangeOrder
     *            差异排序属性发生改变时是否重新排序显示
     * @return HashMap 包含KEY、TITLE和RESULT
     * @throws MDSException
     */
    public HashMap versionCheck(String id, String metaClassTypeId,
                                String flag, String startDate1, String startDate2, String isChangeOrder)
            throws MDSException {
        DBQueryEngine queryEngine = null;
        List resultList = null;
        String key[] = null; // 互动需要对比的字段信息
        String title[] = null; // 互动需要对比的字段说明
        HashMap map = new HashMap();
        StringBuffer buffer = new StringBuffer("");
        try {
            queryEngine = new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            // 根据元数据种类选择比较用的存储过程
            if (metaClassTypeId.equals("03")) {
                buffer.append("exec versionCheckDB");
                key = new String[]{"SYS_NAME", "TABLE_NAME", "TABLE_DESC",
                        "COLUMN_NAME", "COLUMN_COMMENT", "DATA_TYPE", "IS_PK"};
                title = new String[]{"数据库", "表", "描述", "字段", "描述", "类型",
                        "是否为主键"};
            } else if (metaClassTypeId.equals("01")) {
                buffer.append("exec versionCheckModel");
                key = new String[]{"SUBJECT_AREA_NAME", "TABLE_LOGI_NAME",
                        "COLUMN_LOGI_NAME", "TABLE_PHY_NAME", "COLUMN_PHY_NAME",
                        "COLUMN_FORMAT", "DATA_TYPE", "IS_NULL", "IS_PK"};
                title = new String[]{"主题", "实体", "属性", "表名", "字段", "格式",
                        "类型", "是否为空", "是否为主键"};
            } else if (metaClassTypeId
                    .equals("02")) {
                buffer.append("exec versionCheckMapping");
                key = new String[]{"FILE_NAME", "TABLE_NAME", "TABLE_DESC",
                        "COLUMN_NAME", "COLUMN_DESC", "DATA_TYPE", "IS_PK",
                        "COLUMN_ETL_STRATEGY"};
                title = new String[]{"文件", "表", "描述", "字段", "描述", "类型",
                        "是否为主键", "加载策略"};
            } else if (metaClassTypeId
                    .equals("05")) {
                buffer.append("exec versionCheckDBRel");
                key = new String[]{"META_RELATION_SOURCE",
                        "META_RELATION_COUNT"};
                title = new String[]{"脚本", "关系数量"};
            } else if (metaClassTypeId
                    .equals("06")) {
                buffer.append("exec versionCheckDictionary");
                key = new String[]{"NAME_MOTHER", "NAME_ENG"};
                title = new String[]{"名词", "英文"};
            } else if (metaClassTypeId
                    .equals("04")) {
                buffer.append("exec versionCheckApplication");
                key = new String[]{"MODULE_ID", "MODULE_NAME", "MODULE_DESC",
                        "META_UNIT_MODULE_FILE_NAME"};
                title = new String[]{"模块ID", "名称", "描述", "处理脚本"};
            } else {
                throw new MDSException("Not support META_CLASS_TYPE:"
                        + metaClassTypeId);
            }

            buffer.append('(').append(id).append(",'").append(flag).append(
                            "','").append(startDate1).append("','").append(
                            startDate2)
                    .append("','").append(isChangeOrder).append("')");
            resultList = queryEngine.getResultListMacro(buffer.toString());
        } catch (QueryException e) {
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        map.put("KEY", key);
        map.put("TITLE", title);
        map.put("RESULT", resultList);
        return map;
    }

    /**
     * 方法用来在供元数据管理的正常查询页面使用 验证库表脚本能量值
     *
     * @param dbName
     * @param en_sRate
     * @param en_pRate
     * @param db_table
     * @param cri
     * @param isEntity
     * @return
     * @throws MDSException
     */
    public List energyCheck(String dbName, String en_sRate, String en_pRate,
                            String db_table, String cri, boolean isEntity) throws MDSException {
        DBQueryEngine queryEngine = null;
        StringBuffer buffer = new StringBuffer("");
        List resultList = null;
        int pos = 0;
        String sysId = "";
        String objectId = "";

        // 定义不同情况下使用的存储过程
        try {
            queryEngine =new DBQueryEngine();
            queryEngine.createConnection(this.datasourceJndi);
            if (dbName != null && dbName.trim().length() != 0) {
                pos = dbName.indexOf(".");
                sysId = dbName.substring(0, pos);
                objectId = dbName.substring(pos + 1, dbName.length());
                if (db_table != null && db_table.trim().length() != 0) {
                    db_table = db_table.trim();
                    // C 通过库或数据库表 查询属性
                    if (isEntity) {
                        // 描述::调用存储过程exactEnergyCheck_DB_Table(sysId,objectId,tableName,en_sRate,en_pRate)
                        // 数据库库表询指定库表
                        if ("1".equals(cri)) {
                            buffer.append("exec exactEnergyCheck_DB_Table(").append(
                                    sysId).append(',').append("'").append(objectId)
                                    .append("'").append(',').append("'").append(
                                            db_table).append("'").append(',').append(
                                            en_sRate).append(',').append(en_pRate)
                                    .append(");");
                        } else {
                            // tag=C
                            // 描述:调用存储过程exactEnergyCheckC_DB_Table(sysId,objectId,db_table,en_sRate,en_pRate)
                            buffer.append("exec exactEnergyCheckC_DB_Table(").append(
                                    sysId).append(',').append("'").append(objectId)
                                    .append("'").append(',').append("'").append(
                                            db_table).append("'").append(',').append(
                                            en_sRate).append(',').append(en_pRate)
                                    .append(");");
                        }
                    } else {
                        // 描述:调用存储过程energyCheck_DB_Table(sysId,objectId,tableName,en_sRate,en_pRate)
                        if ("1".equals(cri)) {
                            buffer.append("exec energyCheck_DB_Table(").append(
                                    sysId).append(",'").append(objectId).append(
                                    "','").append(db_table).append("',").append(
                                            en_sRate).append(",").append(en_pRate)
                                    .append(");");
                        } else {
                            // tag=C
                            // 描述:调用存储过程energyCheckC_DB_Table(sysId,objectId,db_table,en_sRate,en_pRate)
                            buffer.append("exec energyCheckC_DB_Table(").append(
                                    sysId).append(",'").append(objectId).append(
                                    "','").append(db_table).append("',").append(
                                            en_sRate).append(",").append(en_pRate)
                                    .append(");");
                        }
                    }
                } else {
                    // C 通过库查询属性
                    if ("1".equals(cri)) {
                        // 描述:调用存储过程energyCheck_DB_NoTable(sysId,objectId,en_sRate,en_pRate)
                        buffer.append("exec energyCheck_DB_NoTable(").append(
                                sysId).append(",'").append(objectId).append(
                                "',").append(en_sRate).append(",").append(
                                        en_pRate).append(");");
                    } else {
                        // tag=C
                        // 描述:调用存储过程energyCheckC_DB_NoTable(sysId,objectId,en_sRate,en_pRate)
                        buffer.append("exec energyCheckC_DB_NoTable(").append(
                                sysId).append(",'").append(objectId).append(
                                "',").append(en_sRate).append(",").append(
                                        en_pRate).append(");");
                    }
                }
            } else {
                if (db_table != null && db_table.trim().length() != 0) {
                    objectId = db_table.trim();
                    // C 通过表查询属性
                    if (isEntity) {
                        // 描述:调用存储过程exactEnergyCheck_NoDB_Table(tableName,en_sRate,en_pRate)
                        if ("1".equals(cri)) {
                            buffer.append("exec exactEnergyCheck_NoDB_Table('")
                                    .append(objectId).append("',").append(
                                            en_sRate).append(",").append(
                                                    en_pRate).append(");");
                        } else {
                            // tag=C
                            // 描述:调用存储过程exactEnergyCheckC_NoDB_Table(tableName,en_sRate,en_pRate)
                            buffer.append("exec exactEnergyCheckC_NoDB_Table('")
                                    .append(objectId).append("',").append(
                                            en_sRate).append(",").append(
                                                    en_pRate).append(");");
                        }
                    } else {
                        // 描述:调用存储过程energyCheck_NoDB_Table(tableName,en_sRate,en_pRate)
                        if ("1".equals(cri)) {
                            buffer.append("exec energyCheck_NoDB_Table('")
                                    .append(objectId).append("',").append(
                                            en_sRate).append(",").append(
                                                    en_pRate).append(");");
                        } else {
                            // tag=C
                            // 描述:调用存储过程energyCheckC_NoDB_Table(tableName,en_sRate,en_pRate)
                            buffer.append("exec energyCheckC_NoDB_Table('").append(
                                    objectId).append("',").append(en_sRate).append(
                                    ",").append(en_pRate).append(");");
                        }
                    }
                } else {
                    // C 只有属性能量值
                    if ("1".equals(cri)) {
                        // 描述:调用存储过程energyCheck_NoDB_NoTable(en_sRate,en_pRate)
                        buffer.append("exec energyCheck_NoDB_NoTable(").append(
                                en_sRate).append(",").append(en_pRate).append(
                                ");");
                    } else {
                        // tag=C
                        // 描述:调用存储过程energyCheckC_NoDB_NoTable(en_sRate,en_pRate)
                        buffer.append("exec energyCheckC_NoDB_NoTable(").append(
                                en_sRate).append(",").append(en_pRate).append(
                                ");");
                    }
                }
            }
            resultList = queryEngine.getResultListMacro(buffer.toString());
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (queryEngine != null) {
                queryEngine.removeDB();
            }
        }
        return resultList;
    }
}
