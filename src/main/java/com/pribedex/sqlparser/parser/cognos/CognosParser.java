/*
 * Reads a report file as XML and collects the text of every element locally named sql or sqlText,
 * whatever its namespace. It then looks up the report's modules by file name. Each text is
 * normalised and parsed. A SELECT is evaluated and its columns are related to the modules at once.
 * Other statements are gathered in document order and handed to bteqBridge in one call at the end.
 * The source field is set to the file name before any relation is written.
 */
package com.pribedex.sqlparser.parser.cognos;

import com.pribedex.constants.MetaRelationTypeConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.sqlparser.parser.SqlParser;
import com.pribedex.tap.system.query.QueryException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The SQL of a Cognos report specification (the text of its sql/sqlText elements): each
 * repository column a report query selects is related ('04') to the report's modules, the
 * TAP_C_META_UNIT_MODULE rows whose META_UNIT_MODULE_FILE_NAME is the report's file name; other
 * statements are recorded as SqlParser records them. The source is the file name.
 */
public class CognosParser extends SqlParser {

    public CognosParser(DBQueryEngine metaEngine, String tempDB) {
        super(metaEngine, tempDB);
    }

    public void CognosBridge(String filePath) throws Exception {
        File file = new File(filePath);
        Document doc = new SAXReader().read(file);
        List nodes = doc.selectNodes("//*[local-name()='sql' or local-name()='sqlText']");
        List sqls = new Vector();
        for (int i = 0; i < nodes.size(); i++)
            sqls.add(((Element) nodes.get(i)).getText());
        source = file.getName();
        Vector params = new Vector();
        params.add(source);
        List modules = metaEngine.getResultList("select ID,META_GLOBAL_ID,META_CLASS_ID,META_CLASS_TYPE_ID from "
                + prefix + "TAP_C_META_UNIT_MODULE where META_UNIT_MODULE_FILE_NAME=?", params);
        // Missing modules only log a warning: the statements are still parsed, SELECTs then write
        // no relation, and the others still reach bteqBridge.
        if (modules == null || modules.size() == 0)
            logger.warn("=>No module of the report " + source + " in TAP_C_META_UNIT_MODULE");
        List others = new Vector();
        for (int i = 0; i < sqls.size(); i++) {
            String sql = normalise((String) sqls.get(i));
            Statement st = parse(sql);
            // A text that parse returns null for is skipped and reaches neither path.
            if (st == null)
                continue;
            if (!(st instanceof Select)) {
                // The raw text, not the normalised one, is kept for bteqBridge.
                others.add(sqls.get(i));
                continue;
            }
            Source out = evalSelect((Select) st, null);
            for (int c = 0; c < out.cols.size(); c++) {
                List columns = (List) out.cols.get(c);
                // One relation per module and source column: 2 modules and 3 source columns of
                // output column c give 6 inserts, each carrying that column's comment.
                for (int m = 0; modules != null && m < modules.size(); m++)
                    for (int k = 0; k < columns.size(); k++)
                        insertRelation((HashMap) columns.get(k), (HashMap) modules.get(m), MetaRelationTypeConstants.Transform_OLAP,
                                (String) out.comments.get(c), sql);
            }
        }
        bteqBridge(others, source);
    }
}
