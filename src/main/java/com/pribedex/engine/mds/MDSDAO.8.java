package com.pribedex.engine.mds;

import com.pribedex.db.DBQueryEngine;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.resource.MDSResource;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlConstructor;
import com.pribedex.engine.mds.xml.XmlPatternBean;
import com.pribedex.tap.system.query.QueryException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Data access for XML template patterns, their attributes and metadata summaries. Each method
 * opens its own DBQueryEngine on datasourceJndi and releases it in finally, except the overloads
 * that take an engine from the caller.
 */
public class MDSDAO implements MDSResource {

    private ResourceBundle rb = null;
    /**
     * JNDI name passed to createConnection by every method that opens its own engine.
     */
    private String datasourceJndi;
    private static Logger logger = Logger.getLogger(MDSDAO.class);

    /**
     * Returns every pattern of the template, with each tag's attributes attached, or an empty list
     * if there are none.
     */
    public List getAllXmlPatternByTemplateID(int templateID) throws MDSException {
        List result = new ArrayList();
        DBQueryEngine dbEngine = null;
        DBQueryEngine dbEngineX = null;
        ArrayList attrV = new ArrayList();

        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // A second engine runs the per-tag attribute query while the first is still being read
            // row by row.
            dbEngineX = new DBQueryEngine();
            dbEngineX.createConnection(datasourceJndi);

            // Rows come ordered by level, then parent, then tag_order. Shallower tags therefore
            // come before deeper ones, and siblings come in their stored order.
            sql = "select * from TAP_C_XML_PATTERN where id=" + templateID + " order by tag_level,par_tag_name,tag_order asc";
            dbEngine.executeQuery(sql);
            while (dbEngine.next()) {
                XmlPatternBean xmlBean = new XmlPatternBean();
                xmlBean.setParTagName(dbEngine.getString("PAR_TAG_NAME"));
                xmlBean.setTagName(dbEngine.getString("TAG_NAME"));
                xmlBean.setTagDesc(dbEngine.getString("TAG_DESC"));
                xmlBean.setTagLevel(dbEngine.getInt("TAG_LEVEL"));
                xmlBean.setTagOrder(dbEngine.getInt("TAG_ORDER"));

                attrV.clear();
                // Doubling each single quote keeps the tag name inside the SQL string literal, so
                // a'b is sent as 'a''b'. String.valueOf turns a null name into the text "null".
                sql = "select * from TAP_C_XML_ATTR WHERE TAG_NAME='" + String.valueOf(xmlBean.getTagName()).replace("'", "''") + "' AND ID=" + templateID;
                dbEngineX.executeQuery(sql);
                while (dbEngineX.next()) {
                    XmlAttrBean xmlAttrBean = new XmlAttrBean();
                    xmlAttrBean.setAttrName(dbEngineX.getString("TAG_ATTR"));
                    xmlAttrBean.setTagName(dbEngineX.getString("TAG_NAME"));
                    attrV.add(xmlAttrBean);
                }
                xmlBean.setAttrList(attrV);
                result.add(xmlBean);
            }
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }

            if (dbEngineX != null) {
                dbEngineX.removeDB();
            }
        }

        return result;
    }

    /**
     * Returns a new bean carrying the caller's tag and attribute names if a matching row exists
     * for the template, otherwise null. Only the existence of a row is checked; no column values
     * are read.
     */
    public XmlAttrBean getXmlAttrByName(XmlAttrBean attrBean, int templateID) throws MDSException {
        DBQueryEngine dbEngine = null;
        DBQueryEngine dbEngineX = null;
        String sql = "";
        XmlAttrBean xmlAttrBean = null;

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            dbEngineX = new DBQueryEngine();
            dbEngineX.createConnection(datasourceJndi);

            sql = "select * from TAP_C_XML_Attr where TAG_NAME='" + String.valueOf(attrBean.getTagName()).replace("'", "''") + "' and tag_attr='" + String.valueOf(attrBean.getAttrName()).replace("'", "''") + "' and ID=" + templateID;
            dbEngine.executeQuery(sql);
            if (dbEngine.next()) {
                xmlAttrBean = new XmlAttrBean();
                xmlAttrBean.setTagName(attrBean.getTagName());
                xmlAttrBean.setAttrName(attrBean.getAttrName());
            }
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }

            if (dbEngineX != null) {
                dbEngineX.removeDB();
            }
        }

        return xmlAttrBean;
    }

    /**
     * Highest tag_order among the children of tagName in the template. The result stays 0 if the
     * query returns no row.
     */
    public int getChildTagMaxOrder(String tagName, int templateID) throws MDSException {
        DBQueryEngine dbEngine = null;
        int result = 0;
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            String sql = "select max(tag_order) from tap_c_xml_pattern where id=" + templateID + " and par_tag_name='" + String.valueOf(tagName).replace("'", "''") + "'";
            dbEngine.executeQuery(sql);
            if (dbEngine.next()) {
                result = dbEngine.getInt(1);
            }
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same shape as getAllXmlPatternByTemplateID but limited to the direct children of parTag.
     * There is no ORDER BY, so row order is whatever the database returns.
     */
    public List getAllXmlPatternByParTag(String parTag, int templateID) throws MDSException {
        List result = new ArrayList();
        DBQueryEngine dbEngine = null;
        DBQueryEngine dbEngineX = null;
        ArrayList attrV = new ArrayList();

        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            dbEngineX = new DBQueryEngine();
            dbEngineX.createConnection(datasourceJndi);

            sql = "select * from TAP_C_XML_PATTERN where PAR_TAG_NAME='" + String.valueOf(parTag).replace("'", "''") + "' and ID=" + templateID;
            dbEngine.executeQuery(sql);
            while (dbEngine.next()) {
                XmlPatternBean xmlBean = new XmlPatternBean();
                xmlBean.setParTagName(dbEngine.getString("PAR_TAG_NAME"));
                xmlBean.setTagName(dbEngine.getString("TAG_NAME"));
                xmlBean.setTagDesc(dbEngine.getString("TAG_DESC"));
                xmlBean.setTagLevel(dbEngine.getInt("TAG_LEVEL"));
                xmlBean.setTagOrder(dbEngine.getInt("TAG_ORDER"));

                attrV.clear();
                sql = "select * from TAP_C_XML_ATTR WHERE TAG_NAME='" + String.valueOf(xmlBean.getTagName()).replace("'", "''") + "' AND ID=" + templateID;
                dbEngineX.executeQuery(sql);
                while (dbEngineX.next()) {
                    XmlAttrBean xmlAttrBean = new XmlAttrBean();
                    xmlAttrBean.setAttrName(dbEngineX.getString("TAG_ATTR"));
                    xmlAttrBean.setTagName(dbEngineX.getString("TAG_NAME"));
                    attrV.add(xmlAttrBean);
                }
                xmlBean.setAttrList(attrV);
                result.add(xmlBean);
            }
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }

            if (dbEngineX != null) {
                dbEngineX.removeDB();
            }
        }

        return result;
    }

    /**
     * Returns the pattern for tagName with its attributes, or null if none exists. If several rows
     * match, only the first is used.
     */
    public XmlPatternBean getXmlPatternByTag(String tagName, int templateID) throws MDSException {
        DBQueryEngine dbEngine = null;
        DBQueryEngine dbEngineX = null;
        ArrayList attrList = new ArrayList();
        String sql = "";
        XmlPatternBean xmlBean = null;

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            dbEngineX = new DBQueryEngine();
            dbEngineX.createConnection(datasourceJndi);

            sql = "select * from TAP_C_XML_PATTERN where TAG_NAME='" + String.valueOf(tagName).replace("'", "''") + "' and ID=" + templateID;
            dbEngine.executeQuery(sql);
            if (dbEngine.next()) {
                xmlBean = new XmlPatternBean();
                xmlBean.setParTagName(dbEngine.getString("PAR_TAG_NAME"));
                xmlBean.setTagName(dbEngine.getString("TAG_NAME"));
                xmlBean.setTagDesc(dbEngine.getString("TAG_DESC"));
                xmlBean.setTagLevel(dbEngine.getInt("TAG_LEVEL"));
                xmlBean.setTagOrder(dbEngine.getInt("TAG_ORDER"));

                attrList.clear();
                sql = "select * from TAP_C_XML_ATTR WHERE TAG_NAME='" + String.valueOf(xmlBean.getTagName()).replace("'", "''") + "' AND ID=" + templateID;
                dbEngineX.executeQuery(sql);
                while (dbEngineX.next()) {
                    XmlAttrBean xmlAttrBean = new XmlAttrBean();
                    xmlAttrBean.setAttrName(dbEngineX.getString("TAG_ATTR"));
                    xmlAttrBean.setTagName(dbEngineX.getString("TAG_NAME"));
                    attrList.add(xmlAttrBean);
                }
                xmlBean.setAttrList(attrList);
            }
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }

            if (dbEngineX != null) {
                dbEngineX.removeDB();
            }
        }

        return xmlBean;
    }

    /**
     * Inserts the pattern row, then one attribute row per entry in its attribute list. Each
     * attribute row takes its tag name from the attribute bean, not from the pattern. Returns 1 on
     * success; any failure is rethrown as MDSException.
     */
    public int insertXmlPattern(XmlPatternBean patternBean, int templateID) throws MDSException {
        int result = 0;

        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // PAR_TAG_DESC is always written as an empty string.
            sql = "insert into TAP_C_XML_PATTERN(ID,TAG_NAME,PAR_TAG_NAME,TAG_DESC,PAR_TAG_DESC,TAG_LEVEL,TAG_ORDER) VALUES(" + templateID + ",'" + String.valueOf(patternBean.getTagName()).replace("'", "''") + "','" + String.valueOf(patternBean.getParTagName()).replace("'", "''") + "','" + String.valueOf(patternBean.getTagDesc()).replace("'", "''") + "','',"
                    + patternBean.getTagLevel() + "," + patternBean.getTagOrder() + ")";

            dbEngine.executeUpdate(sql);
            List attrList = patternBean.getAttrList();
            // A null or empty attribute list inserts only the pattern row.
            if (attrList != null && attrList.size() != 0) {
                for (int i = 0; i < attrList.size(); i++) {
                    XmlAttrBean attrBean = (XmlAttrBean) attrList.get(i);
                    sql = "insert into TAP_C_XML_ATTR(ID,TAG_NAME,TAG_ATTR) VALUES(" + templateID + ",'" + String.valueOf(attrBean.getTagName()).replace("'", "''") + "','" + String.valueOf(attrBean.getAttrName()).replace("'", "''") + "')";
                    dbEngine.executeUpdate(sql);
                }
            }

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Inserts one attribute row. Returns 1 on success; any failure is rethrown as MDSException.
     */
    public int insertXmlAttr(XmlAttrBean attrBean, int templateID) throws MDSException {
        int result = 0;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);

            sql = "insert into TAP_C_XML_ATTR(ID,TAG_NAME,TAG_ATTR) VALUES(" + templateID + ",'" + String.valueOf(attrBean.getTagName()).replace("'", "''") + "','" + String.valueOf(attrBean.getAttrName()).replace("'", "''") + "')";
            dbEngine.executeUpdate(sql);

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Removes every attribute and pattern row of the template in one call, attributes first.
     * Returns 1 on success.
     */
    public int deleteXmlTemplate(int templateID) throws MDSException {
        int result = 0;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);

            sql = "delete from tap_c_xml_attr where id=" + templateID + "; ";
            sql += "delete from tap_c_xml_pattern where id=" + templateID;
            dbEngine.executeUpdate(sql);

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * The engine is supplied by the caller but is always released in finally. The caller must not
     * use it after this returns.
     */
    public String getExcelTemplateName(String templateID, DBQueryEngine eng) throws MDSException {
        String idStr = "";
        String result = "";
        try {
            // templateID is parsed as a number so that only a numeric value reaches the SQL.
            // Surrounding blanks are trimmed. toPlainString writes " 1E+3 " as 1000. Text that is
            // not a number, including null (which becomes "null"), throws NumberFormatException
            // and is rethrown as MDSException.
            idStr = "Select TEMPLATE_NAME from TAP_C_META_APP_EXCEL where TEMPLATE_ID=" + new BigDecimal(String.valueOf(templateID).trim()).toPlainString();
            eng.executeQuery(idStr);
            if (eng.next()) {
                // Returns "" when no template has this id.
                result = eng.getString(1);
            }

        } catch (Exception e) {
            logger.error(e);
            throw new MDSException(e);

        } finally {
            if (eng != null) {
                eng.removeDB();
            }
        }

        return result;
    }

    /**
     * Returns TEMPLATE_ID and TEMPLATE_NAME pairs ordered by id.
     */
    public List getExcelTemplates() throws MDSException {
        DBQueryEngine dbEngine = null;
        String sql = "";
        List list = null;

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = "Select TEMPLATE_ID,TEMPLATE_NAME from TAP_C_META_APP_EXCEL order by 1";
            list = dbEngine.getResultList(sql);

        } catch (Exception e) {
            logger.error(e);
            throw new MDSException(e);

        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return list;
    }

    /**
     * Deletes one tag's attribute and pattern rows. When recursive is 1, it then deletes every tag
     * whose parent is this tag, depth first. Any other value deletes only the named tag.
     */
    public int deleteXmlPattern(int templateID, String tagName, int recursive) throws MDSException {
        int result = 0;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);

            // Both deletes go in one executeUpdate call, joined by ';', with attribute rows
            // removed before pattern rows.
            sql = "delete from tap_c_xml_attr where id=" + templateID + " and tag_name='" + String.valueOf(tagName).replace("'", "''") + "';";
            sql += "delete from tap_c_xml_pattern where id=" + templateID + " and tag_name='" + String.valueOf(tagName).replace("'", "''") + "'";

            dbEngine.executeUpdate(sql);
            if (recursive == 1) {
                // The child lookup runs after the delete and on the same engine. It no longer sees
                // this tag's own rows, so a tag listed as its own parent is not visited again.
                sql = "select tag_name from tap_c_xml_pattern where id=" + templateID + " and par_tag_name='" + String.valueOf(tagName).replace("'", "''") + "'";
                dbEngine.executeQuery(sql);
                while (dbEngine.next()) {
                    // Each recursive call opens its own engine, so the result rows still being
                    // read on dbEngine are left in place.
                    deleteXmlPattern(templateID, dbEngine.getString(1), 1);
                }
            }

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Deletes the rows matching the template, tag name and attribute name. Returns 1 even when no
     * row matched.
     */
    public int deleteXmlAttr(int templateID, XmlAttrBean attrBean) throws MDSException {
        int result = 0;
        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = "delete from tap_c_xml_attr where id=" + templateID + " and tag_name='" + String.valueOf(attrBean.getTagName()).replace("'", "''") + "' and tag_attr='" + String.valueOf(attrBean.getAttrName()).replace("'", "''") + "'";
            dbEngine.executeUpdate(sql);

            result = 1;
        } catch (Exception e) {
            result = -1;
            logger.error(e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Builds the template's XML through XmlConstructor on a fresh engine. A QueryException is
     * logged rather than thrown, and the result is then "".
     */
    public String getXmlTemplatePreview(int templateID) {
        DBQueryEngine dbEngine = null;
        XmlConstructor xmlConstructor = null;
        String result = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            xmlConstructor = new XmlConstructor(dbEngine);
            result = xmlConstructor.getXmlDocFromDB(templateID);
        } catch (QueryException e) {
            logger.error("Xml template preview error", e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Lists data sources whose DB_TYPE_ID equals '05', ordered by DB_ID.
     */
    public List getDataSourceDB() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = "select DB_ID,DB_NAME,DB_IP,DB_TYPE_ID from TAP_C_DB where DB_TYPE_ID='05' order by 1";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * One row per application and system name, with counts per object type. Types 01, 02, 03, 04
     * and 06 each have a column; rows of any other type count toward none. Rows are ordered by
     * table_count, highest first, then by sys_name.
     */
    public List getUnitDB() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            // The inner GROUP BY collapses repeated rows for the same object to one. An object
            // listed twice is therefore counted once. The inner join drops ids with no
            // TAP_C_APPLICATION row.
            sql = " Select a.id,label,sys_name "
                    + ",Sum(Case When meta_object_type='01' Then 1 Else 0 end) As table_count "
                    + ",Sum(Case When meta_object_type='02' Then 1\tElse 0 end) As view_count "
                    + ",Sum(Case When meta_object_type='03' Then 1\tElse 0 end) As macro_count "
                    + ",Sum(Case When meta_object_type='04' Then 1 Else 0 end) As proc_count "
                    + ",Sum(Case When meta_object_type='06' Then 1\tElse 0 end) As func_count "
                    + " From (select id,sys_name,meta_object_type,table_name from TAP_C_META_UNIT_DB Group By id,sys_name,table_name,meta_object_type ) a inner join TAP_C_APPLICATION b on a.id=b.id "
                    + " Group By a.id,label,sys_name order by table_count desc,sys_name";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same query as getUnitDB(). The caller's engine is neither opened nor released here; the
     * caller keeps ownership.
     */
    public List getUnitDB(DBQueryEngine dbEngine) throws MDSException {
        List result = null;
        String sql = "";

        try {
            sql = " Select a.id,label,sys_name "
                    + ",Sum(Case When meta_object_type='01' Then 1 Else 0 end) As table_count "
                    + ",Sum(Case When meta_object_type='02' Then 1\tElse 0 end) As view_count "
                    + ",Sum(Case When meta_object_type='03' Then 1\tElse 0 end) As macro_count "
                    + ",Sum(Case When meta_object_type='04' Then 1 Else 0 end) As proc_count "
                    + ",Sum(Case When meta_object_type='06' Then 1\tElse 0 end) As func_count "
                    + " From (select id,sys_name,meta_object_type,table_name from TAP_C_META_UNIT_DB Group By id,sys_name,table_name,meta_object_type ) a inner join TAP_C_APPLICATION b on a.id=b.id "
                    + " Group By a.id,label,sys_name order by table_count desc,sys_name";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        }

        return result;
    }

    /**
     * One row per id and file, giving the number of distinct subject areas and distinct logical
     * table names, ordered by id and then file name.
     */
    public List getUnitModel() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = " select a.id,a.file_name ,sub_area_count ,logic_count ,label "
                    + " from "
                    + " ( select id,file_name, count(distinct subject_area_name) as sub_area_count "
                    + " from TAP_C_META_UNIT_MODEL_SUB group by id,file_name) a, "
                    + " ( select id,file_name, count(distinct table_logi_name) as logic_count "
                    + " from TAP_C_META_UNIT_MODEL group by id,file_name ) b, TAP_C_APPLICATION c "
                    + " where a.file_name=b.file_name and a.id=c.id order by a.id,a.file_name  ";

            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same query as getUnitModel(), run on the caller's engine, which is left open.
     */
    public List getUnitModel(DBQueryEngine dbEngine) throws MDSException {
        List result = null;
        String sql = "";
        try {
            sql = " select a.id,a.file_name ,sub_area_count ,logic_count ,label "
                    + " from "
                    + " ( select id,file_name, count(distinct subject_area_name) as sub_area_count "
                    + " from TAP_C_META_UNIT_MODEL_SUB group by id,file_name) a, "
                    + " ( select id,file_name, count(distinct table_logi_name) as logic_count "
                    + " from TAP_C_META_UNIT_MODEL group by id,file_name ) b, TAP_C_APPLICATION c "
                    + " where a.file_name=b.file_name and a.id=c.id order by a.id,a.file_name  ";

            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        }

        return result;
    }

    /**
     * Returns a single-row list holding the number of distinct relation sources whose relation id
     * is '01' or '07'.
     */
    public List getUnitScript() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = " select count(distinct meta_relation_source) as SCRIPT_COUNT from TAP_C_META_UNIT_RELATION where META_RELATION_ID in ('01','07')";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same query as getUnitScript(), run on the caller's engine, which is left open.
     */
    public List getUnitScript(DBQueryEngine dbEngine) throws MDSException {
        List result = null;
        String sql = "";
        try {
            sql = " select count(distinct meta_relation_source) as SCRIPT_COUNT from TAP_C_META_UNIT_RELATION where META_RELATION_ID in ('01','07')";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        }

        return result;
    }

    /**
     * Per application id, count(NAME_MOTHER) counts only rows where that column is not null. The
     * inner join drops ids with no TAP_C_APPLICATION row.
     */
    public List getUnitDictionary() throws MDSException {
        List result = null;
        DBQueryEngine dbEngine = null;
        String sql = "";

        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            sql = "select a.id,label, name_count from (select id,count(NAME_MOTHER) as name_count "
                    + " from TAP_C_META_DICTIONARY group by id) a inner join TAP_C_APPLICATION b on a.id=b.id";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }

        return result;
    }

    /**
     * Same query as getUnitDictionary(), run on the caller's engine, which is left open.
     */
    public List getUnitDictionary(DBQueryEngine dbEngine) throws MDSException {
        List result = null;
        String sql = "";
        try {
            sql = "select a.id,label, name_count from (select id,count(NAME_MOTHER) as name_count "
                    + " from TAP_C_META_DICTIONARY group by id) a inner join TAP_C_APPLICATION b on a.id=b.id";
            result = dbEngine.getResultList(sql);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        }

        return result;
    }

    /**
     * Runs the given SQL text unchanged on a fresh engine and releases the engine before
     * returning.
     */
    public List getResultList(String queryStr) throws MDSException {
        DBQueryEngine dbEngine = null;
        List list = null;
        try {
            dbEngine = new DBQueryEngine();
            dbEngine.createConnection(datasourceJndi);
            list = dbEngine.getResultList(queryStr);
        } catch (QueryException e) {
            logger.error(rb.getString("070015"), e);
            throw new MDSException(e);
        } finally {
            if (dbEngine != null) {
                dbEngine.removeDB();
            }
        }
        return list;
    }
}
