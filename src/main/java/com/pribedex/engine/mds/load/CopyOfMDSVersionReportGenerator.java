/*
 * Builds a per-ID summary of metadata changes by comparing the current model, mapping, database
 * and relation tables with their latest history snapshots, and writes the result to
 * TAP_C_META_MART_TOTAL_STAUS. The constructor creates six scratch tables, TMP_A to TMP_F.
 * generateReport sends one batch of inserts that fills those tables and then joins them into the
 * summary, and it drops the scratch tables afterwards whether or not the batch failed. The newest
 * START_DATE in each history table picks the snapshot used for comparison. Every step shares the
 * one DBQueryEngine, so each query replaces the previous result set.
 */
package com.pribedex.engine.mds.load;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.tap.system.query.QueryException;

import org.apache.log4j.Logger;

public class CopyOfMDSVersionReportGenerator{
    private static Logger logger=Logger.getLogger(CopyOfMDSVersionReportGenerator.class);
    /**
     * Holds the engine given to the constructor. init and remove receive this same object as a
     * parameter.
     */
    private DBQueryEngine db=null;
    /**
     * Creating an instance already touches the database, because the scratch tables must exist
     * before generateReport inserts into them.
     */
    public CopyOfMDSVersionReportGenerator(DBQueryEngine db){
        this.db=db;
        init(db);
    }
    /**
     * Each CREATE TABLE has its own try with an empty catch, so a table that already exists does
     * not stop the remaining creates. Any rows left in such a table stay there and feed the next
     * report. The method returns 0 on every path, and the constructor ignores the value.
     */
    private int init(DBQueryEngine db){
        int result=0;
        try{
            // TMP_A holds current table and column counts per ID. TMP_B and TMP_D hold added and
            // removed table and column counts. TMP_C and TMP_E hold added and removed relation
            // counts. TMP_F holds relation and distinct-source counts.
            db.executeUpdate("CREATE TABLE TMP_A("+
                            "ID INTEGER,"+
                            "TABLE_NUM INTEGER,"+
                            "COLUMN_NUM INTEGER"+
                             ");");
        }catch(QueryException e){}
        try{
            db.executeUpdate("CREATE TABLE TMP_F("+
                            "ID INTEGER,"+
                            "RELATION_NUM INTEGER,"+
                            "SCRIPT_NUM INTEGER"+
                             ");");
        }catch(QueryException e){}
        try{
            db.executeUpdate("CREATE TABLE TMP_B("+
                            "ID INTEGER,"+
                            "TABLE_ADD_NUM INTEGER,"+
                            "COLUMN_ADD_NUM INTEGER"+
                             ");");
        }catch(QueryException e){}

        try{
            db.executeUpdate("CREATE TABLE TMP_D("+
                            "ID INTEGER,"+
                            "TABLE_REDUCE_NUM INTEGER,"+
                            "COLUMN_REDUCE_NUM INTEGER"+
                             ");");
        }catch(QueryException e){}

        try{
            db.executeUpdate("CREATE TABLE TMP_C("+
                            "ID INTEGER,"+
                            "RELATION_ADD_NUM INTEGER"+
                             ");");
        }catch(QueryException e){}

        try{
            db.executeUpdate("CREATE TABLE TMP_E("+
                            "ID INTEGER,"+
                            "RELATION_REDUCE_NUM INTEGER"+
                             ");");
        }catch(QueryException e){}
        return result;

    }
    /**
     * Drops each scratch table in a separate try and swallows errors, so one missing table does
     * not block the others, and cleanup in a finally block never replaces the exception thrown by
     * execute.
     */
    private void remove(DBQueryEngine db)throws MDSException{
        try{
            db.executeUpdate("DROP TABLE TMP_A;");
        }catch(QueryException e){}
        try{
            db.executeUpdate("DROP TABLE TMP_B;");
        }catch(QueryException e){}
        try{
            db.executeUpdate("DROP TABLE TMP_C;");
        }catch(QueryException e){}
        try{
            db.executeUpdate("DROP TABLE TMP_D;");
        }catch(QueryException e){}
        try{
            db.executeUpdate("DROP TABLE TMP_E;");
        }catch(QueryException e){}
        try{
            db.executeUpdate("DROP TABLE TMP_F;");
        }catch(QueryException e){}
    }
    /**
     * Reads four snapshot dates first, because the diff queries are built from them. It then sends
     * every insert as one semicolon-separated string through a single executeUpdate. Any
     * QueryException, from the date reads or from the batch, is rethrown as an MDSException.
     */
    private void execute(DBQueryEngine db)throws MDSException{
        // The 1900-01-01 default applies when a history table's MAX is null or blank. For example,
        // with an empty TAP_C_META_UNIT_MODEL_HIS, modelDate stays 1900-01-01. The additions
        // subquery then matches no history rows, so every current model row counts as added, and
        // the deletions query counts nothing.
        String modelDate="1900-01-01";
        String mappingDate="1900-01-01";
        String dbDate="1900-01-01";
        String relationDate="1900-01-01";
        try{
            // MAX over an empty table still returns one row, holding NULL, so next() succeeds and
            // the null check below does the filtering.
            db.executeQuery("SELECT MAX(START_DATE) FROM TAP_C_META_UNIT_MODEL_HIS");
            if(db.next()){
                String date=db.getString(1);
                if(date!=null&&!date.trim().equals("")){
                    modelDate=date;
                }
            }
            db.executeQuery("SELECT MAX(START_DATE) FROM TAP_C_META_UNIT_MAPPING_HIS");
            if(db.next()){
                String date=db.getString(1);
                if(date!=null&&!date.trim().equals("")){
                    mappingDate=date;
                }
            }
            db.executeQuery("SELECT MAX(START_DATE) FROM TAP_C_META_UNIT_DB_HIS");
            if(db.next()){
                String date=db.getString(1);
                if(date!=null&&!date.trim().equals("")){
                    dbDate=date;
                }
            }
            db.executeQuery("SELECT MAX(START_DATE) FROM TAP_C_META_UNIT_RELATION_HIS");
            if(db.next()){
                String date=db.getString(1);
                if(date!=null&&!date.trim().equals("")){
                    relationDate=date;
                }
            }
            // The three sources each insert into TMP_A, so one ID can hold up to three TMP_A rows:
            // one from model, one from mapping and one from db. Columns are counted as distinct
            // concatenations of table name and column name.
            String sql=//知识库模型修改版本
                       " INSERT INTO TMP_A"+
                       " SELECT ID"+
                       " \t ,COUNT(DISTINCT TABLE_PHY_NAME)"+
                       "\t ,COUNT(DISTINCT TABLE_PHY_NAME||COLUMN_PHY_NAME)"+
                       " FROM TAP_C_META_UNIT_MODEL"+
                       " GROUP BY 1;"+
                       //映射表修改版本
                       " INSERT INTO TMP_A"+
                       " SELECT ID"+
                       "\t ,COUNT(DISTINCT TABLE_NAME)"+
                       "\t ,COUNT(DISTINCT TABLE_NAME||COLUMN_NAME)"+
                       " FROM TAP_C_META_UNIT_MAPPING"+
                       " GROUP BY 1;"+
                       //数据库修改版本
                       " INSERT INTO TMP_A"+
                       " SELECT ID"+
                       "\t ,COUNT(DISTINCT TABLE_NAME)"+
                       "\t ,COUNT(DISTINCT TABLE_NAME||COLUMN_NAME)"+
                       " FROM TAP_C_META_UNIT_DB"+
                       " GROUP BY 1;"+
                       //关系映射修改版本
                       " INSERT INTO TMP_F"+
                       " SELECT ID"+
                       "   ,COUNT(META_RELATION_ID)"+
                       "   ,COUNT(DISTINCT META_RELATION_SOURCE)"+
                       " FROM TAP_C_META_UNIT_RELATION"+
                       " GROUP BY 1;"+
                       //模型新增个数
                       " INSERT INTO TMP_B"+
                       " SELECT ID"+
                       "\t ,COUNT(DISTINCT TABLE_PHY_NAME)"+
                       "\t ,COUNT(DISTINCT TABLE_PHY_NAME||COLUMN_PHY_NAME)"+
                       " FROM "+"TAP_C_META_UNIT_MODEL"+
                       " WHERE (TABLE_PHY_NAME,COLUMN_PHY_NAME,DATA_TYPE,COLUMN_FORMAT,IS_NULL,IS_PK) NOT IN ("+
                       " \tSELECT TABLE_PHY_NAME,COLUMN_PHY_NAME,DATA_TYPE,COLUMN_FORMAT,IS_NULL,IS_PK"+
                       " \tFROM "+"TAP_C_META_UNIT_MODEL_HIS"+
                       " \tWHERE START_DATE='"+modelDate+"')"+
                       " GROUP BY 1;"+
                       //映射新增个数
                       " INSERT INTO TMP_B"+
                       " SELECT ID"+
                       " \t,COUNT(DISTINCT TABLE_NAME)"+
                       " \t,COUNT(DISTINCT TABLE_NAME||COLUMN_NAME)"+
                       " FROM "+"TAP_C_META_UNIT_MAPPING"+
                       " WHERE (TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK) NOT IN ("+
                       " \tSELECT TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK"+
                       " \tFROM "+"TAP_C_META_UNIT_MAPPING_HIS"+
                       " \tWHERE START_DATE='"+mappingDate+"')"+
                       " GROUP BY 1;"+
                       //数据库新增个数
                       " INSERT INTO TMP_B"+
                       " SELECT ID"+
                       " \t,COUNT(DISTINCT TABLE_NAME)"+
                       " \t,COUNT(DISTINCT TABLE_NAME||COLUMN_NAME)"+
                       " FROM "+"TAP_C_META_UNIT_DB"+
                       " WHERE (TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK) NOT IN ("+
                       " \tSELECT TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK"+
                       " \tFROM "+"TAP_C_META_UNIT_DB_HIS"+
                       " \tWHERE START_DATE='"+dbDate+"')"+
                       " GROUP BY 1;"+
                       //模型删除个数
                       " INSERT INTO TMP_D"+
                       " SELECT ID"+
                       " \t,COUNT(DISTINCT TABLE_PHY_NAME)"+
                       " \t,COUNT(DISTINCT TABLE_PHY_NAME||COLUMN_PHY_NAME)"+
                       " FROM "+"TAP_C_META_UNIT_MODEL_HIS"+
                       " WHERE (TABLE_PHY_NAME,COLUMN_PHY_NAME,DATA_TYPE,COLUMN_FORMAT,IS_NULL,IS_PK) NOT IN ("+
                       " \tSELECT TABLE_PHY_NAME,COLUMN_PHY_NAME,DATA_TYPE,COLUMN_FORMAT,IS_NULL,IS_PK"+
                       " \tFROM "+"TAP_C_META_UNIT_MODEL"+")"+
                       " AND START_DATE='"+modelDate+"'"+
                       " GROUP BY 1;"+
                       //映射删除个数
                       " INSERT INTO TMP_D"+
                       " SELECT ID"+
                       " \t,COUNT(DISTINCT TABLE_NAME)"+
                       " \t,COUNT(DISTINCT TABLE_NAME||COLUMN_NAME)"+
                       " FROM "+"TAP_C_META_UNIT_MAPPING_HIS"+
                       " WHERE (TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK) NOT IN ("+
                       " \tSELECT TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK"+
                       " \tFROM "+"TAP_C_META_UNIT_MAPPING"+")"+
                       " AND START_DATE='"+mappingDate+"'"+
                       " GROUP BY 1;"+
                       //数据库删除个数
                       " INSERT INTO TMP_D"+
                       " SELECT ID"+
                       " \t,COUNT(DISTINCT TABLE_NAME)"+
                       " \t,COUNT(DISTINCT TABLE_NAME||COLUMN_NAME)"+
                       " FROM "+"TAP_C_META_UNIT_DB_HIS"+
                       " WHERE (TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK) NOT IN ("+
                       " \tSELECT TABLE_NAME,COLUMN_NAME,DATA_TYPE,IS_PK"+
                       " \tFROM "+"TAP_C_META_UNIT_DB"+")"+
                       " AND START_DATE='"+dbDate+"'"+
                       " GROUP BY 1;"+
                       //关系新增个数
                       " INSERT INTO TMP_C"+
                       " SELECT ID"+
                       " \t,COUNT(*)"+
                       " FROM (SELECT A.ID,A.META_GLOBAL_ID,B.TABLE_NAME,B.COLUMN_NAME,C.META_GLOBAL_ID,C.TABLE_NAME,C.COLUMN_NAME FROM "+"TAP_C_META_UNIT_RELATION"+" A"+
                       " \t\t\tINNER JOIN TAP_C_META_UNIT B ON A.META_GLOBAL_ID=B.META_GLOBAL_ID"+
                       " \t\t\tINNER JOIN TAP_C_META_UNIT C ON A.SUB_META_GLOBAL_ID=C.META_GLOBAL_ID) T1(ID,META_GLOBAL_ID,TABLE_NAME,COLUMN_NAME,SUB_META_GLOBAL_ID,SUB_TABLE_NAME,SUB_COLUMN_NAME)"+
                       " WHERE (ID,TABLE_NAME,COLUMN_NAME,SUB_TABLE_NAME,SUB_COLUMN_NAME) NOT IN ("+
                       " \t\tSELECT A1.ID,B1.TABLE_NAME,B1.COLUMN_NAME,C1.TABLE_NAME,C1.COLUMN_NAME FROM "+"TAP_C_META_UNIT_RELATION_HIS"+" A1"+
                       " \t\t\tINNER JOIN TAP_C_META_UNIT B1 ON A1.META_GLOBAL_ID=B1.META_GLOBAL_ID"+
                       " \t\t\tINNER JOIN TAP_C_META_UNIT C1 ON A1.SUB_META_GLOBAL_ID=C1.META_GLOBAL_ID"+
                       " \t\t\tWHERE A1.START_DATE='"+relationDate+"')"+
                       " GROUP BY 1;"+
                       //关系删除个数
                       " INSERT INTO TMP_E"+
                       " SELECT ID"+
                       " \t,COUNT(*)"+
                       " FROM (SELECT A.ID,A.META_GLOBAL_ID,B.TABLE_NAME,B.COLUMN_NAME,C.META_GLOBAL_ID,C.TABLE_NAME,C.COLUMN_NAME FROM "+"TAP_C_META_UNIT_RELATION_HIS"+" A"+
                       " \t\t\tINNER JOIN TAP_C_META_UNIT B ON A.META_GLOBAL_ID=B.META_GLOBAL_ID"+
                       " \t\t\tINNER JOIN TAP_C_META_UNIT C ON A.SUB_META_GLOBAL_ID=C.META_GLOBAL_ID WHERE A.START_DATE='"+relationDate+"') T1(ID,META_GLOBAL_ID,TABLE_NAME,COLUMN_NAME,SUB_META_GLOBAL_ID,SUB_TABLE_NAME,SUB_COLUMN_NAME)"+
                       " WHERE (ID,TABLE_NAME,COLUMN_NAME,SUB_TABLE_NAME,SUB_COLUMN_NAME) NOT IN ("+
                       " \t\tSELECT A1.ID,B1.TABLE_NAME,B1.COLUMN_NAME,C1.TABLE_NAME,C1.COLUMN_NAME FROM "+"TAP_C_META_UNIT_RELATION"+" A1"+
                       " \t\t\tINNER JOIN TAP_C_META_UNIT B1 ON A1.META_GLOBAL_ID=B1.META_GLOBAL_ID"+
                       " \t\t\tINNER JOIN TAP_C_META_UNIT C1 ON A1.SUB_META_GLOBAL_ID=C1.META_GLOBAL_ID)"+
                       " GROUP BY 1;"+
                       //插入总算表
                       " INSERT INTO TAP_C_META_MART_TOTAL_STAUS("+
                       "\t\t ID"+
                       "\t\t,TABLE_LESS_NUM"+
                       "\t\t,TABLE_MORE_NUM"+
                       "\t\t,TABLE_NUM"+
                       "\t\t,COLUMN_LESS_NUM"+
                       "\t\t,COLUMN_MORE_NUM"+
                       "\t\t,COLUMN_NUM"+
                       "\t\t,RELATION_LESS_NUM"+
                       "\t\t,RELATION_MORE_NUM"+
                       "\t\t,RELATION_NUM"+
                       "\t\t,SCRIPT_NUM"+
                       "\t\t,START_DATE)"+
                       " SELECT A.ID"+
                       "\t\t,COALESCE(D.TABLE_REDUCE_NUM,0)"+
                       "\t\t,COALESCE(B.TABLE_ADD_NUM,0)"+
                       "\t\t,A.TABLE_NUM"+
                       "\t\t,COALESCE(D.COLUMN_REDUCE_NUM,0)"+
                       "\t\t,COALESCE(B.COLUMN_ADD_NUM,0)"+
                       "\t\t,A.COLUMN_NUM"+
                       "\t\t,COALESCE(E.RELATION_REDUCE_NUM,0)"+
                       "\t\t,COALESCE(C.RELATION_ADD_NUM,0)"+
                       "\t\t,COALESCE(F.RELATION_NUM,0)"+
                       "\t\t,COALESCE(F.SCRIPT_NUM,0)"+
                       "\t\t,'"+modelDate+"'"+
                       " FROM TMP_A A "+
                       " LEFT JOIN TMP_B B ON A.ID=B.ID"+
                       " LEFT JOIN TMP_C C ON A.ID=C.ID"+
                       " LEFT JOIN TMP_D D ON A.ID=D.ID"+
                       " LEFT JOIN TMP_E E ON A.ID=E.ID"+
                       " LEFT JOIN TMP_F F ON A.ID=F.ID;";
            // Logs the whole generated batch, including the resolved snapshot dates, so a failed
            // run can be replayed by hand.
            logger.info("sqlExecute="+sql);
            db.executeUpdate(sql);
        }catch(QueryException e){
            throw new MDSException(e);
        }

    }
    /**
     * Tables are created only in the constructor and dropped in this finally block, so each
     * instance supports one report. Build a new instance for another run.
     */
    public void generateReport()throws MDSException{
        try{
            execute(db);
        }
        finally{
            remove(db);
        }
    }

    /**
     * Opens a connection with fixed driver and connection settings, then builds one generator and
     * runs it. A QueryException from connecting is logged, while an MDSException from the report
     * escapes main.
     */
    public static void main(String[] args)throws MDSException{
        Object reader=null;
        try{
            DBQueryEngine db=new DBQueryEngine();
            db.createConnection("com.ncr.teradata.TeraDriver","jdbc:teradata://dbc/CLIENT_CHARSET=cp936,TMODE=TERA,CHARSET=ASCII," +
                    "DATABASE=CTAPMDS", "dbc", "dbc");
            CopyOfMDSVersionReportGenerator generate=new CopyOfMDSVersionReportGenerator(db);
            generate.generateReport();
        }catch(QueryException e){
            logger.error(e);
        }
    }
}
