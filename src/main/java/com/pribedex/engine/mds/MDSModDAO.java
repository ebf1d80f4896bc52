/*
 * Writes metadata rows into TAP_C_META_UNIT_DB and TAP_C_META_UNIT_MODEL, and reads and writes
 * arbitrary business tables named by the caller. Every method opens its own DBQueryEngine on the
 * configured data source and releases it in a finally block, so instances hold no open connection
 * between calls. The metadata inserts and updates bind VO getters in the same order as their
 * column lists, and updates and deletes match rows on META_GLOBAL_ID. The business-table methods
 * build SQL text from caller-given table and column names and bind only the values. A
 * QueryException is logged with a bundle message and rethrown as MDSException.
 */
package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.global.GlobalCounter;
import com.pribedex.engine.mds.resource.MDSBundle;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MDSModDAO implements MDSResource{
    /**
     * Static and reset by every init. It is created for MDSDAO, so output appears under that
     * class's logger rather than this one's.
     */
    private static Logger logger;
    private ResourceBundle rb;
    private String datasourceJndi;

    /**
     * Uses the default data source name. A failed lookup is rewrapped with its message and cause.
     */
    public MDSModDAO() throws MDSException{
      datasourceJndi="";
      try {
        datasourceJndi =  DBUtil.getDefaultDSJndi();
      }catch(QueryException e){
        throw new MDSException(e.getMessage(),e.getCause());
      }
      init(datasourceJndi);
    }

    public MDSModDAO(String _dataSourceJndi){
      init(_dataSourceJndi);

    }

    private void init(String _datasourceJndi){
        datasourceJndi = _datasourceJndi;
        logger = Logger.getLogger(MDSDAO.class);
        // The message bundle is chosen by the default locale's language and country.
        rb = ResourceBundle.getBundle(MDSBundle.class.
                                        getName(),
                                        new Locale(Locale.getDefault().getLanguage(),
                                            Locale.getDefault().getCountry()));
   }

    /** MDSDbVO:
     * -->TAP_C_META_UNIT_DB
     */
    public int addDb(MDSDbVO _vo) throws MDSException {
        // Returns 1 whenever executeUpdate does not throw, whatever count the database reports. A
        // failure throws instead of returning 0.
        int resCount=0;
        DBQueryEngine db = null;
        String strSql= "";
        try{
            db = new DBQueryEngine();
            db.createConnection(datasourceJndi);

            strSql = "insert into TAP_C_META_UNIT_DB(" +
            "Id,META_GLOBAL_ID,META_CLASS_ID,META_CLASS_TYPE_ID,"+
            "SYS_NAME,SYS_DESC,TABLE_NAME,TABLE_DESC,COLUMN_NAME,"+
            "COLUMN_COMMENT,DATA_TYPE,IS_PK)"+
            " values(?,?,?,?,?,?,?,?,?,?,?,?)";
            // The order must match the twelve column names above, since binding is positional.
            Object[] values = {
              _vo.getID()
              ,_vo.getMETA_GLOBAL_ID()
              ,_vo.getMETA_CLASS_ID()
              ,_vo.getMETA_CLASS_TYPE_ID()
              ,_vo.getSYS_NAME()
              ,_vo.getSYS_DESC()
              ,_vo.getTABLE_NAME()
              ,_vo.getTABLE_DESC()
              ,_vo.getCOLUMN_NAME()
              ,_vo.getCOLUMN_COMMENT()
              ,_vo.getDATA_TYPE()
              ,_vo.getIS_PK()
              };
            db.executeUpdate(strSql, new Vector(Arrays.asList(values)));
            resCount=1;
        } catch (QueryException e) {
          logger.error(rb.getString(QUERY_EXCEPTION), e);
          throw new MDSException( e);
        }finally{
          if (db != null) db.removeDB();
        }
         return resCount;
    }

    /** MDSDbVO:TAP_C_META_UNIT_DB */
    public int updateDb(MDSDbVO _vo) throws MDSException {
        int resCount=0;
        DBQueryEngine db = null;
        String strSql= "";
        try{
            db = new DBQueryEngine();
            db.createConnection(datasourceJndi);
            // ID is overwritten too. META_GLOBAL_ID stays out of the set list because it is the
            // match key, and every row sharing it receives the same values.
            strSql = "update TAP_C_META_UNIT_DB set ID=?"+

            ",META_CLASS_ID=?"+
            ",META_CLASS_TYPE_ID=?"+
            ",SYS_NAME=?" +
            ",SYS_DESC=?" +
            ",TABLE_NAME=?" +
            ",TABLE_DESC=?" +
            ",COLUMN_NAME=?" +
            ",COLUMN_COMMENT=? "+
            ",DATA_TYPE=? "+
            ",IS_PK=? "+
            "where META_GLOBAL_ID=?";
            // META_GLOBAL_ID comes last because it binds the final placeholder in the where
            // clause.
            Object[] values = {_vo.getID(), _vo.getMETA_CLASS_ID(), _vo.getMETA_CLASS_TYPE_ID(),
              _vo.getSYS_NAME(), _vo.getSYS_DESC(), _vo.getTABLE_NAME(), _vo.getTABLE_DESC(),
              _vo.getCOLUMN_NAME(), _vo.getCOLUMN_COMMENT(), _vo.getDATA_TYPE(), _vo.getIS_PK(),
              _vo.getMETA_GLOBAL_ID()};

            db.executeUpdate(strSql, new Vector(Arrays.asList(values)));
            resCount=1;
        } catch (QueryException e) {
          logger.error(rb.getString(QUERY_EXCEPTION), e);
          throw new MDSException(e);
        }finally{
          if (db != null) db.removeDB();
        }
          return resCount;
    }

    /** MDSDbVO:  TAP_C_META_UNIT_DB */
    public int deleteDb(String[] arrColID) throws MDSException {
         int resCount=0;
        DBQueryEngine db = null;
        String strSql= "";
        try{
            db = new DBQueryEngine();
            db.createConnection(datasourceJndi);
            // Each id gets its own statement on one connection. An empty array runs nothing and
            // returns 0.
            for(int i=0; i < arrColID.length; i++) {
                strSql = "delete from TAP_C_META_UNIT_DB where META_GLOBAL_ID=? ";
                // resCount is overwritten each pass, so only the last statement's return value is
                // reported; for ids {a, b}, results 2 and 0 return 0.
                resCount= db.executeUpdate(strSql, new Vector(Arrays.asList(new Object[] {arrColID[i]})));
             }
        } catch (QueryException e) {
          logger.error(rb.getString(QUERY_EXCEPTION), e);
          throw new MDSException( e);
        }finally{
          if (db != null) db.removeDB();
        }

         return resCount;
    }

    /** MDSModelVO:TAP_C_META_UNIT_MODEL */
    public int addModel(MDSModelVO _vo) throws MDSException{
      int resCount=0;
      DBQueryEngine db = null;
      String strSql= "";
      try{
          db = new DBQueryEngine();
          db.createConnection(datasourceJndi);

          // Twenty columns and twenty placeholders. A column added here needs a getter in the same
          // position in values.
          strSql = "insert into TAP_C_META_UNIT_MODEL(" +
          "Id,META_GLOBAL_ID,META_CLASS_ID,FILE_NAME,SUBJECT_AREA_NAME,"+
          "TABLE_LOGI_NAME,TABLE_PHY_NAME,TABLE_NOTES,META_OBJECT_TYPE,"+
          "TABLE_COMMENT,COLUMN_LOGI_NAME,COLUMN_PHY_NAME,COLUMN_FORMAT,"+
          "COLUMN_NOTES,COLUMN_COMMENT,IS_PK,IS_NULL,DATA_TYPE,"+
          "COLUMN_ORDER,META_CLASS_TYPE_ID)"+
          " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
          Object[] values = {
            _vo.getID()
            ,_vo.getMETA_GLOBAL_ID()
            ,_vo.getMETA_CLASS_ID()
            ,_vo.getFILE_NAME()
            ,_vo.getSUBJECT_AREA_NAME()
            ,_vo.getTABLE_LOGI_NAME()
            ,_vo.getTABLE_PHY_NAME()
            ,_vo.getTABLE_NOTES()
            ,_vo.getMETA_OBJECT_TYPE()
            ,_vo.getTABLE_COMMENT()
            ,_vo.getCOLUMN_LOGI_NAME()
            ,_vo.getCOLUMN_PHY_NAME()
            ,_vo.getCOLUMN_FORMAT()
            ,_vo.getCOLUMN_NOTES()
            ,_vo.getCOLUMN_COMMENT()
            ,_vo.getIS_PK()
            ,_vo.getIS_NULL()
            ,_vo.getDATA_TYPE()
            ,_vo.getCOLUMN_ORDER()
            ,_vo.getMETA_CLASS_TYPE_ID()};

          db.executeUpdate(strSql, new Vector(Arrays.asList(values)));
          resCount=1;
      } catch (QueryException e) {
        logger.error(rb.getString(QUERY_EXCEPTION), e);
        throw new MDSException( e);
      }finally{
        if (db != null) db.removeDB();
      }
         return resCount;
    }

    /** MDSModelVO:TAP_C_META_UNIT_MODEL */
    public int updateModel(MDSModelVO _vo) throws MDSException{
      int resCount=0;
      DBQueryEngine db = null;
      String strSql= "";
      try{
          db = new DBQueryEngine();
          db.createConnection(datasourceJndi);
          // Nineteen set columns plus the where key make twenty parameters. META_CLASS_TYPE_ID is
          // third here, unlike its last place in addModel.
          strSql = "update TAP_C_META_UNIT_MODEL set ID=?"+
              ",META_CLASS_ID=?"+
              ",META_CLASS_TYPE_ID=?"+
              ",FILE_NAME=?" +
              ",SUBJECT_AREA_NAME=?" +
              ",TABLE_LOGI_NAME=?" +
              ",TABLE_PHY_NAME=?" +
              ",TABLE_NOTES=?" +
              ",META_OBJECT_TYPE=?" +
              ",TABLE_COMMENT=?" +
              ",COLUMN_LOGI_NAME=?" +
              ",COLUMN_PHY_NAME=? "+
              ",COLUMN_FORMAT=? "+
              ",COLUMN_NOTES=? "+
              ",COLUMN_COMMENT=? "+
              ",IS_PK=? "+
              ",IS_NULL=? "+
              ",DATA_TYPE=? "+
              ",COLUMN_ORDER=? "+
              "where META_GLOBAL_ID=?";
          // Must follow the set list exactly, with META_GLOBAL_ID last for the where clause.
          Object[] values = {_vo.getID(), _vo.getMETA_CLASS_ID(), _vo.getMETA_CLASS_TYPE_ID(), _vo.getFILE_NAME(),
              _vo.getSUBJECT_AREA_NAME(), _vo.getTABLE_LOGI_NAME(), _vo.getTABLE_PHY_NAME(), _vo.getTABLE_NOTES(),
              _vo.getMETA_OBJECT_TYPE(), _vo.getTABLE_COMMENT(), _vo.getCOLUMN_LOGI_NAME(), _vo.getCOLUMN_PHY_NAME(),
              _vo.getCOLUMN_FORMAT(), _vo.getCOLUMN_NOTES(), _vo.getCOLUMN_COMMENT(), _vo.getIS_PK(),
              _vo.getIS_NULL(), _vo.getDATA_TYPE(), _vo.getCOLUMN_ORDER(), _vo.getMETA_GLOBAL_ID()};

          db.executeUpdate(strSql, new Vector(Arrays.asList(values)));
          resCount=1;
      } catch (QueryException e) {
          logger.error(rb.getString(QUERY_EXCEPTION), e);
          throw new MDSException(e);
      }finally{
          if (db != null) db.removeDB();
      }
         return resCount;
    }

    /** MDSModelVO:TAP_C_META_UNIT_MODEL */
    public int deleteModel(String[] arrColID) throws MDSException{
      int resCount=0;
      DBQueryEngine db = null;
      String strSql= "";
      try{
          db = new DBQueryEngine();
          db.createConnection(datasourceJndi);
          for(int i=0; i < arrColID.length; i++) {
            strSql = "delete from TAP_C_META_UNIT_MODEL where META_GLOBAL_ID=? ";
            // As in deleteDb, only the count from the final id is kept.
            resCount= db.executeUpdate(strSql, new Vector(Arrays.asList(new Object[] {arrColID[i]})));
          }
      } catch (QueryException e) {
          logger.error(rb.getString(QUERY_EXCEPTION), e);
          throw new MDSException( e);
      }finally{
         if (db != null) db.removeDB();
      }

       return resCount;
    }

    /***--For Biz MDS
     */
    public HashMap getBizMDS(String _tabName) throws MDSException{
      // The result carries column names under "COLUMN" and rows under "VALUE". On failure nothing
      // is returned because the exception propagates.
      HashMap hm=new HashMap();
      String[] arrColumn=null;
      List resList=null;

      DBQueryEngine db = null;
      String strSql= "";
      try{
          db = new DBQueryEngine();
          db.createConnection(datasourceJndi);

          // The table name is pasted into the SQL text. ORDER BY 1,2 sorts by the first two
          // columns, so the table needs at least two.
          strSql=" Select\t* From\t"+_tabName+" order by 1,2";

          resList= db.getResultList(strSql);
          // Column names are read from the same engine after the query, before finally releases
          // it.
          arrColumn = db.getColNames();

      } catch (QueryException e) {
          logger.error(rb.getString(QUERY_EXCEPTION), e);
          throw new MDSException(e);
      }finally{
          if (db != null) db.removeDB();
      }

      hm.put("COLUMN",arrColumn);
      hm.put("VALUE",resList);
      return hm;
    }

    /**
     * <p> Insert,Update,Delete Operations of Biz Tables </p>
     *
     * @param mode Insert/Update/Del modes
     * @param tabName Biz Table Name
     * @param colNames Business Table Field Name
     * @param colValues Business Table Field value and its type
     * @param param1 Business Table's Field Name for Where clause
     * @param param2 Business Table's Field value and its type for where clause
     * @return resCount execute result
     * @exception MDSException for Exception
     */
    public int updateBizMDS(String mode,String tabName,String[] colNames,
                             String[] colValues,String[] param1,String[] param2)
                             throws MDSException{
        // mode "0" inserts, "1" updates and "2" deletes. colNames and colValues are used by modes
        // 0 and 1, and param1 and param2 by modes 1 and 2.
        int resCount=0;

        DBQueryEngine db = null;
        String strSql= "";
        Vector params = new Vector();
        try{
          db = new DBQueryEngine();
          db.createConnection(datasourceJndi);



          if(mode.equals("0")) //for insert
          {
            strSql ="insert into "+tabName+" (";

            for(int i=0;i<colNames.length;i++)
                strSql+=colNames[i]+",";

            // Drops the trailing comma of the name list before opening the values list.
            strSql=strSql.substring(0,strSql.length()-1)+") values ( "; //add field name

            // A value may end in ";type". Text before the first ';' is the value and text after it
            // is the type; with no ';' the whole string is the value and the type is "str". For
            // example, "42;int" binds 42.
            for(int i=0;i<colValues.length;i++){
                String tmp1 = colValues[i];
                int index = tmp1.indexOf(";");//这种方式取消输入值中所包含的(;)必须检查表中的此字段是否为数字
                String tmpValue = colValues[i];
                String tmpType = "str";
                if (index != -1){  //包括';'
                    tmp1 = tmp1.substring(0,index);//字段值
                    tmpValue = tmp1;
                    tmpType = (colValues[i]).substring(index + 1,(colValues[i]).length());//字段类型
                }

                // For type "idt", e.g. "x;idt", no parameter is bound. A number from
                // GlobalCounter, taken on the same connection, is written straight into the SQL,
                // so params holds fewer entries than colValues.
                if(tmpType.equals("idt")){
                    strSql+=GlobalCounter.getCounter(1,db)+",";
                }else{
                    strSql+="?,";
                    params.add(tmpValue);
                }
            }

            // Replaces the trailing comma with the closing parenthesis.
            strSql=strSql.substring(0,strSql.length()-1)+") "; //add field value


          } else if(mode.equals("1"))//update table
          {
            strSql="update "+tabName+" set ";

            // The loop runs over colNames, so colValues must be at least as long. Any type after
            // ';' is discarded here and only the value part is bound.
            for(int i=0;i<colNames.length;i++){
              String tmp1 = colValues[i];
              int index = tmp1.indexOf(";");//这种方式取消输入值中所包含的(;)必须检查表中的此字段是否为数字
              String tmpValue = colValues[i];
              if (index != -1){  //包括';'
                  tmp1 = tmp1.substring(0,index);//字段值
                  tmpValue = tmp1;
              }

              strSql+=colNames[i]+"=?,";
              params.add(tmpValue);
            }

            // Swaps the last comma for the where keyword.
            strSql=strSql.substring(0,strSql.length()-1)+" where ";

            // param1 holds the key column names and param2 their values, with the same ';'
            // stripping, joined by "and".
            for(int i=0;i<param1.length;i++){
              String tmp1 = param2[i];
              int index = tmp1.indexOf(";");//这种方式取消输入值中所包含的(;)必须检查表中的此字段是否为数字
              String tmpValue = param2[i];
              if (index != -1){  //包括';'
              tmp1 = tmp1.substring(0,index);//字段值
                  tmpValue = tmp1;
              }

              strSql+=" "+param1[i]+"=? and";
              params.add(tmpValue);

            }

            // Cuts the trailing "and", e.g. "where  ID=? and" becomes "where  ID=? ".
            strSql=strSql.substring(0,strSql.length()-3);


          } else if (mode.equals("2"))//delete table
          {
            // Only param1 and param2 are used. Each param2 entry is a comma list that becomes an
            // IN condition on the matching param1 column.
            strSql ="delete from "+tabName+" where ";

                for(int i=0;i<param1.length;i++)//in
                {
                  // one ? per element of the list: a number, or text in quotes (a comma inside quotes stays)
                  String[] values = param2[i].split(",(?=([^']*'[^']*')*[^']*$)");
                  // The split above breaks only on commas followed by an even number of single
                  // quotes, that is, commas outside quotes; for example "1,'a,b',3" gives 1, 'a,b'
                  // and 3.
                  strSql+=" "+param1[i]+" in (";
                  for(int j=0;j<values.length;j++){
                    strSql+=(j>0?",?":"?");
                    // Each trimmed element goes through StringUtil.unquote and is bound as its own
                    // parameter, in list order.
                    params.add(StringUtil.unquote(values[j].trim()));
                  }
                  strSql+=") and";
                }

                // Removes the final "and". For example, param1 {"ID"} and param2 {"1,2"} give
                // "delete from T where  ID in (?,?)" with two bound values.
                strSql=strSql.substring(0,strSql.length()-3);
          }

          // One statement for whichever mode was built, with params in placeholder order. Its
          // return value is passed back unchanged.
          resCount= db.executeUpdate(strSql, params);

      } catch (QueryException e) {

          logger.error(rb.getString(QUERY_EXCEPTION), e);
          throw new MDSException(e);

       }finally{
          if (db != null) db.removeDB();
       }

          return resCount;
    }
    
    /**
     * <p> Executes an update SQL on MDS </p>
     *
     * @param updateSQL update MDS SQL
     * @return resCount
     * @exception MDSException for Exception
     */
    public int updateMDSWithSQL(String updateSQL)throws MDSException{
        // A null or empty statement is skipped and 0 is returned, though a connection is still
        // opened and released.
        int resCount=0;
        DBQueryEngine db = null;
        try{
          db = new DBQueryEngine();
          db.createConnection(datasourceJndi);
          if(updateSQL!= null && !updateSQL.equals(""))
          {
            // Runs the text exactly as given, with no bound parameters.
            resCount = db.executeUpdate(updateSQL);
          }
          
        } catch (QueryException e) {
        logger.error(rb.getString(QUERY_EXCEPTION), e);
        throw new MDSException(e);

        }finally{
          if (db != null) db.removeDB();
        }

        return resCount;
    }

}
