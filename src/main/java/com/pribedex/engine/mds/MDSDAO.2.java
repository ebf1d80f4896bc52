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

public class MDSDAO implements MDSResource{
	
	/**
     * @uml.property  name="logger"
     */
    private static Logger logger;
    /**
     * @uml.property  name="rb"
     */
    private ResourceBundle rb;
    /**
     * @uml.property  name="datasourceJndi"
     */
   	private String datasourceJndi = null;
    public List getBizDataListFromModule() throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            results = dbEngine.getResultList("Select\ta.ID,label,a.META_CLASS_ID,META_CLASS_DESC "
            		+ "From (Select ID,META_CLASS_ID "
            		+ "From\tTAP_C_META_UNIT_MODULE "
            		+ "group by 1,2) a,TAP_C_META_CLASS b,TAP_C_APPLICATION c "
            		+ "Where a.META_CLASS_ID=b.META_CLASS_ID "
            		+ "and a.id=c.id order by 1");
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    public List getModelListFromModel() throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            results = dbEngine.getResultList("Select\ta.id,label From\t(Select\tID "
            		+ "From\tTAP_C_META_UNIT_MODEL group by 1) a,"
            		+ "TAP_C_APPLICATION b "
            		+ "Where\ta.ID=b.ID group by 1,2"
            		+ "Order\tBy 1 ");
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    public List getTableListFromDB(String id,String sysName, String tableName,String tableDesc) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"Select\tSYS_NAME,TABLE_NAME,a.META_OBJECT_TYPE,META_OBJECT_DESC,a.META_CLASS_ID,META_CLASS_DESC "
            		+ ",a.META_CLASS_TYPE_ID "
            		+ ",ID "
            		+ "From (Select SYS_NAME,TABLE_NAME,META_OBJECT_TYPE,META_CLASS_ID,META_CLASS_TYPE_ID,ID "
            		+ "From\tTAP_C_META_UNIT_DB ";
            if (!"-1".equals(sysName)){
            	sql=sql+"Where\tid="+id+" ";
            	sql=sql+"And\tsys_name='"+sysName+"' ";
            }
        	if (tableName != null && tableName.length() > 0) {
        		String temptn=tableName.replaceAll("_","^_");
        		if (sql.toLowerCase().indexOf("where")>0)
        			sql=sql+" and "; 
        		else 
    				sql=sql+" where ";
  				sql=sql+" table_name like '%"+temptn+"%' ESCAPE '^'";
			} 
          	if (tableDesc != null && tableDesc.length() > 0) {
          		String tempdc=tableDesc.replaceAll("_","^_");
          		if (sql.toLowerCase().indexOf("where")>0)
          			sql=sql+" and "; 
          		else 
    				sql=sql+" where ";
  				sql=sql+" table_desc like '%"+tempdc+"%' ESCAPE '^'";
			} 
            sql=sql+" group by 1,2,3,4,5,6) a "
            		+ "Inner Join TAP_C_META_OBJECT_TYPE b On\t(a.META_OBJECT_TYPE=b.META_OBJECT_TYPE) "
            		+ "Inner Join TAP_C_META_CLASS c On\ta.META_CLASS_ID=c.META_CLASS_ID "
            		+ "order by 6,1,2";
            results = dbEngine.getResultList(sql);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public void getTableDesc(String id,List tablelist) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            if (tablelist!=null&&tablelist.size()>0){
            	for (int i = 0; i < tablelist.size(); i++) {
            		HashMap rdata = (HashMap) tablelist.get(i);
            		String sys_name =(String)rdata.get("SYS_NAME");
                	String table_name =(String)rdata.get("TABLE_NAME");
                	String meta_class_id =(String)rdata.get("META_CLASS_ID");
            		sql="";
            		sql=sql+"Select\ttable_desc "
    	            		+ "From\tTAP_C_META_UNIT_DB "
    	            		+ "Where\tsys_name='"+sys_name+"' "
    	            		+ "And\ttable_name='"+table_name+"' "
    	            		+ "And meta_class_id='"+meta_class_id+"' ";
            		if (!"-1".equals(id)){
            			sql=sql+" And id="+id;
            		}
    	            results = dbEngine.getResultList(sql);
    	            logger.info("*********get table_desc:"+i);
    	            rdata.put("TABLE_DESC", ((HashMap)results.get(0)).get("TABLE_DESC"));
            	}
            }
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getTableListFromView(String id,String sys_name,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"select SYS_NAME,TABLE_NAME,TABLE_DESC,a.META_OBJECT_TYPE "
            		+ ",META_OBJECT_DESC "
            		+ ",a.META_CLASS_ID "
            		+ ",META_CLASS_DESC "
            		+ ",ID "
            		+ ",a.META_CLASS_TYPE_ID "
            		+ ",META_CLASS_TYPE_DESC "
            		+ "from (select * from TAP_C_META_UNIT where sys_name='"+sys_name+"' "
            		+ "and table_name='"+table_name+"' "
            		+ "and id="+id+") a, "
            		+ "TAP_C_META_OBJECT_TYPE b, "
            		+ "TAP_C_META_CLASS c , "
            		+ "TAP_C_META_CLASS_TYPE d "
            		+ "where a.META_OBJECT_TYPE=b.META_OBJECT_TYPE "
            		+ "and a.META_CLASS_ID=c.META_CLASS_ID "
            		+ "and a.META_CLASS_TYPE_ID=d.META_CLASS_TYPE_ID "
            		+ "group by 1,2,3,4,5,6,7,8,9,10 "
            		+ "order by 8,6,1,2";
            
            results = dbEngine.getResultList(sql);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getColumnListFromView(String meta_global_id) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"select SYS_NAME,TABLE_NAME,TABLE_DESC,a.META_OBJECT_TYPE "
            		+ ",META_OBJECT_DESC "
            		+ ",a.META_CLASS_ID "
            		+ ",META_CLASS_DESC "
            		+ ",ID "
            		+ ",a.META_CLASS_TYPE_ID "
            		+ ",COLUMN_NAME "
            		+ ",COLUMN_COMMENT "
            		+ "from (select * from TAP_C_META_UNIT where meta_global_id="+meta_global_id+") a"
            		+ ", TAP_C_META_OBJECT_TYPE b"
            		+ ", TAP_C_META_CLASS c "
            		+ "where a.META_OBJECT_TYPE=b.META_OBJECT_TYPE "
            		+ "and a.META_CLASS_ID=c.META_CLASS_ID ";
            sql=sql+" group by 1,2,3,4,5,6,7,8,9,10,11";      	
            sql=sql+" order by 6,1,2";
            
            results = dbEngine.getResultList(sql);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public boolean isTableInDB(String id,String sys_name,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"select count(1) from TAP_C_META_UNIT_DB where TABLE_NAME='"+table_name+"' "
            		+ "and sys_name='"+sys_name+"' ";
            if (null!=id&&id.trim().length()>0){
                sql=sql+" and id="+id;
            }
            dbEngine.executeQuery(sql);
            if(dbEngine.next()&&dbEngine.getInt(1)>0){
            	return true;
            }
            return false;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getColumnListFromTable(String id,String sys_name,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"select COLUMN_NAME,COLUMN_COMMENT,DATA_TYPE,IS_PK "
            		+ ",META_GLOBAL_ID "
            		+ ",META_CLASS_TYPE_ID "
            		+ ",SYS_NAME,TABLE_NAME,TABLE_DESC "
            		+ "from TAP_C_META_UNIT_DB where TABLE_NAME='"+table_name+"' "
            		+ "and id="+id+" "
            		+ "and sys_name='"+sys_name+"' "
            		+ "order by COLUMN_ID";
            results = dbEngine.getResultList(sql);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    public List getColumnListFromMapping(String id,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"select COLUMN_NAME,COLUMN_DESC as COLUMN_COMMENT,DATA_TYPE,IS_PK "
            		+ ",META_GLOBAL_ID "
            		+ ",META_CLASS_TYPE_ID "
            		+ ",SYS_NAME,TABLE_NAME,TABLE_DESC "
            		+ "from TAP_C_META_UNIT_MAPPING where TABLE_NAME='"+table_name+"' "
            		+ "and id="+id+" "
            		+ "order by META_GLOBAL_ID";
            results = dbEngine.getResultList(sql);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getColumnListFromTable(String id,String meta_global_id) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql=sql+"select COLUMN_NAME,COLUMN_COMMENT,DATA_TYPE,IS_PK "
            		+ ",META_GLOBAL_ID "
            		+ ",META_CLASS_TYPE_ID "
            		+ ",SYS_NAME,TABLE_NAME,TABLE_DESC "
            		+ "from TAP_C_META_UNIT_DB where id="+id+" "
            		+ "and meta_global_id='"+meta_global_id+"' "
            		+ "order by COLUMN_ID";
            results = dbEngine.getResultList(sql);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getFileListFromModel() throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select FILE_NAME from TAP_C_META_UNIT_MODEL group by 1 order by 1";      	
            results = dbEngine.getResultList(sql);
        
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getSubjectListFromModelInDomain(String domainId) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select ID,PAR_ID from TAP_C_META_APP order by 1";
            List apps=dbEngine.getResultList(sql);
            List outdomainApps = new Vector();
            // collects the ids of all applications in the domain into outdomainApps
            this._getDomainAllApps(domainId,apps,outdomainApps);
            if (outdomainApps == null || outdomainApps.size()==0) return null;
            StringBuffer domainsql = StringUtil.toSqlInString(outdomainApps);
            sql="select a.ID,FILE_NAME,SUBJECT_AREA_NAME,LABEL,Description "
            		+ "from (select ID,FILE_NAME,SUBJECT_AREA_NAME from TAP_C_META_UNIT_MODEL_SUB "
            		+ "Where ID in ("+domainsql.toString()+")) a, "
            		+ "TAP_C_APPLICATION b "
            		+ "where a.ID=b.ID "
            		+ "order by 3";
            results=dbEngine.getResultList(sql);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getSubjectListFromModel(String id) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = "";
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select a.ID,FILE_NAME,SUBJECT_AREA_NAME,LABEL,Description from (select ID,FILE_NAME,SUBJECT_AREA_NAME "
            		+ "from TAP_C_META_UNIT_MODEL_SUB ";
            if (!id.equals("-1")) {
                sql = sql + "Where ID =" + id;
            }
            sql = sql	+ ") a, TAP_C_APPLICATION b where a.ID=b.ID order by 3";
            results=dbEngine.getResultList(sql);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    public List getEntityListFromModel(String id,String subjects, String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = ""; 
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select SUBJECT_AREA_NAME,TABLE_LOGI_NAME,TABLE_PHY_NAME,a.META_CLASS_ID "
            		+ ",META_CLASS_DESC "
            		+ ",a.ID"
            		+ ",a.META_CLASS_TYPE_ID "
            		+ ",LABEL "
            		+ "from (select * from TAP_C_META_UNIT_MODEL ";
            if (!id.equals("-1")) {
            	sql=sql+"where SUBJECT_AREA_NAME like '%"+subjects+"%' ";
                sql = sql + " and id=" + id;
            }   
            
            sql=sql+") a , TAP_C_META_CLASS b, TAP_C_APPLICATION c "
            		+ "where a.META_CLASS_ID=b.META_CLASS_ID and a.ID=c.ID ";    	
      
        	if (table_name != null && table_name.length() > 0) {
				sql=sql+" and a.TABLE_LOGI_NAME like '%"+table_name+"%' ";
			}
        	sql=sql+" group by 1,2,3,4,5,6,7,8 ";
        	sql=sql+" order by 2";
        	results=dbEngine.getResultList(sql);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    
    public List getEntityListFromModel() throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = ""; 
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select SUBJECT_AREA_NAME,TABLE_LOGI_NAME,TABLE_PHY_NAME,a.META_CLASS_ID "
            		+ ",META_CLASS_DESC "
            		+ ",ID"
            		+ ",a.META_CLASS_TYPE_ID "
            		+ "from TAP_C_META_UNIT_MODEL a , TAP_C_META_CLASS b "
            		+ "where a.META_CLASS_ID=b.META_CLASS_ID ";     
        	sql=sql+" group by 1,2,3,4,5,6,7";
        	sql=sql+" order by 4,1,2";
        	results=dbEngine.getResultList(sql);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
    }
    
    
    public HashMap getEntityInfoFromModel(String id,String table_name) throws MDSException{
    	HashMap multiinfo = new HashMap();
    	multiinfo.put("BASIC", null);
    	multiinfo.put("ATTR", null);
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = ""; 
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select FILE_NAME "
            		+ ",SUBJECT_AREA_NAME,TABLE_LOGI_NAME,TABLE_PHY_NAME,META_CLASS_ID "
            		+ ",ID,TABLE_NOTES "
            		+ ",TABLE_COMMENT "
            		+ ",META_OBJECT_TYPE "
            		+ ",META_CLASS_TYPE_ID "
            		+ "from TAP_C_META_UNIT_MODEL where id="+id+" and (TABLE_LOGI_NAME='"+table_name+"' or TABLE_PHY_NAME='"+table_name+"')";     
            sql=sql+" group by 1,2,3,4,5,6,7,8,9,10 ";

        	results=dbEngine.getResultList(sql);
            if (results!=null&&results.size()>0){
            	multiinfo.put("BASIC", results.get(0));
            }
            multiinfo.put("ATTR", this.getAttributeListFromModel(id, table_name));
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }
        return multiinfo;
    }
    
    public List getAttributeListFromModel(String id,String table_name) throws MDSException{
    	DBQueryEngine dbEngine = null;
        List results = null;
        String sql = ""; 
        try{
        	dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql="select META_GLOBAL_ID "
            		+ ",COLUMN_LOGI_NAME"
            		+ ",COLUMN_COMMENT"
            		+ ",COLUMN_ORDER "
            		+ ",COLUMN_NOTES "
            		+ ",IS_PK "
            		+ ",TABLE_PHY_NAME"
            		+ ",TABLE_NOTES"
            		+ ",TABLE_COMMENT"
            		+ ",COLUMN_PHY_NAME"
            		+ ",COLUMN_FORMAT"
            		+ ",DATA_TYPE "
            		+ ",IS_NULL "
            		+ ",SUBJECT_AREA_NAME "
            		+ ",TABLE_LOGI_NAME "
            		+ "from TAP_C_META_UNIT_MODEL where ";     
            if (null!=id&&id.trim().length()>0){
                sql=sql+"id="+id+" and ";
            }
            sql=sql+"(TABLE_LOGI_NAME='"+table_name+"' or TABLE_PHY_NAME='"+table_name+"') ";
        	sql=sql+"order by IS_PK desc,COLUMN_ORDER ";
        	results=dbEngine.getResultList(sql);
            return results;
        }catch (QueryException e){
            logger.error(rb.getString("070015"),e);
            throw new MDSException(e);
        }finally{
            if(dbEngine!=null){
            	dbEngine.removeDB();
            }
        }

    }
    
}
