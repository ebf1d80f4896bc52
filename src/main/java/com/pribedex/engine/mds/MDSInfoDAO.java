/*
 * Reads metadata tables through a DBQueryEngine on one JNDI data source, and returns application
 * rows as lists of row maps or as JavaScript that builds a tree. Each query method opens a new
 * engine, runs SQL made from fixed text plus arguments, and releases the engine in finally. Calls
 * therefore share only the data source name and the message bundle. Subtree lookups load the whole
 * ID/PAR_ID table and walk it in memory with _getDomainAllApps. getBizDataListFromModule then
 * filters the getApps rows to that subtree, and createEDWScript renders the result.
 */
package com.pribedex.engine.mds;

import com.pribedex.dashboard.util.MapTree;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSBundle;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Description: 获取mds配置的一些生成连接的信息
 * 
 */
public class MDSInfoDAO implements MDSResource {
    private static Logger logger=Logger.getLogger(MDSInfoDAO.class);
    /**
     * Loaded in init; only its QUERY_EXCEPTION entry is read, as the message logged before a query
     * failure is rethrown.
     */
    private ResourceBundle rb;
    /**
     * Set once by init; each query method opens a new DBQueryEngine on this name.
     */
    private String datasourceJndi;
    
    /**
     * A QueryException while resolving the default data source becomes an MDSException carrying
     * its message and cause, and no object is built.
     */
    public MDSInfoDAO() throws MDSException{
      String datasourceJndi="";
      try{
        datasourceJndi=DBUtil.getDefaultDSJndi();
      }catch(QueryException ex){
        throw new MDSException(ex.getMessage(),ex.getCause());
      }
      init(datasourceJndi);
    }
    
    public MDSInfoDAO(String datasourceJndi) {
        init(datasourceJndi);
    }
    
    private void init(String datasourceJndi) {
        this.datasourceJndi=datasourceJndi;
        // The Locale keeps only the default language and country and drops any variant.
        rb = ResourceBundle.getBundle(MDSBundle.class.getName(),new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
    } 
    
    /**
     * 获取需要生成物理模型的column
     * 
     * @param metaClassTypeId 
     * @return List
     */
    public List getPdmGenInfo(String metaClassTypeId) throws MDSException{
      List list=new ArrayList();
      DBQueryEngine bem=null;
      String sql="";
      try{
        bem=new DBQueryEngine();
        // Each call opens its own connection. The finally block releases it on every path,
        // including the early null return.
        bem.createConnection(datasourceJndi);
        sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
        List metaTree = bem.getResultList(sql);
        List baseIds = new Vector();
        // Fills baseIds with every descendant of metaClassTypeId, not the id itself.
        _getDomainAllApps(metaClassTypeId, metaTree, baseIds);
        // With no descendants the caller gets null rather than an empty list.
        if (null == baseIds || baseIds.size() == 0) {
			return null;
		}
        StringBuffer idList = StringUtil.toSqlInString(baseIds);
        // Keeps type '1' screens whose id and upper-cased name match a UNIT_DB row in the subtree,
        // so names compare case-insensitively. For example, screen 'Sales' matches SYS_NAME
        // 'SALES' when the IDs are equal.
        sql="select screen_id,screen_name,screen_desc from tap_c_meta_screen_info where screen_type = '1' and (screen_id,upper(screen_name)) "+
              "in (Select Distinct ID,upper(SYS_NAME) From TAP_C_META_UNIT_DB where ID in ("+idList.toString()+")) order by 1,2";
        list=bem.getResultList(sql);
        return list;
      }catch(QueryException ie){
        logger.error(rb.getString(QUERY_EXCEPTION),ie);
        throw new MDSException(ie);
      }finally{
        if(bem!=null)
          bem.removeDB();
      }
    }
    
    /**
     * 获取需要生成逻辑模型的信息
     * 
     * @param modeId 
     * @return List
     */
    public List getLdmGenInfo(String modeId) throws MDSException{
      List list=new ArrayList();
      DBQueryEngine bem=null;
      String sql="";
      try{
        bem=new DBQueryEngine();
        bem.createConnection(datasourceJndi);
        // Uses the same pairing for type '2' screens, matched against SUBJECT_AREA_NAME of the
        // model row whose ID is modeId.
        sql="select screen_id,screen_name,screen_desc "+
            "from tap_c_meta_screen_info where screen_type = '2' and (screen_id,upper(screen_name)) "+
            "in (select ID,upper(SUBJECT_AREA_NAME) "+
            "from TAP_C_META_UNIT_MODEL_SUB Where ID ='"+escapeLiteral(modeId)+"') order by screen_name";
        list=bem.getResultList(sql);
        return list;
      }catch(QueryException ie){
        logger.error(rb.getString(QUERY_EXCEPTION),ie);
        throw new MDSException(ie);
      }finally{
        if(bem!=null)
          bem.removeDB();
      }
    }
    
    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b becomes
     * a''b.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replaceAll("'", "''");
    }
    
    /**
     * Depth-first walk that appends every descendant of metaClassTypeId to baseIds, each parent
     * before its children. For rows (B,A), (C,B), (D,A) and root A it adds B, then C while inside
     * B, then D, giving [B,C,D]. Each level rescans the full list, so rows need a non-null PAR_ID
     * and links without cycles.
     */
    private void _getDomainAllApps(String metaClassTypeId, List metaTree, List baseIds) {
        for (int i = 0; i < metaTree.size(); i++) {
            HashMap appMeta = (HashMap)metaTree.get(i);
            String id = (String)appMeta.get("ID");
            String parId = (String)appMeta.get("PAR_ID");
            if (parId.equals(metaClassTypeId)) {
                baseIds.add(id);
                _getDomainAllApps(id, metaTree, baseIds);
            }
        }
    }
                   
    /**
     * Returns the '04'-type children of appId with their labels. When there are none it falls back
     * to the single row for appId, so a leaf app lists just itself.
     */
    public List getAppSelect(String appId) throws MDSException{
      List list=null;
      DBQueryEngine bem=null;
      try{
        bem=new DBQueryEngine();
        bem.createConnection(datasourceJndi);
        
        StringBuffer subAppSql = new StringBuffer();
        subAppSql.append(" select a.id,b.label from TAP_C_META_APP a,TAP_C_APPLICATION b ");       
        subAppSql.append (" where a.id = b.id  ");
        subAppSql.append (" and a.par_id = '" + escapeLiteral(appId) + "' ");
        subAppSql.append(" and a.META_CLASS_TYPE_ID = '04'");
        subAppSql.append(" order by a.id");
        
        list = bem.getResultList(subAppSql.toString());
        
        if(null == list || list.size()==0){
            StringBuffer appSql = new StringBuffer();
            appSql.append("select id,label from TAP_C_APPLICATION where id = '"+escapeLiteral(appId)+"' ");
            list = bem.getResultList(appSql.toString());
        }
        return list;
      }catch(QueryException ie){
        logger.error(rb.getString(QUERY_EXCEPTION),ie);
        throw new MDSException(ie);
      }finally{
        if(bem!=null)
          bem.removeDB();
      }
    }
    
    /**
     * 获取树菜单的内容,按照模块获取
     */
    public List getBizDataListFromModule(String modelId) throws MDSException{
        List bizList = new ArrayList();
        DBQueryEngine bem=null;
        String sql="";
        try{
            bem=new DBQueryEngine();
            bem.createConnection(datasourceJndi);
            
            sql = "select ID,PAR_ID from TAP_C_META_APP order by 1";
      
            // The tree is read on this method's connection; getApps below opens its own.
            List metaTree = bem.getResultList(sql);
            List baseIds = new Vector();
            _getDomainAllApps(modelId, metaTree, baseIds);
            if (null == baseIds || baseIds.size() == 0) {
    			return null;
    		}
            List list = getApps();
            if(null == list || list.size() == 0){
                return null;
            }else{
                for(int i = 0;i<list.size();i++){
                    Map map = (HashMap)list.get(i);
                    // Rows with PAR_ID "-1" are kept whatever modelId is. Other rows are kept only
                    // if they lie in modelId's subtree.
                    if(map.get("PAR_ID").equals("-1")){
                        bizList.add(map);
                    }else{
                        if (baseIds.contains(map.get("ID"))){
                            bizList.add(map);
                        }
                    }
                }
                MapTree mapTree = new MapTree(bizList, "ID", "PAR_ID");
                return mapTree.getAllData();
            }
        }catch(QueryException ie){
            logger.error(rb.getString(QUERY_EXCEPTION),ie);
            throw new MDSException(ie);
        }finally{
            if(bem!=null)
              bem.removeDB();
        }
    }
    
    /**
     * 获取树菜单的内容
     */
    public List getBizDataListFromModule() throws MDSException{
        List bizList = new ArrayList();
        DBQueryEngine bem=null;
        try{
            bem=new DBQueryEngine();
            bem.createConnection(datasourceJndi);
            // Every getApps row goes into the tree unfiltered; a null or empty result gives null.
            List list = getApps();
            if(null == list || list.size() == 0){
                return null;
            }else{
                for(int i = 0;i<list.size();i++){
                    Map map = (HashMap)list.get(i);
                        bizList.add(map);
                }
                MapTree mapTree = new MapTree(bizList, "ID", "PAR_ID");
                return mapTree.getAllData();
            }
        }catch(QueryException ie){
            logger.error(rb.getString(QUERY_EXCEPTION),ie);
            throw new MDSException(ie);
        }finally{
            if(bem!=null)
              bem.removeDB();
        }
	}
    
    /**
     * 获取应用列表（类型04的应用及顶层类型00的应用）
     */
    public List getApps() throws MDSException{
      DBQueryEngine bem=null;
      String sql = "";
        try{
            bem=new DBQueryEngine();
            bem.createConnection(datasourceJndi);
            // AND binds tighter than OR, so a row qualifies when its type is '04', or when it is
            // '00' and its PAR_ID is '-1'. The left join keeps apps whose parent has no
            // TAP_C_APPLICATION row, with PAR_APP_NAME null.
            sql = "select b.ID,PAR_ID,a.label,META_CLASS_DESC,d.Description as PAR_APP_NAME ,a.Description from TAP_C_APPLICATION a,TAP_C_META_APP b left join TAP_C_APPLICATION d on (b.par_id=d.id) ,TAP_C_META_CLASS c where a.id=b.id and b.meta_class_id=c.meta_class_id and (b.META_CLASS_TYPE_ID = '04' or b.META_CLASS_TYPE_ID = '00' and  par_id = '-1')order by b.META_CLASS_ID,PAR_ID,b.ID ";
            return bem.getResultList(sql);
        }catch(QueryException ie){
            logger.error(rb.getString(QUERY_EXCEPTION),ie);
            throw new MDSException(ie);
        }finally{
            if(bem!=null)
              bem.removeDB();
        }
    }

    /**
     * 生成树菜单的JavaScript脚本。
     * @param clickHandler 自定义的处理函数名
     */
	public StringBuffer  createEDWScript(String modeId,String containerId,String imagePath,int width,int height,String clickHandler) throws MDSException{
        StringBuffer sb = new StringBuffer();
        // A null or empty list leaves the buffer empty, so no tree object is written.
        List list = getBizDataListFromModule(modeId);
        if(null != list && list.size() != 0){
            // Width and height become percentages, e.g. 80 gives "80%". The root id -1 is the
            // PAR_ID that top-level rows carry, so those rows hang directly from the root.
            sb.append("tree=new dhtmlXTreeObject(\"" + containerId + "\",\"" + width + "%\",\"" + height + "%\",-1);\n");
            sb.append("tree.setImagePath(\"" + imagePath + "\");\n");
            sb.append("tree.setOnClickHandler(" + clickHandler + ");\n");
            for(int i=0;i<list.size();i++){
                Map curData = (HashMap)list.get(i);
                String id = curData.get("ID").toString();
                String label = curData.get("LABEL").toString();
                String parid = curData.get("PAR_ID").toString();
                // Writes one insertNewItem per row in list order. ID and PAR_ID go in unquoted and
                // the label in double quotes. ID, LABEL and PAR_ID must be non-null, because
                // toString is called on each.
                sb.append("tree.insertNewItem(" + parid + "," + id + ",\"" + label + "\",0,0,0,0,\"\");\n");
            }
        }
        return sb;
    }
   /**
    * 生成树菜单的JavaScript脚本，为页面显示应用
    * @param clickHandler 自定义的处理函数名
    */
   public StringBuffer  createEDWScript(String containerId,String imagePath,int width,int height,String clickHandler) throws MDSException{
       StringBuffer sb = new StringBuffer();
       // Writes the same script from every getApps row instead of from one subtree.
       List list = getBizDataListFromModule();
       if(null != list && list.size() != 0){
           sb.append("tree=new dhtmlXTreeObject(\"" + containerId + "\",\"" + width + "%\",\"" + height + "%\",-1);\n");
           sb.append("tree.setImagePath(\"" + imagePath + "\");\n");
           sb.append("tree.setOnClickHandler(" + clickHandler + ");\n");
           for(int i=0;i<list.size();i++){
               Map curData = (HashMap)list.get(i);
               String id = curData.get("ID").toString();
               String label = curData.get("LABEL").toString();
               String parid = curData.get("PAR_ID").toString();
               sb.append("tree.insertNewItem(" + parid + "," + id + ",\"" + label + "\",0,0,0,0,\"\");\n");
           }
       }
       return sb;
   }
     
	/**
	 * Returns LOCAL_DIRECTORY of the first TAP_C_META_DOC_HOST row for metaClassId as text, or
	 * null when no row matches.
	 */
	public String getLocalFileDir(String metaClassId) throws MDSException{
        List list = null;
        DBQueryEngine bem=null;
        Map resultMap = null;
        try{
            bem=new DBQueryEngine();
            bem.createConnection(datasourceJndi);
            StringBuffer sb = new StringBuffer();
            sb.append("select LOCAL_DIRECTORY from TAP_C_META_DOC_HOST where META_CLASS_ID = '"+ escapeLiteral(metaClassId) +"'");
            list = bem.getResultList(sb.toString());
            if(list == null || list.size() == 0)
                return null;
            else{
            	resultMap = (Map)list.get(0);
                return resultMap.get("LOCAL_DIRECTORY").toString();
            }
        }catch(QueryException ie){
            logger.error(rb.getString(QUERY_EXCEPTION),ie);
            throw new MDSException(ie);
        }finally{
            if(bem!=null)
              bem.removeDB();
        }
    }
    
	/**
	 * Returns the whole first matching TAP_C_META_DOC_HOST row as a column-to-value map, or null
	 * when none matches.
	 */
	public Map getFtpHost(String metaClassId) throws MDSException{
        List list = null;
        DBQueryEngine bem=null;
        try{
            bem=new DBQueryEngine();
            bem.createConnection(datasourceJndi);
            StringBuffer sb = new StringBuffer();
            sb.append(" select * from TAP_C_META_DOC_HOST where META_CLASS_ID = '"+ escapeLiteral(metaClassId) +"'");
            list = bem.getResultList(sb.toString());
            if(list == null || list.size() == 0)
                return null;
            else{
                return (Map)list.get(0);
            }
        }catch(QueryException ie){
            logger.error(rb.getString(QUERY_EXCEPTION),ie);
            throw new MDSException(ie);
        }finally{
            if(bem!=null)
              bem.removeDB();
        }
    }
    
    public static void main(String[] args) {
        
    }
}
