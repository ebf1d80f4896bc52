/*
 * Reads and writes run-log rows in TAP_C_META_LOG. Both getMdsLog queries open their own engine
 * and release it in finally, and they join each log row to its application label and status
 * description. The write methods run on an engine the caller passes in and leave it open, so the
 * caller owns that connection and any transaction around the calls. updateLog finds rows by id
 * together with the day part of START_DATE, so it only touches the current day's row.
 */
package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSBundle;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.DateUtil;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MDSLogDAO implements MDSResource {
  private static Logger logger=Logger.getLogger(MDSDAO.class);
  private ResourceBundle rb;
  /**
   * Resolved once in the constructor and used by both read queries.
   */
  private String datasourceJndi;
  
  public MDSLogDAO() throws MDSException{
    String datasourceJndi="";
    try{
      datasourceJndi=DBUtil.getDefaultDSJndi();
    }catch(QueryException ex){
      throw new MDSException(ex.getMessage(),ex.getCause());
    }
    init(datasourceJndi);
  }
  
  private static String escapeLiteral(String value) {
      return value == null ? null : value.replaceAll("'", "''");
  }
  
  private void init(String datasourceJndi) {
      this.datasourceJndi=datasourceJndi;
      rb = ResourceBundle.getBundle(MDSBundle.class.getName(),new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
  }
  
  /**
   * 获取日志信息
   * 
   * @return List
   */
  public List getMdsLog() throws MDSException{
    String sql="";
    DBQueryEngine bem=null;
    List list = null;
    try{
      bem=new DBQueryEngine();
      bem.createConnection(datasourceJndi);
      sql = "select b.ID,START_DATE,a.META_STATUS_ID,META_APP_ORDER,END_DATE,FREQ_ID,LOCK_ID "+
      ",LABEL ,META_STATUS_DESC "+
        "from TAP_C_META_LOG a,TAP_C_APPLICATION b,TAP_C_META_STATUS c "+
        "where a.id=b.id and a.META_STATUS_ID=c.META_STATUS_ID "+
        "order by start_date desc,b.id";
      list = bem.getResultList(sql);
      return list;
    }catch(QueryException ie){
      ie.printStackTrace();
      throw new MDSException(ie);
    }finally{
      if(bem!=null)
        bem.removeDB();
    }
  }
  
  /**
   * 获取日志信息
   * 
   * @param from 开始日期（yyyy-MM-dd）
   * @param to 结束日期（yyyy-MM-dd）
   * @return List
   */
  public List getMdsLog(String from,String to) throws MDSException{
    String sql="";
    DBQueryEngine bem=null;
    List list = null;
    try{
      bem=new DBQueryEngine();
      bem.createConnection(datasourceJndi);
      // The day part is the first 10 characters of the timestamp cast to varchar(19), compared as
      // text with from and to in yyyy-MM-dd form. That zero-padded form sorts the same way dates
      // do, and both bounds are inclusive. A run that ends after day to is excluded, even when it
      // started inside the range.
      sql = "select b.ID,START_DATE,a.META_STATUS_ID,META_APP_ORDER,END_DATE,FREQ_ID,LOCK_ID "+
      ",LABEL ,META_STATUS_DESC "+
        "from TAP_C_META_LOG a,TAP_C_APPLICATION b,TAP_C_META_STATUS c "+
        "where a.id=b.id and a.META_STATUS_ID=c.META_STATUS_ID "+
        "and Substring(cast(start_date as varchar(19)) FROM 1 FOR 10)>='"+escapeLiteral(from)+"' "+
        "and Substring(cast(end_date as varchar(19)) FROM 1 FOR 10)<='"+escapeLiteral(to)+"' "+
        "order by start_date desc,b.id";
      list = bem.getResultList(sql);
      return list;
    }catch(QueryException ie){
      ie.printStackTrace();
      throw new MDSException(ie);
    }finally{
      if(bem!=null)
        bem.removeDB();
    }
  }
  
  /**
 * 新增日志记录
 * 
 * @param bem
 * @param mdsLogVo
 * @throws MDSException
 */
  public void insertLog(DBQueryEngine bem,MDSLogVO mdsLogVo)throws MDSException{
    String sql="";
    Vector vct = null;
    // Both timestamps come from the database clock, so a new row starts with zero duration. The ?
    // marks take the Vector entries in index order.
    sql="insert into TAP_C_META_LOG(ID,START_DATE,META_STATUS_ID,META_APP_ORDER,END_DATE,FREQ_ID,LOCK_ID) "+
         "values(?,CURRENT_TIMESTAMP,?,?,CURRENT_TIMESTAMP,?,?)";
    try{
      vct = new Vector();
      vct.add(0,mdsLogVo.getId());
      vct.add(1,mdsLogVo.getMetaStatusId());
      vct.add(2,mdsLogVo.getMetaAppOrder());
      vct.add(3,mdsLogVo.getFreqId());
      vct.add(4,mdsLogVo.getLockId());
      bem.executeUpdate(sql, vct);
    }catch(QueryException ie){
      logger.error(ie);
      throw new MDSException(ie);
    }
  }

  /**
   * 更新日志信息
   * 
   * @param bem
   * @param mdsLogVo
   * @param newRecord true：启用新纪录 false：更新原纪录
   * @throws MDSException
   */
  public void updateLog(DBQueryEngine bem,MDSLogVO mdsLogVo,boolean newRecord) throws MDSException{
    String sql = "";
    Vector vct = null;
    try{
    // curDate must keep the yyyy-MM-dd form that the WHERE clauses compare against the START_DATE
    // prefix.
    String curDate = DateUtil.getDate("yyyy-MM-dd");
    String curTime = DateUtil.getDate("yyyy-MM-dd HH:mm:ss");
    vct = new Vector();
    if(newRecord){
      Vector delVct = new Vector();
      delVct.add(0,mdsLogVo.getId());
      // Clears any row this id already started today before inserting, so this path leaves at most
      // one row per id per day.
      bem.executeUpdate("delete from TAP_C_META_LOG where Substring(cast(start_date as varchar(19)) FROM 1 FOR 10)='"+curDate+"' and id=?", delVct);
      vct.add(0,mdsLogVo.getId());
      vct.add(1,mdsLogVo.getMetaStatusId());
      vct.add(2,mdsLogVo.getMetaAppOrder());
      vct.add(3,mdsLogVo.getFreqId());
      vct.add(4,mdsLogVo.getLockId());
      sql="insert into TAP_C_META_LOG(ID,START_DATE,META_STATUS_ID,META_APP_ORDER,END_DATE,FREQ_ID,LOCK_ID) "+
           "values(?,'"+curTime+"',?,?,'"+curTime+"',?,?)";
      }else{
         // The id moves to the last slot because it binds to the final ? in the WHERE clause.
         vct.add(0,mdsLogVo.getMetaStatusId());
         vct.add(1,mdsLogVo.getMetaAppOrder());
         vct.add(2,mdsLogVo.getFreqId());
         vct.add(3,mdsLogVo.getLockId());
         vct.add(4,mdsLogVo.getId());
         // If no row for this id started today, the update matches nothing.
         sql="update TAP_C_META_LOG set end_date='"+curTime+"',meta_status_id=?,META_APP_ORDER=?,"+
                 "FREQ_ID=?,LOCK_ID=? where Substring(cast(start_date as varchar(19)) FROM 1 FOR 10)='"+curDate+"' and id=?";
      }
      bem.executeUpdate(sql, vct);
    }catch(QueryException ie){
      logger.error(ie);
      throw new MDSException(ie);
    }catch(Exception ie){
      ie.printStackTrace();
    }
  }

  /**
   * 删除未完成的流程运行记录 
   * @param bem
   * @throws MDSException
   */
  public void deleteIncompleteLog(DBQueryEngine bem) throws MDSException{
    String sql="";
    // Removes every row whose LOCK_ID is '1', whatever its id or day.
    sql="delete from TAP_C_META_LOG where lock_id='1'";
    try{
      bem.executeUpdate(sql);
    }catch(QueryException ie){
      logger.error(ie);
      throw new MDSException(ie);
    }
  }

}
