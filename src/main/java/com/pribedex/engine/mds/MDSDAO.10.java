package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MDSDAO implements MDSResource {
	
	private ResourceBundle rb;
	
	private static Logger logger;
	
	private String datasourceJndi;

    /**
     * 查询表字段关联关系
     * @param globalId1
     * @param globalId2
     * @return
     * @throws MDSException
     */
	public List getTableColumnRelation(String globalId1, String globalId2)
			throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			sql = new StringBuffer()
					.append(" select a.id as source_id,a.sys_name as source_sys,a.table_name as source_table,a.column_name as source_column")
					.append(",b.id as target_id,b.sys_name as target_sys ,b.table_name as target_table,b.column_name as target_column,")
					.append("META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source ,meta_relation_id")
					.append(" from TAP_C_META_UNIT_RELATION")
					.append(" c inner join ")
					.append("(select id,meta_global_id,sys_name,table_name,column_name")
					.append(" from TAP_C_META_UNIT_DB")
					.append(" where meta_global_id=")
					.append(globalId1)
					.append(" ) a ")
					.append("on (c.meta_global_id=a.meta_global_id) ")
					.append("inner join ").append("(select id,meta_global_id")
					.append(",sys_name")
					.append(",table_name")
					.append(",column_name ")
					.append("from ").append("TAP_C_META_UNIT_DB").append(" ")
					.append("where meta_global_id=")
					.append(globalId2).append(" ) b ")
					.append("on (c.sub_meta_global_id=b.meta_global_id) ")
					.append("order by 1,2,3,4").toString();
			resultList = dbQueryEngine.getResultList(sql);
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}
	
	/**
     * 获取库表 地图的历史版本
     * 
     * @param globalId
     * @return
     * @throws MDSException
     */
	public List getDBHistoryVersion(String globalId, String sysName,
			String tableName) throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			sql = new StringBuffer().append(" Select start_date ,end_date ")
					.append(" From TAP_C_META_UNIT_DB_HIS ")
					.append("Where\tid = ").append(globalId)
					.append(" And\tsys_name = '").append(sysName).append("' ")
					.append(" And\ttable_name='").append(tableName).append("' ")
					.append(" group by 1,2 ").toString();
			resultList = dbQueryEngine.getResultList(sql);
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}

	/**
     * 获取模型 地图的历史版本
     * 
     * @param globalId
     * @return
     * @throws MDSException
     */
	public List getModelHistoryVersion(String globalId, String tableName)
			throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			sql = new StringBuffer().append(" Select start_date ,end_date ")
					.append(" From TAP_C_META_UNIT_MODEL_HIS ")
					.append("Where\tid = ").append(globalId)
					.append(" And\ttable_logi_name='").append(tableName).append("' ")
					.append(" group by 1,2 ").toString();
			resultList = dbQueryEngine.getResultList(sql);
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}

	/**
     * 获取库字段版本历史
     * 
     * @param globalId
     * @return
     * @throws MDSException
     */
	public List getDBColumnHistoryVersion(String globalId, String sysName,
			String tableName, String startDate, String endDate)
			throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			sql = new StringBuffer()
					.append(" Select\tcolumn_name ,column_comment ,data_type ,is_pk ")
					.append(" From\tTAP_C_META_UNIT_DB_HIS ")
					.append("Where\tid = ").append(globalId)
					.append(" And\tsys_name = '").append(sysName).append("' ")
					.append(" And\ttable_name='").append(tableName).append("' ")
					.append(" And\tstart_date='").append(startDate).append("' ")
					.append("\tAnd\tend_date='").append(endDate).append("' ")
					.append(" order by COLUMN_ID ").toString();
			resultList = dbQueryEngine.getResultList(sql);
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}

	/**
     * 获取模型属性版本历史
     * 
     * @param globalId
     * @return
     * @throws MDSException
     */
	public List getModelAttrHistoryVersion(String globalId, String tableName,
			String startDate, String endDate) throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			sql = new StringBuffer()
					.append(" Select\tCOLUMN_LOGI_NAME ,COLUMN_PHY_NAME,COLUMN_FORMAT,data_type ,IS_NULL ,is_pk ")
					.append(" From\tTAP_C_META_UNIT_MODEL_HIS ")
					.append("Where\tid = ").append(globalId)
					.append(" And\ttable_logi_name='").append(tableName).append("' ")
					.append(" And\tstart_date='").append(startDate).append("' ")
					.append("\tAnd\tend_date='").append(endDate).append("' ")
					.append(" order by META_GLOBAL_ID ").toString();
			resultList = dbQueryEngine.getResultList(sql);
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}

	/**
	 * 版本相同点检查
	 * 
	 * @param globalId
	 * @param sysName
	 * @param tableName
	 * @param metaClassId
	 * @param v1StartDate
	 * @param v1EndDate
	 * @param v2StartDate
	 * @param v2EndDate
	 * @return
	 * @throws MDSException
	 */
	public HashMap singleVersionCheck(String globalId, String sysName,
			String tableName, String metaClassId, String v1StartDate,
			String v1EndDate, String v2StartDate, String v2EndDate)
			throws MDSException {

		DBQueryEngine dbQueryEngine = null;
		String[] KeyName = null;
		String[] KeyTitle = null;
		HashMap returnValue = new HashMap();
		List resultList=null;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			StringBuffer sqlBuffer = new StringBuffer("");
			if (metaClassId.equals("03")) {
				sqlBuffer.append("exec versionCheckDBSingle");
				KeyName = new String[] { "COLUMN_NAME",
						"COLUMN_COMMENT", "DATA_TYPE",
						"IS_PK" };
				KeyTitle = new String[] { "字段", "描述", "类型", "是否为主键" };
			} else if (metaClassId.equals("01")) {
				sqlBuffer.append("exec versionCheckModelSingle");
				KeyName = new String[] { "COLUMN_LOGI_NAME",
						"COLUMN_PHY_NAME", "COLUMN_FORMAT",
						"DATA_TYPE", "IS_NULL",
						"IS_PK" };
				KeyTitle = new String[] { "属性", "字段", "格式", "类型", "是否为空",
						"是否为主键" };
			} else {
				throw new MDSException(new StringBuffer(
						"Not support META_CLASS_TYPE:").append(metaClassId)
						.toString());
			}
			sqlBuffer.append(new StringBuffer()
					.append("(").append(globalId)
					.append(",'").append(sysName).append("'")
					.append(",'").append(tableName).append("'")
					.append(",'").append(v1StartDate).append("'")
					.append(",'").append(v1EndDate).append("'")
					.append(",'").append(v2StartDate).append("'")
					.append(",'").append(v2EndDate).append("'")
					.append(")")
					.toString());
			resultList = dbQueryEngine.getResultListMacro(sqlBuffer.toString());
		} catch (QueryException e) {
			logger.error(e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		returnValue.put("KEY", KeyName);
		returnValue.put("TITLE", KeyTitle);
		returnValue.put("RESULT", resultList);
		return returnValue;
	}
	
	/**
     * 实体分析
     * 
     * @return
     * @throws MDSException
     */
	public HashMap entityAnalyze(String metaClassId, String entity1,
			String tableName1, String entity2, String tableName2)
			throws MDSException {

		DBQueryEngine dbQueryEngine = null;
		String[] KeyName = null;
		String[] KeyTitle = null;
		HashMap returnValue = new HashMap();
		List resultList=null;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			StringBuffer sqlBuffer = new StringBuffer("");
			if (!isEntityExist(metaClassId, entity1, tableName1)) {
				throw new MDSException(new StringBuffer(
						"Not exist entity:").append(tableName1)
						.toString());
			}
			if (!isEntityExist(metaClassId, entity2, tableName2)) {
				throw new MDSException(new StringBuffer(
						"Not exist entity:").append(tableName2)
						.toString());
			}
			if (metaClassId.equals("03")) {
				sqlBuffer.append("exec entityAnalyzeDB");
				// 实体格式为 "id,sys_name"
				int index1=entity1.indexOf(",");
				int index2=entity2.indexOf(",");
				String entityId1=entity1.substring(0,index1);
				
				
				String entityId2=entity2.substring(0,index2);
				
				String sysName1=entity1.substring(index1+1,entity1.length());
				String sysName2=entity2.substring(index2+1,entity2.length());
				
				KeyName = new String[] { "COLUMN_NAME",
						"COLUMN_COMMENT", "DATA_TYPE",
						"IS_PK" };
				KeyTitle = new String[] { "字段", "描述", "类型", "是否为主键" };
				sqlBuffer.append(new StringBuffer()
						.append("(").append("'").append(entityId1).append("'")
						.append(",'").append(sysName1).append("'")
						.append(",'").append(tableName1).append("'")
						.append(",'").append(entityId2).append("'")
						.append(",'").append(sysName2).append("'")
						.append(",'").append(tableName2).append("'")
						.append(")")
						.toString());
			} else if (metaClassId.equals("01")) {
				sqlBuffer.append("exec entityAnalyzeModel");
				KeyName = new String[] { "COLUMN_LOGI_NAME",
						"COLUMN_PHY_NAME", "COLUMN_FORMAT",
						"DATA_TYPE", "IS_NULL",
						"IS_PK" };
				KeyTitle = new String[] { "属性", "字段", "格式", "类型", "是否为空",
						"是否为主键" };
				sqlBuffer.append(new StringBuffer()
						.append("(").append(entity1)
						.append(",'").append(tableName1).append("'")
						.append(",'").append(entity2).append("'")
						.append(",'").append(tableName2).append("'")
						.append(")")
						.toString());
			} 
			resultList = dbQueryEngine.getResultListMacro(sqlBuffer.toString());
		} catch (QueryException e) {
			logger.error(e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		returnValue.put("KEY", KeyName);
		returnValue.put("TITLE", KeyTitle);
		returnValue.put("RESULT", resultList);
		return returnValue;
	}

	/**
	 * 检查实体是否存在
	 */
	public boolean isEntityExist(String metaClassId, String entity,
			String tableName) throws MDSException {
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		boolean result = false;
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			if (metaClassId.equals("03")) {
				int index=entity.indexOf(",");
				String id=entity.substring(0, index);
				String sysName=entity.substring(index+1,entity.length());
				
				sql = new StringBuffer()
						.append(" select count(*) as entityCount ")
						.append(" from TAP_C_META_UNIT_DB")
						.append(" where id='").append(id)
						.append("' and sys_name='")
						.append(sysName)
						.append("' and table_name='")
						.append(tableName).append("' ")
						.toString();
			} else if (metaClassId.equals("01")) {
				sql = new StringBuffer()
						.append(" select count(*) as entityCount ")
						.append(" from TAP_C_META_UNIT_MODEL")
						.append(" where id=")
						.append(entity.trim())
						.append(" and ( table_logi_name='")
						.append(tableName.trim())
						.append("' or table_phy_name='")
						.append(tableName.trim())
						.append("' ) ").toString();
			}
			
			List resultList=dbQueryEngine.getResultList(sql);
			HashMap tempMap=(HashMap) resultList.get(0);
			String EntityCount=(String)tempMap.get("ENTITYCOUNT");
			if(EntityCount.equals("0")){
				result=false;
			}else{
				result=true;
			}
			
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return result;
	}
	
	/**
     * 获取常量值服务器的jndi
     * 
     * @return
     * @throws MDSException
     */
	public String getCodeValueJndi() throws MDSException {

		DBQueryEngine dbQueryEngine = null;
		String sql_db = "";
		String jndi="";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			sql_db = "select db_ip from tap_c_db where db_type_id='06'";
			dbQueryEngine.executeQuery(sql_db);
			if(dbQueryEngine.next()){
				jndi=dbQueryEngine.getString(1);
			}
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}
		}
		return jndi;
	}
	
	/**
	 * 从常量mds中得到当前的常量值.
	 * 
	 * @param typeName
	 *            取得常量值的代表.
	 * @param sql
	 *            未使用
	 * @param codeJndi
	 * 			     对应的Jndi
	 * @return HashMap
	 *             colNames=key colValues=value
	 * @throws MDSException
	 */
	public HashMap getCodeValue(String typeName, String sql, String codeJndi)
			throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String tableName = new StringBuffer().append(
				"dwpdata").append(".").append(
				"T99_").append(typeName)
				.toString();
		List colNames = new ArrayList();
		StringBuffer sqlBuffer = new StringBuffer("select ");
		String colName = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			if(codeJndi==null||codeJndi.trim().length()==0)
			dbQueryEngine.createConnection();
			else
			dbQueryEngine.createConnection(codeJndi);
			dbQueryEngine.executeQuery(new StringBuffer().append("help table ")
					.append(tableName).toString());
			while (dbQueryEngine.next()) {
				colName = dbQueryEngine.getString(1);
				colNames.add(colName);
				sqlBuffer.append(new StringBuffer().append(colName).append(",")
						.toString());
			}
			sqlBuffer.delete(sqlBuffer.length() - 1, sqlBuffer.length()).append(
					new StringBuffer().append(" from ").append(tableName)
							.append(" order by 1 asc").toString());
			resultList = dbQueryEngine.getResultList(sqlBuffer.toString());
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		HashMap map = new HashMap();
		map.put("colNames", colNames);
		map.put("colValues", resultList);
		return map;
	}

	/**
	 * 影响分析----按库分析
	 * 
	 * @param id1
	 * @param entityLogiName1
	 * @param id2
	 * @param entityLogiName2
	 * @return
	 * @throws MDSException
	 */
	public List getEffectAnalyzeByDB(String id1, String entityLogiName1,
			String id2, String entityLogiName2) throws MDSException {
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(datasourceJndi);
			sql = new StringBuffer()
					.append("select (case when b.sys_name")
					.append(" is null then '常量' else b.sys_name")
					.append(" end) as src_db_name")
					.append(",b.table_name as src_tb_name ")
					.append(",b.table_desc as src_tb_desc ")
					.append(",b.column_name as src_col_name ")
					.append(",b.column_comment as src_col_comment ")
					.append(",c.sys_name as des_db_name")
					.append(",c.table_name as des_tb_name ")
					.append(",c.table_desc as des_tb_desc ")
					.append(",c.column_name as des_col_name ")
					.append(",c.column_comment as des_col_comment ")
					.append(",meta_relation_comment ,meta_relation_source")
					.append(" from TAP_C_META_UNIT_RELATION")
					.append(" a left join (select sys_name,table_name,table_desc,column_name,column_comment,meta_global_id,id")
					.append(" from TAP_C_META_UNIT_DB")
					.append(" where sys_name='").append(entityLogiName1)
					.append("' and id=").append(id1)
					.append(") b ")
					.append("on (a.meta_global_id=b.meta_global_id and a.id=b.id) ")
					.append("inner join (select sys_name")
					.append(",table_name")
					.append(",table_desc")
					.append(",column_name")
					.append(",column_comment")
					.append(",meta_global_id")
					.append(",id ")
					.append("from ").append("TAP_C_META_UNIT_DB")
					.append(" where sys_name='").append(entityLogiName2)
					.append("' and id=").append(id2)
					.append(") c ")
					.append("on (a.sub_meta_global_id=c.meta_global_id and a.sub_id=c.id) ")
					.append("where a.meta_relation_id='").append("01").append("' ")
					.append(" order by 1,2,3,4,5,6 ").toString();
			resultList = dbQueryEngine.getResultList(sql);
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {
			
			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}
	/**
     * 元数据地图临时表转至最终表
     * 
     * @throws MDSException
     */
	public void tmpMDStoCurrentMDS() throws MDSException {
		DBQueryEngine dbQueryEngine = null;
		String sql_db = "";
		try {
			String endDate=DateUtil.getDate("yyyy-MM-dd");
			String maxDate = "2100-01-01";
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection();
			sql_db = new StringBuffer().append(";")
			        .append("exec tmpMDSToCurrentMDS(")
					.append("'").append(endDate).append("'")
					.append(",'").append(maxDate).append("'")
					.append(")")
					.toString();
			dbQueryEngine.execute(sql_db);
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} catch (Exception ex) {
			logger.error(rb.getString("070015"), ex);
			throw new MDSException(ex);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
	}
	
	/**
	 * 根据输入条件获取流程列表
	 * @param procName 流程名称
	 * @param scriptName 剧本名称
	 * @return
	 * @throws MDSException
	 */
	public List getProcList(String procName,String scriptName) throws MDSException{
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "Select process_name,pl_file_name,proc_desc from TAP_C_META_PROCESS_INFO where 1=1 ";
			if(procName!=null&&procName.trim().length()>0){
				sql = sql+" and process_name like '%"+procName+"%'";
			}
			if(scriptName!=null&&scriptName.trim().length()>0){
				sql = sql+" and pl_file_name like '%"+scriptName+"%'";
			}
			sql = sql +" group by 1,2,3";
			resultList = dbQueryEngine.getResultList(sql);
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultList;
	}
	
	/**
	 * 根据过程名称获得过程详情
	 * @param procName 流程名称
	 * @return
	 * @throws MDSException
	 */
	public HashMap getProcDetail(String procName) throws MDSException{
		HashMap resultMap = new HashMap();
		List resultList = null;
		DBQueryEngine dbQueryEngine = null;
		String sql = "";
		try {
			dbQueryEngine = new DBQueryEngine();
			dbQueryEngine.createConnection(this.datasourceJndi);
			sql = "Select process_name,pl_file_name,proc_desc from TAP_C_META_PROCESS_INFO where process_name='"+procName+"'";
			resultList = dbQueryEngine.getResultList(sql);
			if(resultList!=null){
				for(int i=0;i<resultList.size();i++){
					HashMap temp = (HashMap)resultList.get(i);
					String tempProcName = (String)temp.get("PROCESS_NAME");
					String tempScriptName = (String)temp.get("PL_FILE_NAME");
					String tempProcDesc = (String)temp.get("PROC_DESC");
					if(i==0){
						resultMap.put("PROC_NAME", tempProcName);
						resultMap.put("PROC_DESC", tempProcDesc);
					}
					List tempScriptListParams = (List)resultMap.get("SCRIPT_LIST");
					if(tempScriptListParams==null){
						tempScriptListParams = new Vector();
						resultMap.put("SCRIPT_LIST", tempScriptListParams);
					}
					List entityList = null;
					sql = "Select\tid,sys_name,table_name,table_desc,meta_class_type_id,Sum(input1) as input1,Sum(output1) as output1 From" +
							" (Select\tid,sys_name,table_name,table_desc,meta_class_type_id,Count(1) As input1,0 as output1 From\t"+"TAP_C_META_UNIT_DB"
							+" Where\tmeta_global_id In (Select\tmeta_global_id From\t"+"TAP_C_META_UNIT_RELATION"+
							" Where\tmeta_relation_source='"+tempScriptName+"') Group\tBy 1,2,3,4,5 " +
									"Union\tAll Select\tid,sys_name,table_name,table_desc,meta_class_type_id,0 as input1," +
											"count(1) as output1 From\t"+"TAP_C_META_UNIT_DB"+" Where\tmeta_global_id " +
													"In (Select\tsub_meta_global_id From\t"+"TAP_C_META_UNIT_RELATION"+" Where\tmeta_relation_source='"+tempScriptName+"') Group\t" +
															"By 1,2,3,4,5) a group by 1,2,3,4,5 ";
					entityList = dbQueryEngine.getResultList(sql);
					if(entityList!=null){
						HashMap tempScriptListParamsList = new HashMap();
						tempScriptListParamsList.put("SCRIPT_NAME", tempScriptName);
						Vector tempEntityList = new Vector();
						tempScriptListParamsList.put("ENTITY_LIST", tempEntityList);
						for(int j=0;j<entityList.size();j++){
							HashMap tempM = (HashMap)entityList.get(j);
							tempEntityList.add(tempM);
						}
						tempScriptListParams.add(tempScriptListParamsList);
					}
				}
			}
		} catch (QueryException e) {
			logger.error(rb.getString("070015"), e);
			throw new MDSException(e);
		} finally {

			if (dbQueryEngine != null) {
				dbQueryEngine.removeDB();
			}

		}
		return resultMap;
	}
}
