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
 * Reads metadata and relation rows for the MDS model. Methods without a DBQueryEngine argument
 * open their own connection from datasourceJndi and release it in finally. Methods that take one
 * leave opening and releasing to the caller. A QueryException is logged under message key 070015
 * and rethrown wrapped in MDSException; other runtime exceptions pass through without being
 * logged.
 */
public class MDSDAO implements MDSResource
{
    private static Logger logger;
    private ResourceBundle rb;
    //数据源JNDI名称
    private String datasourceJndi;
    
    /** 获得查询结果(集)
     * @param conn 数据库连接
     * @param sql 查询sql
     * @throws MDSException
     * @return List 查询结果
     */
    public List getResultList(DBQueryEngine conn,String sql) throws MDSException{
        
        List result = null;
        try{
            // The caller owns conn, which is neither opened nor released here. Whatever conn
            // returns, including null, is passed back unchanged.
            result = conn.getResultList(sql);
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }
        return result;
    }
    
    /**
     * 执行SQL
     * @param conn 数据库连接
     * @param sql 查询sql
     * @return DBQueryEngine 执行查询后的连接对象
     * @throws MDSException
     */
    public DBQueryEngine getQueryResult(DBQueryEngine conn,String sql) throws MDSException{
        
        try{
            // The query runs on conn itself, and the same object is returned so the caller can
            // read the results from it. Releasing it remains the caller's job.
            conn.executeQuery(sql);
            return conn;
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }
    }
    
    /**
     * 获取第一个单元模型ID
     * @param stAtuse 为false时不查询，直接返回空串
     * @throws MDSException
     */
    public String getUnitModel(boolean stAtuse) throws MDSException
    {
    	String _unitId = "";
    	// When stAtuse is false no connection is opened and "" is returned.
    	if (stAtuse) {
    		DBQueryEngine conn = null;
    	    String sql="";
    	    try{
    	        conn = new DBQueryEngine();
    	        conn.createConnection(datasourceJndi);      
    	        // Group by with order by yields distinct ids in ascending order, so the first row
    	        // holds the smallest id.
    	        sql = " select id from TAP_C_META_UNIT_MODEL_SUB group by id order by id ";
    	        List projectList = conn.getResultList(sql);
    	        // A null list returns null, while an empty list returns ""; callers must handle
    	        // both.
    	        if(projectList==null) return null;
    	        //取第一个单元模型
    	        if (projectList.size() > 0){
    	        	HashMap unit = (HashMap)projectList.get(0);
    	        	// Rows are maps keyed by the upper-case column name. A non-String ID would
    	        	// throw ClassCastException, which this catch does not handle.
    	        	_unitId = (String)unit.get("ID");
    	        }
    	    }catch (QueryException e) {
    	        logger.error(rb.getString("070015"),e);
    	        throw new MDSException(e);
    	    }finally{
    	        // Running in finally frees the connection on success, on early return and on
    	        // exception.
    	        if(conn!=null) conn.removeDB();
    	    }
    	}
    	return _unitId;
    }    
    
    /**
     * 获取MDS模型中各映射元模型的文件数
     * @throws MDSException
     */
    public List getUnitMapping() throws MDSException{
        List projectList = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);
            
            //按ID统计文件数，生成LIST
            sql="select a.id,label, file_count from "+ 
            "(select id,count(distinct file_name) as file_count "+ 
            " from TAP_C_META_UNIT_MAPPING "+ 
            "where file_name<>'' "+
            " and file_name is not null "+
            "group by id) a "+ 
            "inner join TAP_C_APPLICATION b on a.id=b.id";
            
            // file_count counts distinct non-empty file names per id, so the names f1, f1, f2 and
            // '' give 2. An id with no such name, or absent from TAP_C_APPLICATION, yields no row.
            projectList = conn.getResultList(sql);
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return projectList;
    }

    /**
     * 获取MDS模型中所有映射元模型的信息
     * @param conn 数据库连接
     * @throws MDSException
     */
    public List getUnitMapping(DBQueryEngine conn) throws MDSException{
        List projectList = null;
        String sql="";
        try{
            
            //按ID统计文件数，生成LIST
            sql="select a.id,label, file_count from "+ 
            "(select id,count(distinct file_name) as file_count "+ 
            " from TAP_C_META_UNIT_MAPPING "+ 
            "where file_name<>'' "+
            " and file_name is not null "+
            "group by id) a "+ 
            "inner join TAP_C_APPLICATION b on a.id=b.id";
            
            // This uses the same SQL as getUnitMapping(), and the two must stay in step. The
            // connection belongs to the caller and is not released here.
            projectList = conn.getResultList(sql);
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }
        return projectList;
    }
    
    /**
     * 获取表间关系信息
     * @param sourceId
     * @param sourceTable
     * @param targetId
     * @param targetTable
     * @throws MDSException
     */
    public List getModelRelation(String sourceId,String sourceTable,String targetId,String targetTable) throws MDSException{
     
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);
         
            // Aliases follow the stored relation direction, not the caller's. Subquery b is the
            // relation's id side, so SUB_TABLE is sourceTable in the first run and targetTable in
            // the swapped run.
            sql = " select b.TABLE_LOGI_NAME as SUB_TABLE " +
            ", b.COLUMN_LOGI_NAME as SUB_COLUMN_LOGI_NAME " +
            ",c.TABLE_LOGI_NAME as SOURCE_TABLE " +
            ",c.COLUMN_LOGI_NAME as SOURCE_COLUMN_LOGI_NAME " +    
            ",d.META_RELATION_DESC " +
            ",a.META_RELATION_COMMENT " +
            " from (select * from TAP_C_META_UNIT_RELATION where id=? and sub_id=?) a "+
            "inner join (select * from TAP_C_META_UNIT_MODEL where id=? and TABLE_LOGI_NAME=? ) b "+
            "on (a.id=b.id and a.meta_global_id=b.meta_global_id) "+
            "inner join (select * from TAP_C_META_UNIT_MODEL where id=? and TABLE_LOGI_NAME=?) c "+
            "on (a.sub_id=c.id and a.sub_meta_global_id=c.meta_global_id) "+
            "inner join TAP_C_META_RELATION_TYPE d "+  
            "on (a.meta_relation_id=d.meta_relation_id) ";
            // Index order must match the ? marks: relation id and sub_id, then b's id and table,
            // then c's id and table.
            Vector vector= new Vector();
            vector.add(0,sourceId);
            vector.add(1,targetId);
            vector.add(2,sourceId);
            vector.add(3,sourceTable);
            vector.add(4,targetId);
            vector.add(5,targetTable);
            List sResult=conn.getResultList(sql,vector);
            
            // 调换源和目标的顺序再查一次
            Vector vector2= new Vector();
            vector2.add(0,targetId);
            vector2.add(1,sourceId);
            vector2.add(2,targetId);
            vector2.add(3,targetTable);
            vector2.add(4,sourceId);
            vector2.add(5,sourceTable);
            List sResult2=conn.getResultList(sql,vector2);
            
            // Forward rows come first, then swapped rows, with no deduplication. Without an
            // exception the result is an empty list, never null, when neither run finds rows.
            result = new Vector();
            if(sResult!=null && sResult.size()>0)result.addAll(sResult);
            if(sResult2!=null && sResult2.size()>0)result.addAll(sResult2);
            
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    }
    
    /**
     * 获取关系列表
     * @param id
     * @param sysName 表所属系统名称
     * @param tableName 表物理名称
     * @param level 当前层级
     * @throws MDSException
     */
    public List getRelationModuleList(String id,String sysName,String tableName,int level) throws MDSException{
       
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        // Rows are labelled one level deeper than the caller's level: level 2 gives LEVEL 3. The
        // int is written into the SQL text rather than bound.
        int i_level=level+1; 
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi); 
            
            StringBuffer sbSql= new StringBuffer();
            Vector params = new Vector();
            sbSql.append(" select ? as id ");
            params.add(id);
            sbSql.append(",a.META_UNIT_MODULE_FILE_NAME as SYS_NAME ");
            sbSql.append(",a.MODULE_NAME as TABLE_NAME ");
            sbSql.append(",a.module_desc  as TABLE_DESC ");
            sbSql.append(",b.META_RELATION_SOURCE ");
            // Every row carries the fixed code '08' as META_OBJECT_TYPE.
            sbSql.append(",'").append("08").append("' as META_OBJECT_TYPE ");
            sbSql.append(",").append(i_level).append(" as LEVEL ");
            sbSql.append(",? as SOURCE_ID ");
            params.add(id);
            sbSql.append(",? as SOURCE_TABLE ");
            params.add(tableName);
            sbSql.append(" from ").append("TAP_C_META_UNIT_MODULE").append(" a ");
            sbSql.append(",( select b.sub_meta_global_id,b.sub_id,b.meta_relation_source ");
            sbSql.append(" from ").append("TAP_C_META_UNIT_RELATION").append(" b ");
            sbSql.append(",( select meta_global_id from ").append("TAP_C_META_UNIT_DB");
            sbSql.append(" where sys_name=? and table_name=?");
            sbSql.append(") c ");
            // Parameters follow the textual order of the ? marks: id, id, tableName, then sysName
            // and tableName for subquery c.
            params.add(sysName);
            params.add(tableName);
            sbSql.append(" where b.meta_global_id in c.meta_global_id ) b ");
            sbSql.append(" where a.META_GLOBAL_ID in b.sub_meta_global_id ");
            // Only modules whose file name equals the relation's source file are returned.
            sbSql.append(" and a.META_UNIT_MODULE_FILE_NAME=b.meta_relation_source  ");
            
            sql=sbSql.toString();
            result=conn.getResultList(sql,params);
           
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;    
    }   
    

    /**
     * 获取业务文件中的关系列表
     * @param fileName 关系来源文件名
     * @throws MDSException
     */
    public List getBizPDMList(String fileName) throws MDSException {
        List result = null;
        DBQueryEngine conn = null;
        String sql = "";
        try {
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);
            StringBuffer sb=new StringBuffer();
            sb.append(" select b.table_name as sub_table ");
            sb.append(", b.column_name as sub_column ");
            sb.append(", c.table_name as m_table ");
            sb.append(", c.column_name as m_column ");
            sb.append(", d.META_RELATION_DESC ");
            sb.append(", a.META_RELATION_COMMENT ");
            sb.append(" from ").append("TAP_C_META_UNIT_RELATION").append(" a ");
            sb.append(", ").append("TAP_C_META_UNIT_DB").append(" b ");
            sb.append(", ").append("TAP_C_META_UNIT_DB").append(" c ");
            sb.append(", ").append("TAP_C_META_RELATION_TYPE").append(" d ");
            // b is the sub side and c the main side of each relation. A relation whose
            // meta_relation_id has no row in TAP_C_META_RELATION_TYPE is dropped by the join.
            sb.append(" where a.sub_meta_global_id=b.meta_global_id ");
            sb.append(" and a.meta_global_id=c.meta_global_id ");
            sb.append(" and a.meta_relation_id=d.META_RELATION_ID ");
            sb.append(" and a.meta_relation_source=? ");
            Vector params = new Vector();
            params.add(fileName);
            sql =sb.toString();
            result = conn.getResultList(sql, params);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (conn != null)
                conn.removeDB();
        }
        return result;
    }
    
    /**
     * 获取业务文件中的关系列表（Cognos）
     * @param fileName 关系来源文件名
     * @throws MDSException
     */
    public List getBizPDMListForCognos(String fileName) throws MDSException {
        List result = null;
        DBQueryEngine conn = null;
        String sql = "";
        try {
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);
            StringBuffer sb=new StringBuffer();
            sb.append(" select distinct b.module_name as sub_table ");
            // sub_column is always an empty string, so distinct collapses rows that differ only in
            // the sub-side column.
            sb.append(", '' as sub_column ");
            sb.append(", c.table_name as m_table ");
            sb.append(", c.column_name as m_column ");
            sb.append(", a.META_RELATION_COMMENT ");
            sb.append(" from (select * from ").append("TAP_C_META_UNIT_RELATION").append(" where meta_relation_source=?) a ");
            Vector params = new Vector();
            params.add(fileName);
            sb.append(", ").append("TAP_C_META_UNIT_MODULE").append(" b ");
            sb.append(", ").append("TAP_C_META_UNIT_DB").append(" c ");
            sb.append(" where a.sub_meta_global_id=b.meta_global_id ");
            sb.append(" and a.meta_global_id=c.meta_global_id ");
            // Rows sort by m_table, then m_column.
            sb.append("order by 3,4");
            sql =sb.toString();
            result = conn.getResultList(sql, params);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (conn != null)
                conn.removeDB();
        }
        return result;
    }
    
    /**
     * 获取表间关系信息
     * @param sourceId
     * @param sourceSys
     * @param sourceTable
     * @param targetId
     * @param targetSys
     * @param targetTable
     * @throws MDSException
     */
    public List getTableRelation(String sourceId,String sourceSys,String sourceTable,String targetId,String targetSys,String targetTable) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);         
            StringBuffer sb=new StringBuffer();
                        
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            // These unqualified columns resolve to c, because the a and b subqueries select none
            // of them.
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source ,meta_relation_id");       
            Vector params = new Vector();
            // Subquery c keeps only relations stored with sourceId as id and targetId as sub_id.
            // Relations stored in the other direction are not returned here.
            sb.append(" from (select * from ").append("TAP_C_META_UNIT_RELATION").append(" where id=? and sub_id=?) c ");
            params.add(sourceId);
            params.add(targetId);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_DB").append(" ");
            sb.append("where id=? and sys_name=?");
            sb.append(" and table_name=? ) b ");
            // Subquery b (target) is written before subquery a (source), so the target values must
            // be bound before the source values. Moving these blocks without moving the SQL breaks
            // the positional binding.
            params.add(targetId);
            params.add(targetSys);
            params.add(targetTable);
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_DB").append(" ");
            sb.append("where id=? and sys_name=?");
            sb.append(" and table_name=? ) a ");
            params.add(sourceId);
            params.add(sourceSys);
            params.add(sourceTable);
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // Column 11 is meta_relation_source, so rows are grouped by relation source first,
            // then sorted by source and target columns 1 to 8.
            sb.append("order by 11,1,2,3,4,5,6,7,8");
            
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    }
    
    /**
     * 获取表间关系信息（从映射元模型中获取）
     * @param sourceId
     * @param sourceTable
     * @param targetId
     * @param targetTable
     * @throws MDSException
     */
    public List getTableRelationFromMapping(String sourceId,String sourceTable,String targetId,String targetTable) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);         
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source ,meta_relation_id");       
            Vector params = new Vector();
            sb.append(" from (select * from ").append("TAP_C_META_UNIT_RELATION").append(" where id=? and sub_id=?) c ");
            params.add(sourceId);
            params.add(targetId);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING").append(" ");
            // Unlike getTableRelation there is no sys_name filter, so a row of any system with
            // this id and table matches; sys_name is still returned.
            sb.append("where id=?");
            sb.append(" and table_name=? ) b ");
            params.add(targetId);
            params.add(targetTable);
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING").append(" ");
            sb.append("where id=?");
            sb.append(" and table_name=? ) a ");
            params.add(sourceId);
            params.add(sourceTable);
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            sb.append("order by 11,1,2,3,4,5,6,7,8");
            
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    }  

    /**
     * 获取脚本的表间关系信息
     * @param meta_relation_source 关系来源
     * @throws MDSException
     */
    public List getScriptRelation(String meta_relation_source) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);  
            
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            sb.append(" where meta_relation_source=");
            sb.append("?) c ");
            Vector params = new Vector();
            params.add(meta_relation_source);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_DB");
            sb.append(" ) a ");
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // The left join keeps relations whose sub side has no TAP_C_META_UNIT_DB row; their
            // target columns are then null.
            sb.append("left join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_DB");
            sb.append(" ) b ");
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            // Rows sort by the source columns only: id, system, table, then column.
            sb.append("order by 1,2,3,4");
            
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    } 
    
    /**
     * 获取表间关系信息（从映射元模型中获取）
     * @param sourceId
     * @param sourceTable
     * @throws MDSException
     */
    public List getMappingRelationTable(String sourceId,String sourceTable) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);         
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            // In both halves meta_relation_source is the FILE_NAME of the requested table's own
            // mapping row (a here, b below), not the relation's source column.
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,a.FILE_NAME as meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            Vector params = new Vector();
            sb.append(" where id=");
            sb.append("? ) c ");
            params.add(sourceId);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING").append(" ");
            sb.append("where id=?");
            sb.append(" and table_name=? ) a ");
            params.add(sourceId);
            params.add(sourceTable);
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // The left join keeps relations of the requested table whose sub_meta_global_id has no
            // mapping row; their target columns are then null.
            sb.append("left join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) b ");
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sql=sb.toString();
            // Reloading the buffer from sql only continues the same text. Both halves form one
            // statement, so a single parameter list serves the whole union.
            sb = new StringBuffer();
            sb.append(sql);
            sb.append(" union all ");
            sb.append("select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,b.FILE_NAME as meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            sb.append(" ) c ");
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) a ");
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // The right join keeps every mapping row of the requested table, even one that no
            // relation names as sub side. Such rows come back with null source columns and null
            // relation fields.
            sb.append("right join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" where id=?");
            sb.append(" and table_name=? ) b ");
            // These bind the right-joined b subquery of the second half. The full parameter order
            // is sourceId, sourceId, sourceTable, sourceId, sourceTable, matching the ? marks
            // across both halves.
            params.add(sourceId);
            params.add(sourceTable);
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sql=sb.toString();
            sb = new StringBuffer();
            sb.append(sql);
            // This order by applies to the whole union and sorts the combined rows by source id,
            // system, table and column.
            sb.append("order by 1,2,3,4");
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    } 
    
    /**
     * 获取表字段间关系信息（从映射元模型中获取）
     * @param sourceId
     * @param sourceTable
     * @param sourceColumn
     * @throws MDSException
     */
    public List getMappingRelationCol(String sourceId,String sourceTable, String sourceColumn) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);         
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,a.FILE_NAME as meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            Vector params = new Vector();
            sb.append(" where id=");
            sb.append("? ) c ");
            params.add(sourceId);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING").append(" ");
            sb.append("where id=?");
            sb.append(" and table_name=?");
            sb.append(" and column_name=? ) a ");
            params.add(sourceId);
            params.add(sourceTable);
            params.add(sourceColumn);
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // This mirrors getMappingRelationTable with an added column filter. The left half
            // keeps relations with no sub-side mapping row, and the right join below keeps the
            // column's mapping rows that have no relation.
            sb.append("left join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) b ");
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sql=sb.toString();
            sb = new StringBuffer();
            sb.append(sql);
            sb.append(" union all ");
            sb.append("select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,b.FILE_NAME as meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            sb.append(" ) c ");
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) a ");
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            sb.append("right join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name").append(",FILE_NAME ");
            sb.append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" where id=?");
            sb.append(" and table_name=?");
            sb.append(" and column_name=?  ) b ");
            // The parameter order is sourceId, sourceId, sourceTable, sourceColumn, then sourceId,
            // sourceTable, sourceColumn for the right-joined half, matching the ? marks.
            params.add(sourceId);
            params.add(sourceTable);
            params.add(sourceColumn);
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sql=sb.toString();
            sb = new StringBuffer();
            sb.append(sql);
            sb.append("order by 1,2,3,4");
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    } 
    
    /**
     * 获取指定来源的表间关系信息（从映射元模型中获取）
     * @param meta_relation_source 关系来源
     * @throws MDSException
     */
    public List getMappingRelation(String meta_relation_source) throws MDSException{
        List result = null;
        DBQueryEngine conn = null;
        String sql="";
        try{
            conn = new DBQueryEngine();
            conn.createConnection(datasourceJndi);  
            
            StringBuffer sb=new StringBuffer();
            sb.append(" select a.id as source_id,a.sys_name as source_sys");
            sb.append(",a.table_name as source_table,a.column_name as source_column");
            sb.append(",b.id as target_id,b.sys_name as target_sys ");
            sb.append(",b.table_name as target_table,b.column_name as target_column");
            sb.append(",META_RELATION_COMMENT,META_SQL_SCRIPT,meta_relation_source "); 
            sb.append("from (select * from ");
            sb.append("TAP_C_META_UNIT_RELATION");
            sb.append(" where meta_relation_source=");
            sb.append("?) c ");
            Vector params = new Vector();
            params.add(meta_relation_source);
            sb.append("inner join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) a ");
            sb.append("on (c.meta_global_id=a.meta_global_id) ");
            // The left join keeps relations whose sub side has no mapping row, with null target
            // columns. Rows sort by the source columns 1 to 4.
            sb.append("left join ");
            sb.append("(select id,meta_global_id").append(",sys_name").append(",table_name");
            sb.append(",column_name ").append("from ").append("TAP_C_META_UNIT_MAPPING");
            sb.append(" ) b ");
            sb.append("on (c.sub_meta_global_id=b.meta_global_id) ");
            sb.append("order by 1,2,3,4");
            
            sql=sb.toString();
            result=conn.getResultList(sql,params);
            
        }catch (QueryException e) {
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(conn!=null) conn.removeDB();
        }
        return result;
    }     
}
