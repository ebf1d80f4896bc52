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
 * Reads lineage metadata from the TAP_C_META_UNIT_* tables and turns it into lists of row maps.
 * Every query opens its own connection through datasourceJndi and releases it with removeDB in a
 * finally block.
 */
public class MDSDAO implements MDSResource
{
    private static Logger logger;
    private ResourceBundle rb;
    private String datasourceJndi;

    /**
     * Walks the relation '06' links between objects in depth-first order, starting from cur_entity
     * ("<id>.<table>"). Each related entity is appended to _return before its own subtree, so a
     * parent row always comes before its descendants. has_found is the shared visited list, and
     * level is the caller's depth, 0 at the start.
     */
    private void affectReportEntityHierarch(List _return,
                                          String cur_entity,
                                          String relation,
                                            List has_found, int level) throws MDSException {
        DBQueryEngine _dbQueryEngine = null;
        int next_level = level+1;
        Vector params = null;
        String source_id = "";
        String source_table = "";
        String source_sys = "";
        String query = "";

        String down_query = "Select	distinct b.id,sys_name,META_OBJECT_NAME,'' as table_desc " +
            ",meta_relation_source " +
            "From	(select * from TAP_C_META_UNIT_RELATION where META_RELATION_ID='06') a Inner Join TAP_C_META_UNIT_OBJECT b On	(a.sub_meta_global_id=b.meta_global_id) Inner Join " +
            "(Select	meta_global_id From	TAP_C_META_UNIT_OBJECT b Where META_OBJECT_NAME=?	And	id=?) c On	(a.meta_global_id=c.meta_global_id) Order	By 1";
        String up_query = "Select distinct b.id,sys_name,META_OBJECT_NAME,'' as table_desc " +
            ",meta_relation_source " +
            "From	(select * from TAP_C_META_UNIT_RELATION where META_RELATION_ID='06') a Inner Join TAP_C_META_UNIT_OBJECT b On(a.meta_global_id=b.meta_global_id) Inner Join " +
            "(Select	meta_global_id " +
            "From	TAP_C_META_UNIT_OBJECT b " +
            "Where META_OBJECT_NAME=? " +
            "\tAnd\tid=?" +
            ") c " +
            "On	(a.sub_meta_global_id=c.meta_global_id) " +
            "Order	By 1";
        // The relation is matched without regard to case. Only "down" and "up" select a query.
        if ("down".equalsIgnoreCase(relation))
            query = down_query;
        else if ("up".equalsIgnoreCase(relation))
            query = up_query;

        // cur_entity has the form "<id>.<table>"
        int sep = cur_entity.indexOf(".");
        // The entity is split at the first dot, so the id may not contain a dot but the table may.
        // For example, "12.ORDERS" gives id "12" and table "ORDERS". A value with no dot makes
        // substring throw.
        source_id = cur_entity.substring(0,sep);
        source_table = cur_entity.substring(sep+1, cur_entity.length());

        // An entity already in a visited list of two or more entries ends the walk here.
        if(has_found.size()>1&&has_found.contains(cur_entity))
            return;

        if (!has_found.contains(cur_entity))
            has_found.add(cur_entity);
        params = new Vector();
        // The order must match the placeholders: META_OBJECT_NAME first, then id.
        params.add(0,source_table);
        params.add(1, source_id);
        List _sublist = null;

        try
        {
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            _sublist = new Vector();
            _dbQueryEngine.executeQuery(query, params);
            while(_dbQueryEngine.next()){
                HashMap _row = new HashMap();
                _row.put("ID", _dbQueryEngine.getString(1));
                _row.put("SYS_NAME", _dbQueryEngine.getString(2));
                _row.put("TABLE_NAME",_dbQueryEngine.getString(3));
                _row.put("TABLE_DESC",_dbQueryEngine.getString(4));
                _row.put("META_RELATION_SOURCE",_dbQueryEngine.getString(5));
                // LEVEL is one deeper than the caller, so direct neighbours of the start entity
                // carry level 1.
                _row.put("LEVEL", String.valueOf(next_level));
                _row.put("SOURCE_ID", source_id);
                _row.put("SOURCE_TABLE", source_table);
                // source_sys is never reassigned, so SOURCE_SYS is always the empty string in this
                // walk.
                _row.put("SOURCE_SYS", source_sys);
                _sublist.add(_row);
            }
        }
        catch (QueryException e)
        {
            e.printStackTrace();
            throw new MDSException(e);
        }
        finally{
            if(_dbQueryEngine != null)
                _dbQueryEngine.removeDB();
        }
        // Recursion starts only after this call's connection has been released, so the walk holds
        // at most one connection at a time.
        if(_sublist!=null&&_sublist.size()>0){
            for (int i=0;i<_sublist.size();i++)
            {
                HashMap row = (HashMap)_sublist.get(i);
                String table_name =(String)row.get("TABLE_NAME");
                String id = (String)row.get("ID");
                String table_entity = id +"."+ table_name;
                // Rows pointing back to the current entity or to any visited entity are dropped,
                // which keeps cycles in the relation data from recursing forever.
                if (!has_found.contains(table_entity) && !cur_entity.equals(table_entity))
                {
                    _return.add(row);
                    affectReportEntityHierarch(_return, table_entity, relation, has_found,next_level);
                }
            }
        }
    }


    /**
     * Walks column-level relations by META_GLOBAL_ID. meta_class_type_id "03" reads
     * TAP_C_META_UNIT_DB and "02" reads TAP_C_META_UNIT_MAPPING; any other value throws before a
     * query runs.
     */
    private void affectReportColumn(List _return,
                                          HashMap cur_column,
                                          String relation,
                                          List has_found, String meta_class_type_id, int level) throws MDSException {
        DBQueryEngine _dbQueryEngine = null;
        String query = "";
        String column_comment = "column_comment";
        String mapping_table = null;
        int next_level = level+1;
        if (meta_class_type_id.equals("03"))
            mapping_table = "TAP_C_META_UNIT_DB";
        else if (meta_class_type_id.equals("02")){
            mapping_table = "TAP_C_META_UNIT_MAPPING";
            // The mapping table keeps the comment in column_desc. The alias lets column 6 be read
            // the same way for both tables.
            column_comment = "column_desc as column_comment";
        }
        else throw new MDSException("Can not understand meta_class_type_id:"+meta_class_type_id);


        // The rows are ordered by meta_relation_source (column 8) first, then by id, sys_name,
        // table_name and column_name.
        String down_query = "Select	a.id,sys_name,table_name,column_name,table_desc," +
            column_comment+",a.meta_global_id" +
            ",meta_relation_source "+
            ",meta_object_type " +
            ",meta_relation_id " +
            "From	"+mapping_table+" a " +
            "Inner Join (select sub_meta_global_id ,meta_relation_source,meta_relation_id "+
            "from " +
            "TAP_C_META_UNIT_RELATION" +
            " where meta_global_id=?) b " +
            "On	(a.meta_global_id=b.sub_meta_global_id) " +
            "group by a.id" +
            ",sys_name" +
            ",table_name" +
            ",column_name" +
            ",table_desc" +
            ","+column_comment+
            ",a.meta_global_id" +
            ",meta_relation_source " +
            ",meta_object_type " +
            ",meta_relation_id " +
            "Order	By 8,1,2,3,4";


        String up_query = "Select a.id,sys_name,table_name,column_name,table_desc," +
            column_comment+",a.meta_global_id" +
            ",meta_relation_source " +
            ",meta_object_type " +
            ",meta_relation_id " +
            "From	"+mapping_table+" a " +
            "Inner Join (select meta_global_id,meta_relation_source,meta_relation_id "+
            "from " +
            "TAP_C_META_UNIT_RELATION" +
            " " +
            "where sub_meta_global_id=?) b " +
            "On	(a.meta_global_id=b.meta_global_id) " +
            "group by a.id" +
            ",sys_name" +
            ",table_name" +
            ",column_name" +
            ",table_desc" +
            ","+column_comment+
            ",a.meta_global_id" +
            ",meta_relation_source " +
            ",meta_object_type " +
            ",meta_relation_id " +
            "Order	By 8,1,2,3,4";
        if ("down".equalsIgnoreCase(relation))
            query = down_query;
        else if ("up".equalsIgnoreCase(relation))
            query = up_query;

        String parent_meta_global_id = (String)cur_column.get("META_GLOBAL_ID");
        // The parent is added without a contains check, so has_found may hold duplicates. Only
        // membership matters.
        has_found.add(parent_meta_global_id);
        Vector params = new Vector();
        params.add(0,parent_meta_global_id);
        List _sublist = null;

        try
        {
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            _sublist = new Vector();
            _dbQueryEngine.executeQuery(query, params);
            while(_dbQueryEngine.next()){
                HashMap _row = new HashMap();
                _row.put("ID", _dbQueryEngine.getString(1));
                _row.put("SYS_NAME", _dbQueryEngine.getString(2));
                _row.put("TABLE_NAME",_dbQueryEngine.getString(3));
                _row.put("COLUMN_NAME",_dbQueryEngine.getString(4));
                _row.put("TABLE_DESC",_dbQueryEngine.getString(5));
                _row.put("COLUMN_COMMENT",_dbQueryEngine.getString(6));
                _row.put("META_GLOBAL_ID",_dbQueryEngine.getString(7));
                _row.put("META_RELATION_SOURCE",_dbQueryEngine.getString(8));
                _row.put("META_OBJECT_TYPE",_dbQueryEngine.getString(9));
                _row.put("META_RELATION_ID",_dbQueryEngine.getString(10));
                _row.put("LEVEL", String.valueOf(next_level));
                // Here SOURCE_ID holds the parent's META_GLOBAL_ID, not an entity id.
                _row.put("SOURCE_ID", parent_meta_global_id);
                _sublist.add(_row);
            }
        }
        catch (QueryException e)
        {
            e.printStackTrace();
            throw new MDSException(e);
        }
        finally{
            if(_dbQueryEngine != null)
                _dbQueryEngine.removeDB();
        }
        if(_sublist!=null&&_sublist.size()>0)
        for (int i=0;i<_sublist.size();i++)
        {
            HashMap row = (HashMap)_sublist.get(i);
            String meta_global_id = (String)row.get("META_GLOBAL_ID");
            // Every row is returned, even one whose column was visited before. Only its expansion
            // is skipped, so a column reachable by two paths appears twice.
            _return.add(row);
            if (!parent_meta_global_id.equals(meta_global_id))
                if (!has_found.contains(meta_global_id))
                    affectReportColumn(_return, row, relation, has_found, meta_class_type_id,next_level);
        }
    }

    /**
     * Finds the objects whose relation '07' script text mentions this column's system, table and
     * column names. Each object appears once. The walk is one level only, with no recursion.
     */
    private void affectReportColumnByTable(List _return,
                                        HashMap cur_column,
                                        String relation,
                                        List has_found, int level) throws MDSException {
        DBQueryEngine _dbQueryEngine = null;
        int next_level = level +1;
        String query = "";
        String meta_global_id =(String) cur_column.get("META_GLOBAL_ID");
        String table_name = "";
        String id = "";
        String sys_name = "";
        String column_name= "";
        String meta_rel_source = "";
        // The id, system, table and column of the META_GLOBAL_ID are looked up only on the first
        // level. At any other level these fields keep their initial values.
        if (level == 0)
        {
            String findMeta = "select a.id,a.sys_name,a.table_name,a.table_desc,a.column_name,b.meta_global_id from (select * from TAP_C_META_UNIT_DB where meta_global_id=? ) a"+
                    ","+"TAP_C_META_UNIT_OBJECT"+" b "+
                    "where "+
                    "a.id=b.id and a.sys_name=b.sys_name "+
                    "and a.table_name=b.META_OBJECT_NAME ";
            Vector findParams = new Vector();
            findParams.add(0, meta_global_id);
            try {
                _dbQueryEngine = new DBQueryEngine();
                _dbQueryEngine.createConnection(datasourceJndi);
                _dbQueryEngine.executeQuery(findMeta, findParams);
                // A META_GLOBAL_ID with no matching object ends the call with nothing added to
                // _return.
                if (!_dbQueryEngine.next()) return;
                id=_dbQueryEngine.getString("ID");
                sys_name =_dbQueryEngine.getString("SYS_NAME");
                table_name = _dbQueryEngine.getString("TABLE_NAME");
                column_name = _dbQueryEngine.getString("COLUMN_NAME");
                meta_rel_source = _dbQueryEngine.getString("META_GLOBAL_ID");

            } catch (QueryException e) {
                throw new MDSException(e);
            }
            finally{
                if(_dbQueryEngine != null)
                    _dbQueryEngine.removeDB();
            }

        }

        // Teradata INDEX returns the 1-based position of a substring, so "> 0" means the text
        // occurs somewhere in META_SQL_SCRIPT. The test is containment, not an exact name match: a
        // column named ID also matches any script that contains "ID" inside a longer word.
        query = "select id,sys_name,META_OBJECT_NAME ,META_OBJECT_TYPE " +
            ",meta_relation_source " +
            ",META_RELATION_ID " +
            ",b.meta_global_id from " +
            "(select sub_meta_global_id,META_RELATION_ID,meta_relation_source from " +
            "TAP_C_META_UNIT_RELATION" +
            " " +
            "where " +
            "id=?" +
            " and INDEX(META_SQL_SCRIPT,?)>0 and INDEX(META_SQL_SCRIPT,?)>0 and INDEX(META_SQL_SCRIPT,?)>0" +
            " and META_RELATION_ID='07'" +
            " group by 1,2,3) a,"+"TAP_C_META_UNIT_OBJECT"+" b where a.sub_meta_global_id=b.meta_global_id";

        // The order must match the placeholders: id, then the three INDEX searches for system,
        // table and column.
        Vector params = new Vector();
        params.add(0,id);
        params.add(1,sys_name);
        params.add(2, table_name);
        params.add(3,column_name);
        List _sublist = null;

        try
        {
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            _sublist = new Vector();
            _dbQueryEngine.executeQuery(query, params);
            while(_dbQueryEngine.next()){
                HashMap _row = new HashMap();
                _row.put("ID", _dbQueryEngine.getString(1));
                _row.put("SYS_NAME", _dbQueryEngine.getString(2));
                _row.put("TABLE_NAME",_dbQueryEngine.getString(3));
                _row.put("TABLE_DESC","");
                _row.put("META_OBJECT_TYPE",_dbQueryEngine.getString(4));
                _row.put("META_RELATION_SOURCE",_dbQueryEngine.getString(5));
                _row.put("META_RELATION_ID",_dbQueryEngine.getString(6));
                _row.put("META_GLOBAL_ID",_dbQueryEngine.getString(7));
                // IS_TABLE "1" marks these rows as table-level entries rather than columns.
                _row.put("IS_TABLE","1");
                _row.put("LEVEL", String.valueOf(next_level));
                _row.put("SOURCE_ID", meta_global_id);
                _sublist.add(_row);
            }
        }
        catch (QueryException e)
        {
            e.printStackTrace();
            throw new MDSException(e);
        }
        finally{
            if(_dbQueryEngine != null)
                _dbQueryEngine.removeDB();
        }
        if(_sublist!=null&&_sublist.size()>0)
        for (int i=0;i<_sublist.size();i++)
        {
            HashMap row = (HashMap)_sublist.get(i);
            String r_id = (String)row.get("ID");
            String r_sys = (String)row.get("SYS_NAME");
            String r_table = (String)row.get("TABLE_NAME");
            // Rows are deduplicated by "<id>.<sys>.<table>". The first row seen for an object
            // wins.
            String unique = r_id+"."+r_sys+"."+r_table;
            if (!has_found.contains(unique))
            {
                _return.add(row);
                has_found.add(unique);
            }
        }
    }



/**
 * Collects the entities related to the given entity.
 *
 * @param id entity id
 * @param sys system name
 * @param table table name
 * @param type "1" for downstream, "0" for upstream, "2" for both
 * @return HashMap with the "UP" and "DOWN" lists
 */
public HashMap entityRelation(String id, String sys, String table, String type) throws MDSException {
    // sys plays no part in the key; entities are identified by "<id>.<table>" alone.
    String cur_entity = new StringBuffer().append(id).append(".").append(table).toString();
    HashMap _return2 = new HashMap();
    _return2.put("UP",new Vector());
    _return2.put("DOWN",new Vector());
    // A type other than "0", "1" or "2" returns both lists empty. Each direction gets a fresh
    // visited list, so one entity may appear in both UP and DOWN.
    if (type.equals("1")||type.equals("2")){
        Vector _sublist_down = new Vector();
        affectReportEntity(_sublist_down, cur_entity,"down",new Vector(),0);
        _return2.put("DOWN",_sublist_down) ;
    }
    if (type.equals("0")||type.equals("2")){
        Vector _sublist_up = new Vector();
        affectReportEntity(_sublist_up, cur_entity,"up" ,new Vector(),0);
            _return2.put("UP",_sublist_up) ;
    }

    return _return2;
}

/**
 * Collects the entities related to the given entity, level by level.
 *
 * @param id entity id
 * @param sys system name
 * @param table table name
 * @param type "1" for downstream, "0" for upstream, "2" for both
 * @return HashMap with the "UP" and "DOWN" lists
 */
public HashMap entityRelationHierarch(String id, String sys, String table, String type) throws MDSException {
    // sys plays no part in the key; entities are identified by "<id>.<table>" alone.
    String cur_entity = new StringBuffer().append(id).append(".").append(table).toString();

    HashMap _return2 = new HashMap();
    _return2.put("UP",new Vector());
    _return2.put("DOWN",new Vector());

    if (type.equals("1")||type.equals("2")){
        Vector _sublist_down = new Vector();
        affectReportEntityHierarch(_sublist_down, cur_entity,"down",new Vector(),0);
        _return2.put("DOWN",_sublist_down) ;
    }
    if (type.equals("0")||type.equals("2")){
        Vector _sublist_up = new Vector();
        affectReportEntityHierarch(_sublist_up, cur_entity, "up",new Vector(),0);
        _return2.put("UP",_sublist_up) ;
    }

    return _return2;
}

    /**
     * Walks column-level relations from the column named by ID, SYS_NAME, TABLE_NAME and
     * COLUMN_NAME, keyed as "<id>.<sys>.<table>.<column>", for example "1.S.T.C". Rows carry no
     * LEVEL. The recursion runs inside the try block, so every open call holds its connection
     * until its subtree is done: a chain n deep keeps n connections open at once.
     */
    private void affectReportColumnRadioactive(List _return,
                                          HashMap cur_column,
                                          String relation,
                                         List has_found, String onlyMatch) throws MDSException {
        DBQueryEngine _dbQueryEngine = null;
        String query = "";
        String column_comment = "column_comment";
        String mapping_table = "TAP_C_META_UNIT_DB";
        // Grouping by all ten columns collapses the repeats that arise when several relation rows
        // link the same pair of columns.
        String down_query = "Select sys_name,table_name,column_name,table_desc,"+column_comment+",a.meta_global_id,meta_relation_source,a.id "
            +",meta_object_type "
            +",meta_relation_id "
            + "From	"+mapping_table+" a "
            + "Inner Join tap_c_meta_unit_relation b "
            + "On	(a.meta_global_id=b.sub_meta_global_id) "
            + "Inner Join (Select	meta_global_id "
            + "From	"+mapping_table+" "
            + "Where	table_name=? "
            + "And	COLUMN_NAME=? AND id=? AND SYS_NAME=?) c "
            + "On	(b.meta_global_id=c.meta_global_id) "
            + "group by 1,2,3,4,5,6,7,8,9,10 "
            + "Order	By 1,2";

        String up_query = "Select sys_name,table_name,column_name,table_desc,"+column_comment+",a.meta_global_id,meta_relation_source,a.id "
            +",meta_object_type "
            +",meta_relation_id "
            + "From	"+mapping_table+" a "
            + "Inner Join tap_c_meta_unit_relation b "
            + "On	(a.meta_global_id=b.meta_global_id) "
            + "Inner Join (Select	meta_global_id "
            + "From	"+mapping_table+" b "
            + "Where	table_name=? "
            + "And	COLUMN_NAME=? AND id=? AND SYS_NAME=?) c "
            + "On	(b.sub_meta_global_id=c.meta_global_id) "
            + "group by 1,2,3,4,5,6,7,8,9,10 "
            + "Order	By 1,2 ; ";

        if ("down".equalsIgnoreCase(relation))
            query = down_query;
        else if ("up".equalsIgnoreCase(relation))
            query = up_query;
        String sys_name=(String)cur_column.get("SYS_NAME");
        String table_name=(String)cur_column.get("TABLE_NAME");
        String column_name=(String)cur_column.get("COLUMN_NAME");
        String id=(String)cur_column.get("ID");
        String unique = new StringBuffer().append(id).append(".").append(sys_name).append(".").append(table_name).append(".").append(column_name).toString();
        if (!has_found.contains(unique))
            has_found.add(unique);
        Vector params = new Vector();
        // The order must match the placeholders: table_name, COLUMN_NAME, id, SYS_NAME.
        params.add(0, table_name);
        params.add(1, column_name);
        params.add(2, id);
        params.add(3,sys_name);
        try{
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            List _sublist = new Vector();
            _dbQueryEngine.executeQuery(query, params);
            while(_dbQueryEngine.next()){
                HashMap _row = new HashMap();
                String up_column_name = _dbQueryEngine.getString(3);
                // with onlyMatch "true", keep only rows with the same column name
                if (!(onlyMatch.equals("true") && !up_column_name.equals(column_name))){
                    _row.put("SYS_NAME", _dbQueryEngine.getString(1));
                    _row.put("TABLE_NAME",_dbQueryEngine.getString(2));
                    _row.put("COLUMN_NAME",_dbQueryEngine.getString(3));
                    _row.put("TABLE_DESC",_dbQueryEngine.getString(4));
                    _row.put("COLUMN_COMMENT",_dbQueryEngine.getString(5));
                    _row.put("META_GLOBAL_ID",_dbQueryEngine.getString(6));
                    _row.put("META_RELATION_SOURCE",_dbQueryEngine.getString(7));
                    _row.put("ID",_dbQueryEngine.getString(8));
                    _row.put("META_OBJECT_TYPE",_dbQueryEngine.getString(9));
                    _row.put("META_RELATION_ID",_dbQueryEngine.getString(10));
                    _sublist.add(_row);
                }
            }
            if(_sublist!=null&&_sublist.size()>0)
                for (int i=0;i<_sublist.size();i++)
                {
                    HashMap row = (HashMap)_sublist.get(i);
                    // The row is returned before the visited check, so a column reached by two
                    // paths is listed twice but expanded once.
                    _return.add(row);
                    String sub_id = (String)row.get("ID");
                    String sub_sys_name = (String)row.get("SYS_NAME");
                    String sub_table_name =  (String)row.get("TABLE_NAME");
                    String sub_column_name = (String)row.get("COLUMN_NAME");
                    String sub_unique = new StringBuffer().append(sub_id).append(".").append(sub_sys_name).append(".").append(sub_table_name).append(".").append(sub_column_name).toString();
                    // The column itself and columns already visited are not expanded again, which
                    // stops cycles in the relation data.
                    if (!sub_unique.equals(unique) && !has_found.contains(sub_unique))
                        affectReportColumnRadioactive(_return, row, relation, has_found, onlyMatch);
                }
        }
        catch (QueryException e)
        {
            e.printStackTrace();
            throw new MDSException(e);
        }
        finally{
            if(_dbQueryEngine != null)
                _dbQueryEngine.removeDB();
        }

    }

/**
 * Collects the columns related to the given column, downstream and upstream.
 *
 * @param id entity id
 * @param sys system name
 * @param table table name
 * @param col column name
 * @param only_match "true" to follow only columns with the same name
 * @return HashMap with the "UP" and "DOWN" lists
 */
public HashMap radioactivionReport(String id, String sys, String table, String col, String only_match) throws MDSException {
    // Both directions are always collected, each with its own fresh visited list.
    HashMap cur_column = null;
    HashMap _result = null;
    cur_column = new HashMap();
    cur_column.put("ID", id);
    cur_column.put("SYS_NAME", sys);
    cur_column.put("TABLE_NAME", table);
    cur_column.put("COLUMN_NAME", col);

    _result = new HashMap();
    Vector downColumns = new Vector();
    affectReportColumnRadioactive(downColumns, cur_column, "down", new Vector(),only_match);
    _result.put("DOWN",downColumns);

    Vector upColumns = new Vector();
    affectReportColumnRadioactive(upColumns, cur_column, "up", new Vector(), only_match);

    _result.put("UP",upColumns);
    return _result;
}



    /**
     * @return max xml template id
    */
    public int getMaxXmlTemplateID() throws MDSException {
        int id = 0;
        DBQueryEngine _dbQueryEngine=null;
        try{
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            _dbQueryEngine.executeQuery("select max(id) as id from TAP_C_XML_PATTERN");
            if(_dbQueryEngine.next()){
                // id stays 0 when the query yields no row.
                id = _dbQueryEngine.getInt(1);
            }
        } catch (QueryException e){
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally{
            if(_dbQueryEngine!=null)
                _dbQueryEngine.removeDB();
        }
        return id;
    }

    /**
     * <p>get the distinct ids of all XML templates.</p>
     * @return ids of all XML templates.
    */
    public List getAllXmlTemplate() throws MDSException{
        List _return = null;
        DBQueryEngine _dbQueryEngine=null;
        try{
            _dbQueryEngine = new DBQueryEngine();
            _dbQueryEngine.createConnection(datasourceJndi);
            _return = _dbQueryEngine.getResultList("select distinct(id) as id from TAP_C_XML_PATTERN");
        } catch (QueryException e){
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally{
            if(_dbQueryEngine!=null)
                _dbQueryEngine.removeDB();
        }
        return _return;
    }
}
