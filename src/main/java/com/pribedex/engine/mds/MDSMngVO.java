/*
 * Runs a caller-supplied query on a JNDI data source and turns the rows into a flat list of
 * TreeNote objects headed by a fixed root node. Each row must supply the columns id, name, par_id
 * and roleDesc. The isTabInput flag picks how each node's label is built. The query connection is
 * opened and released inside the single getData call.
 */
package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSBundle;
import com.pribedex.engine.mds.util.TreeNote;
import com.pribedex.tap.system.query.QueryException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class MDSMngVO{
    /**
     * Static, so every instance's init reassigns the same logger.
     */
    private static Logger logger;
    private ResourceBundle rb;
    private String datasourceJndi;

    /**
     * Resolves the default data source name and rewraps a lookup QueryException as MDSException
     * before init runs.
     */
    public MDSMngVO() throws MDSException{
      datasourceJndi="";
      try {
        datasourceJndi =  DBUtil.getDefaultDSJndi();
      }catch(QueryException e){
        throw new MDSException(e.getMessage(),e.getCause());
      }
      init(datasourceJndi);
    }

    public MDSMngVO(String _dataSourceJndi){
      init(_dataSourceJndi);

    }

    private void init(String _datasourceJndi){
        datasourceJndi = _datasourceJndi;
        logger = Logger.getLogger(MDSMngVO.class);
        // The bundle is looked up for the default locale's language and country.
        rb = ResourceBundle.getBundle(MDSBundle.class.
                                        getName(),
                                        new Locale(Locale.getDefault().getLanguage(),
                                            Locale.getDefault().getCountry()));
   }

  public ArrayList getData(String sql,String isTabInput) throws Exception{
      DBQueryEngine db = null;
      TreeNote note = null;
      ArrayList tabData = new ArrayList();
      // The root node has id "-1" and comes first, so the list is never empty even when the query
      // returns no rows.
      note = new TreeNote("-1","root","#","\u5426");
      tabData.add(note);

      try{

          db = new DBQueryEngine();
          db.createConnection(datasourceJndi);
          db.executeQuery(sql);
          while(db.next())
          {
              // trim is called on every column read below, so a null value throws, and the catch
              // turns that into an MDSException.
              String id=db.getString("id").trim();
              String pid="";
              String name="";

              if(isTabInput.trim().equals("1")){
                name=db.getString("name").trim()+"\uFF1A"+db.getString("par_id").trim();
              }else{
                name=db.getString("name").trim()+":"+db.getString("roleDesc").trim();
              }

              pid=db.getString("par_id").trim();
              String roleDesc=db.getString("roleDesc").trim();

              note = new TreeNote(id,name,pid,roleDesc);

              tabData.add(note);
           }

       }catch(Exception e){
          // Any failure, including SQL and null errors, is logged and rethrown as MDSException.
          logger.error(e);
          throw new MDSException(e);
       }finally{
          // Runs on success and failure, so the connection is released either way.
          if (db != null) db.removeDB();
        }

       return tabData;

    }
    
}
