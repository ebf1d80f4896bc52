package com.pribedex.sqlparser.parser;

import com.pribedex.constants.MetaRelationTypeConstants;
import com.pribedex.db.DBQueryEngine;
import com.pribedex.tap.system.query.QueryException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.TrimFunction;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedFromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

import org.apache.log4j.Logger;

/**
 * Column-level lineage of Teradata SQL: for INSERT ... SELECT, UPDATE and CREATE TABLE ... AS the
 * relation '01' (source column to target column), for CREATE/REPLACE VIEW the relation '05' (base
 * column to view column), written into [tempDB.]TAP_C_META_UNIT_RELATION with the given source
 * name. Columns are the TAP_C_META_UNIT_DB rows of (SYS_NAME, TABLE_NAME, COLUMN_NAME); tables
 * that are not there (volatile tables of a script) carry the lineage on to the statements that
 * read them. tableRelationParser records the table-level relation '07' from the same walk.
 */
public class SqlParser {
    protected static Logger logger = Logger.getLogger(SqlParser.class);
    /** Stands for '@' in names while parsing: the parser reads name@x as a database link. */
    private static final String AT = "__AT__";

    protected DBQueryEngine metaEngine;
    protected String prefix;
    protected String source = "";
    private String defaultDB = null;
    private HashMap volatiles = new HashMap();
    private HashMap repository = new HashMap();
    private HashSet written = new HashSet();

    public SqlParser(DBQueryEngine metaEngine, String tempDB) {
        this.metaEngine = metaEngine;
        this.prefix = tempDB == null || tempDB.trim().length() == 0 ? "" : tempDB.trim() + ".";
    }

    /**
     * Records the relations of the statements, in order, under the source name. A statement the
     * parser does not understand is logged and skipped; database errors are thrown.
     */
    public void bteqBridge(List sqls, String sourceName) throws QueryException {
        source = sourceName;
        defaultDB = null;
        volatiles = new HashMap();
        written = new HashSet();
        for (int i = 0; sqls != null && i < sqls.size(); i++) {
            String sql = normalise((String) sqls.get(i));
            Matcher m = Pattern.compile("(?i)^DATABASE\\s+(\\w+)$").matcher(sql);
            if (m.find()) {
                defaultDB = m.group(1);
                continue;
            }
            m = Pattern.compile("(?i)^CREATE TABLE ([\\w.\"]+) AS ([\\w.\"]+)$").matcher(sql);
            if (m.find()) {
                copyTable(m.group(1), m.group(2));
                continue;
            }
            Statement st = parse(sql);
            if (st != null)
                handle(st, sql);
        }
    }

    protected Statement parse(String sql) {
        if (sql.length() == 0)
            return null;
        try {
            return CCJSqlParserUtil.parse(sql);
        } catch (Exception e) {
            logger.warn("=>Statement skipped by the parser (" + source + "): "
                    + (sql.length() > 200 ? sql.substring(0, 200) + "..." : sql));
            return null;
        }
    }

    private void handle(Statement st, String sql) throws QueryException {
        if (st instanceof Insert) {
            Insert ins = (Insert) st;
            if (ins.getSelect() == null)
                return;
            HashMap with = withItems(ins.getWithItemsList(), null);
            Source out = evalSelect(ins.getSelect(), with);
            assign(ins.getTable(), names(ins.getColumns()), out, MetaRelationTypeConstants.Transform_Script, sql);
        } else if (st instanceof CreateTable) {
            CreateTable ct = (CreateTable) st;
            if (ct.getSelect() != null) {
                Source out = evalSelect(ct.getSelect(), null);
                List names = ct.getColumns() != null ? upper(ct.getColumns()) : out.names;
                assign(ct.getTable(), names, out, MetaRelationTypeConstants.Transform_Script, sql);
            } else if (ct.getColumnDefinitions() != null && lookup(ct.getTable()) == null) {
                Source v = new Source();
                for (int i = 0; i < ct.getColumnDefinitions().size(); i++)
                    v.add(name(ct.getColumnDefinitions().get(i).getColumnName()), new Vector(), "");
                volatiles.put(name(ct.getTable().getName()), v);
            }
        } else if (st instanceof CreateView) {
            CreateView cv = (CreateView) st;
            Source out = evalSelect(cv.getSelect(), null);
            List names = cv.getColumnNames() != null ? names(cv.getColumnNames()) : out.names;
            assign(cv.getView(), names, out, MetaRelationTypeConstants.Transform_View, sql);
        } else if (st instanceof Update) {
            update((Update) st, sql);
        }
    }

    /**
     * CREATE TABLE x AS y WITH [NO] DATA: a volatile table x with the column names of y.
     */
    private void copyTable(String table, String like) throws QueryException {
        Table t = tableOf(table);
        Source y = lookup(tableOf(like));
        if (y == null || lookup(t) != null)
            return;
        Source v = new Source();
        for (int i = 0; i < y.names.size(); i++)
            v.add((String) y.names.get(i), new Vector(), "");
        volatiles.put(name(t.getName()), v);
    }

    private static Table tableOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? new Table(name) : new Table(name.substring(0, dot), name.substring(dot + 1));
    }

    /**
     * UPDATE target SET col = expr [FROM ...] [WHERE ...]: the columns of expr feed col.
     */
    private void update(Update up, String sql) throws QueryException {
        LinkedHashMap scope = new LinkedHashMap();
        addFrom(scope, up.getFromItem(), up.getJoins(), null);
        Table target = up.getTable();
        Source aliased = target.getSchemaName() == null ? (Source) scope.get(name(target.getName())) : null;
        if (aliased != null && aliased.table != null)
            target = aliased.table;
        Source tgt = lookup(target);
        Source out = new Source();
        String filter = filterText(up.getFromItem(), up.getJoins(), up.getWhere());
        for (Iterator it = distinct(scope).iterator(); it.hasNext();) {
            Source s = (Source) it.next();
            if (s != tgt)
                out.addTables(s, filter);
        }
        addFrom(scope, up.getTable(), null);
        for (int i = 0; i < up.getUpdateSets().size(); i++) {
            UpdateSet set = up.getUpdateSets().get(i);
            for (int j = 0; j < set.getColumns().size() && j < set.getValues().size(); j++) {
                Expression value = (Expression) set.getValues().get(j);
                out.add(name(set.getColumns().get(j).getColumnName()), columns(value, scope), value.toString());
            }
        }
        assign(target, out.names, out, MetaRelationTypeConstants.Transform_Script, sql);
    }

    /**
     * Hands the columns of out, by position, to the columns of the named target: written as
     * relations when the target is a repository table, kept as a volatile table otherwise.
     */
    private void assign(Table table, List names, Source out, String relationId, String sql) throws QueryException {
        Source tgt = lookup(table);
        if (names == null || names.size() == 0)
            names = tgt != null ? tgt.names : out.names;
        if (tgt == null || tgt.table == null) {
            if (tgt == null) {
                tgt = new Source();
                volatiles.put(name(table.getName()), tgt);
            }
            for (int i = 0; i < names.size() && i < out.cols.size(); i++) {
                List known = tgt.column((String) names.get(i));
                if (known != null)
                    addAll(known, (List) out.cols.get(i));
                else
                    tgt.add((String) names.get(i), new Vector((List) out.cols.get(i)), (String) out.comments.get(i));
            }
            tgt.tables.addAll(out.tables);
            return;
        }
        for (int i = 0; i < names.size() && i < out.cols.size(); i++) {
            List targets = tgt.column((String) names.get(i));
            List sources = (List) out.cols.get(i);
            for (int t = 0; targets != null && t < targets.size(); t++)
                for (int s = 0; s < sources.size(); s++)
                    recordColumn((HashMap) sources.get(s), (HashMap) targets.get(t),
                            relationId, (String) out.comments.get(i), sql);
        }
        for (int t = 0; t < tgt.tables.size(); t++)
            for (int s = 0; s < out.tables.size(); s++) {
                Object[] entry = (Object[]) out.tables.get(s);
                recordTable((HashMap) entry[0], (HashMap) ((Object[]) tgt.tables.get(t))[0], relationId, (String) entry[1]);
            }
    }

    /**
     * One column relation; tableRelationParser records none.
     */
    protected void recordColumn(HashMap from, HashMap to, String relationId, String comment, String sql)
            throws QueryException {
        insertRelation(from, to, relationId, comment, sql);
    }

    /**
     * One table relation with its FROM/WHERE text; SqlParser records none.
     */
    protected void recordTable(HashMap from, HashMap to, String relationId, String filter) throws QueryException {
    }

    protected void insertRelation(HashMap from, HashMap to, String relationId, String comment, String script)
            throws QueryException {
        String key = from.get("META_GLOBAL_ID") + "/" + to.get("META_GLOBAL_ID") + "/" + relationId + "/" + comment + "/" + script;
        if (!written.add(key))
            return;
        String[] keys = {"ID", "META_GLOBAL_ID", "META_CLASS_ID", "META_CLASS_TYPE_ID"};
        Vector params = new Vector();
        for (int i = 0; i < 8; i++)
            params.add((i < 4 ? from : to).get(keys[i % 4]));
        params.add(relationId);
        params.add(cut(comment, 500));
        params.add(source);
        params.add(cut(script, 30000));
        metaEngine.executeUpdate("insert into " + prefix + "TAP_C_META_UNIT_RELATION(ID,META_GLOBAL_ID,META_CLASS_ID,"
                + "META_CLASS_TYPE_ID,SUB_ID,SUB_META_GLOBAL_ID,SUB_META_CLASS_ID,SUB_META_CLASS_TYPE_ID,"
                + "META_RELATION_ID,META_RELATION_COMMENT,META_RELATION_SOURCE,META_SQL_SCRIPT) "
                + "values(?,?,?,?,?,?,?,?,?,?,?,?)", params);
    }

    /**
     * The output columns of a query: names (upper case, "" for an unnamed expression), the
     * repository columns each comes from, and the tables read with their FROM/WHERE text.
     */
    protected Source evalSelect(Select select, HashMap with) throws QueryException {
        with = withItems(select.getWithItemsList(), with);
        if (select instanceof ParenthesedSelect)
            return evalSelect(((ParenthesedSelect) select).getSelect(), with);
        Source out = new Source();
        if (select instanceof SetOperationList) {
            List selects = ((SetOperationList) select).getSelects();
            for (int i = 0; i < selects.size(); i++) {
                Source part = evalSelect((Select) selects.get(i), with);
                for (int c = 0; c < part.names.size(); c++) {
                    if (i == 0)
                        out.add((String) part.names.get(c), new Vector(), (String) part.comments.get(c));
                    if (c < out.cols.size())
                        addAll((List) out.cols.get(c), (List) part.cols.get(c));
                }
                out.tables.addAll(part.tables);
            }
            return out;
        }
        if (!(select instanceof PlainSelect))
            return out;
        PlainSelect ps = (PlainSelect) select;
        LinkedHashMap scope = new LinkedHashMap();
        addFrom(scope, ps.getFromItem(), ps.getJoins(), with);
        String filter = filterText(ps.getFromItem(), ps.getJoins(), ps.getWhere());
        for (Iterator it = distinct(scope).iterator(); it.hasNext();)
            out.addTables((Source) it.next(), filter);
        for (int i = 0; i < ps.getSelectItems().size(); i++) {
            SelectItem item = (SelectItem) ps.getSelectItems().get(i);
            Expression e = item.getExpression();
            if (e instanceof AllTableColumns) {
                Source s = (Source) scope.get(name(((AllTableColumns) e).getTable().getName()));
                if (s != null)
                    out.addAll(s);
            } else if (e instanceof AllColumns) {
                for (Iterator it = distinct(scope).iterator(); it.hasNext();)
                    out.addAll((Source) it.next());
            } else {
                Alias alias = item.getAlias();
                String n = alias != null ? name(alias.getName()) : e instanceof Column ? name(((Column) e).getColumnName()) : "";
                out.add(n, columns(e, scope), e.toString());
            }
        }
        return out;
    }

    private HashMap withItems(List items, HashMap with) throws QueryException {
        if (items == null || items.size() == 0)
            return with;
        HashMap all = with == null ? new HashMap() : new HashMap(with);
        for (int i = 0; i < items.size(); i++) {
            WithItem w = (WithItem) items.get(i);
            Source s = evalSelect(w.getSelect(), all);
            s.derived = true;
            all.put(name(w.getAlias().getName()), s);
        }
        return all;
    }

    /**
     * The tables of a FROM clause and its joins.
     */
    private void addFrom(LinkedHashMap scope, FromItem from, List joins, HashMap with) throws QueryException {
        if (from != null)
            addFrom(scope, from, with);
        for (int i = 0; joins != null && i < joins.size(); i++)
            addFrom(scope, ((Join) joins.get(i)).getFromItem(), with);
    }

    private void addFrom(LinkedHashMap scope, FromItem item, HashMap with) throws QueryException {
        Source s = null;
        String key = item.getAlias() != null ? name(item.getAlias().getName()) : null;
        if (item instanceof Table) {
            Table t = (Table) item;
            if (t.getSchemaName() == null && with != null)
                s = (Source) with.get(name(t.getName()));
            if (s == null)
                s = lookup(t);
            if (s == null)
                return;
            if (!scope.containsKey(name(t.getName())))
                scope.put(name(t.getName()), s);
            if (t.getSchemaName() != null)
                scope.put(name(t.getSchemaName()) + "." + name(t.getName()), s);
        } else if (item instanceof ParenthesedSelect) {
            s = evalSelect(((ParenthesedSelect) item).getSelect(), with);
            s.derived = true;
        } else if (item instanceof ParenthesedFromItem) {
            ParenthesedFromItem p = (ParenthesedFromItem) item;
            addFrom(scope, p.getFromItem(), p.getJoins(), with);
        }
        if (key != null && s != null)
            scope.put(key, s);
    }

    /**
     * A table of the statement: the repository's, or a table this script filled that the
     * repository doesn't hold (an unqualified name is looked up among these first).
     */
    protected Source lookup(Table t) throws QueryException {
        String table = name(t.getName());
        if (t.getSchemaName() == null && volatiles.containsKey(table))
            return (Source) volatiles.get(table);
        String sys = t.getSchemaName() != null ? name(t.getSchemaName()) : defaultDB;
        String key = sys + "." + table;
        if (!repository.containsKey(key))
            repository.put(key, repositoryTable(t, sys));
        Source s = (Source) repository.get(key);
        return s != null ? s : (Source) volatiles.get(table);
    }

    private Source repositoryTable(Table t, String sys) throws QueryException {
        String table = name(t.getName());
        Vector params = new Vector();
        params.add(table);
        String where = " where TABLE_NAME=?";
        if (sys != null) {
            where += " and SYS_NAME=?";
            params.add(sys);
        }
        List rows = metaEngine.getResultList("select ID,META_GLOBAL_ID,META_CLASS_ID,META_CLASS_TYPE_ID,SYS_NAME,"
                + "COLUMN_NAME from " + prefix + "TAP_C_META_UNIT_DB" + where + " order by SYS_NAME,COLUMN_ID", params);
        Source s = null;
        if (rows != null && rows.size() > 0) {
            s = new Source();
            s.table = t;
            sys = (String) ((HashMap) rows.get(0)).get("SYS_NAME");
            for (int i = 0; i < rows.size(); i++) {
                HashMap row = (HashMap) rows.get(i);
                if (!sys.equalsIgnoreCase((String) row.get("SYS_NAME")))
                    continue;
                List col = s.column((String) row.get("COLUMN_NAME"));
                if (col == null) {
                    col = new Vector();
                    s.add(name((String) row.get("COLUMN_NAME")), col, "");
                }
                col.add(row);
            }
            params = new Vector();
            params.add(sys);
            params.add(table);
            List objects = metaEngine.getResultList("select ID,META_GLOBAL_ID,META_CLASS_ID,META_CLASS_TYPE_ID from "
                    + prefix + "TAP_C_META_UNIT_OBJECT where SYS_NAME=? and META_OBJECT_NAME=?", params);
            for (int i = 0; objects != null && i < objects.size(); i++)
                s.tables.add(new Object[]{objects.get(i), ""});
        }
        return s;
    }

    /**
     * The repository columns the expression reads, resolved in the scope.
     */
    protected List columns(Expression e, final LinkedHashMap scope) {
        final List found = new Vector();
        e.accept(new ExpressionVisitorAdapter() {
            public void visit(TrimFunction f) {
                if (f.getExpression() != null)
                    f.getExpression().accept(this);
                if (f.getFromExpression() != null)
                    f.getFromExpression().accept(this);
            }

            public void visit(Function f) {
                super.visit(f);
                for (int i = 0; f.getNamedParameters() != null && i < f.getNamedParameters().size(); i++)
                    ((Expression) f.getNamedParameters().get(i)).accept(this);
            }

            public void visit(Column c) {
                String col = name(c.getColumnName());
                Table t = c.getTable();
                if (t != null && t.getName() != null) {
                    String key = t.getSchemaName() != null ? name(t.getSchemaName()) + "." + name(t.getName()) : name(t.getName());
                    Source s = (Source) scope.get(key);
                    if (s != null && s.column(col) != null)
                        addAll(found, s.column(col));
                    return;
                }
                for (Iterator it = distinct(scope).iterator(); it.hasNext();) {
                    List l = ((Source) it.next()).column(col);
                    if (l != null) {
                        addAll(found, l);
                        return;
                    }
                }
            }
        });
        return found;
    }

    private static String filterText(FromItem from, List joins, Expression where) {
        if (from == null)
            return "";
        StringBuffer buf = new StringBuffer("FROM ").append(from);
        for (int i = 0; joins != null && i < joins.size(); i++)
            buf.append(((Join) joins.get(i)).isSimple() ? ", " : " ").append(joins.get(i));
        if (where != null)
            buf.append(" WHERE ").append(where);
        return buf.toString();
    }

    private static List distinct(LinkedHashMap scope) {
        List l = new Vector();
        for (Iterator it = scope.values().iterator(); it.hasNext();) {
            Object s = it.next();
            if (!l.contains(s))
                l.add(s);
        }
        return l;
    }

    private static void addAll(List to, List from) {
        for (int i = 0; i < from.size(); i++)
            if (!to.contains(from.get(i)))
                to.add(from.get(i));
    }

    private static List names(List columns) {
        if (columns == null)
            return null;
        List l = new Vector();
        for (int i = 0; i < columns.size(); i++)
            l.add(name(((Column) columns.get(i)).getColumnName()));
        return l;
    }

    private static List upper(List names) {
        List l = new Vector();
        for (int i = 0; i < names.size(); i++)
            l.add(name((String) names.get(i)));
        return l;
    }

    protected static String name(String s) {
        if (s == null)
            return "";
        s = s.trim();
        if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\""))
            s = s.substring(1, s.length() - 1);
        return s.replaceAll(AT, "@").toUpperCase();
    }

    private static String cut(String s, int max) {
        s = s == null ? null : s.replaceAll(AT, "@");
        return s != null && s.length() > max ? s.substring(0, max) : s;
    }

    /**
     * Teradata forms rewritten for the parser: SEL/INS/DEL/UPD, MOD, x (type) casts, LOCKING ...
     * FOR ACCESS, REPLACE VIEW, SET/MULTISET/VOLATILE tables and their options, UPDATE ... FROM ...
     * SET, FORMAT/TITLE/CASESPECIFIC attributes, names holding @...@ template parts or Perl variables.
     */
    protected static String normalise(String sql) {
        if (sql == null)
            return "";
        String s = sql.replace('\u3000', ' ').trim();
        if (s.endsWith(";"))
            s = s.substring(0, s.length() - 1);
        s = s.replaceAll("(?i)\\(\\s*(FORMAT|TITLE)\\s+'[^']*'\\s*\\)", " ");
        s = s.replaceAll("(?i),?\\s+(FORMAT|TITLE)\\s+'[^']*'", " ");
        s = outsideQuotes(s, "\\s+", " ");
        s = outsideQuotes(s, "(?i)\\bLOCK(ING)?\\s+(ROW|(TABLE|VIEW|DATABASE)\\s+[\\w.\"$@{}]+)?\\s*"
                + "FOR\\s+(ACCESS|READ|WRITE|EXCLUSIVE)(\\s+MODE)?(\\s+NOWAIT)?", " ").trim();
        s = outsideQuotes(s, "(?i)\\(\\s*(NOT\\s+)?(CASESPECIFIC|CS)\\s*\\)", " ");
        s = outsideQuotes(s, "(?i)\\bSEL\\b", "SELECT");
        s = outsideQuotes(s, "(?i)\\bMOD\\b", "%");
        s = outsideQuotes(s, "(?i)([\\w.\"]+)\\s*\\(\\s*(DATE|TIMESTAMP(\\(\\d\\))?|(BYTE|SMALL|BIG)?INT(EGER)?"
                + "|(VAR)?CHAR\\(\\d+\\)|DEC(IMAL)?\\(\\d+(,\\s*\\d+)?\\))\\s*\\)", "CAST($1 AS $2)");
        s = outsideQuotes(s, "(?i)^INS\\b", "INSERT");
        s = outsideQuotes(s, "(?i)^DEL\\b", "DELETE");
        s = outsideQuotes(s, "(?i)^UPD\\b", "UPDATE");
        s = outsideQuotes(s, "(?i)^REPLACE\\s+VIEW\\b", "CREATE OR REPLACE VIEW");
        s = outsideQuotes(s, "(?i)^CREATE\\s+((SET|MULTISET|VOLATILE|GLOBAL\\s+TEMPORARY)\\s+)+TABLE\\b", "CREATE TABLE");
        s = outsideQuotes(s, "(?i)^(CREATE\\s+TABLE\\s+[\\w.\"$@{}]+)\\s*,[^(]*?(?=\\s+AS\\b|\\s*\\()", "$1");
        s = outsideQuotes(s, "(?i)\\bWITH\\s+(NO\\s+)?DATA(\\s+AND\\s+(NO\\s+)?STATS)?", " ");
        s = outsideQuotes(s, "(?i)\\b(UNIQUE\\s+)?PRIMARY\\s+INDEX\\s*\\w*\\s*\\([^)]*\\)", " ");
        s = outsideQuotes(s, "(?i)\\bON\\s+COMMIT\\s+(PRESERVE|DELETE)\\s+ROWS", " ");
        s = outsideQuotes(s, "\\$\\{?\\w+\\}?\\.(?=[\\w\"@])", "");
        s = outsideQuotes(s, "(?<![\\w\"])([\\w#]*(\\$\\{\\w+\\}|\\$\\w+|@\\w*@?)[\\w#@${}]*)", "\"$1\"");
        s = outsideQuotes(s, "@", AT);
        s = s.trim();
        Matcher m = Pattern.compile("(?i)^UPDATE\\s+(\\S+(\\s+\\w+)?)\\s+FROM\\s+(.+?)\\s+SET\\s+(.+)$").matcher(s);
        if (m.find()) {
            String sets = m.group(4);
            String where = "";
            int w = topLevelWhere(sets);
            if (w >= 0) {
                where = " " + sets.substring(w);
                sets = sets.substring(0, w);
            }
            s = "UPDATE " + m.group(1) + " SET " + sets + " FROM " + m.group(3) + where;
        }
        return s.trim();
    }

    private static int topLevelWhere(String s) {
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && c == '(')
                depth++;
            else if (!quoted && c == ')')
                depth--;
            else if (!quoted && depth == 0 && s.regionMatches(true, i, "WHERE", 0, 5)
                    && (i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1)))
                    && (i + 5 == s.length() || !Character.isLetterOrDigit(s.charAt(i + 5))))
                return i;
        }
        return -1;
    }

    /**
     * Applies the replacement to the text outside '...' literals.
     */
    private static String outsideQuotes(String s, String regex, String replacement) {
        String[] parts = s.split("'", -1);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                buf.append('\'');
            buf.append(i % 2 == 0 && (i == 0 || !regex.startsWith("(?i)^")) ? parts[i].replaceAll(regex, replacement) : parts[i]);
        }
        return buf.toString();
    }

    /**
     * A table or query result: column names in order, per column the repository columns it comes
     * from and the expression text, the repository objects read with their FROM/WHERE text.
     */
    protected static class Source {
        public Table table;
        public boolean derived;
        public List names = new Vector();
        public List cols = new Vector();
        public List comments = new Vector();
        public List tables = new Vector();

        void add(String name, List columns, String comment) {
            names.add(name);
            cols.add(columns);
            comments.add(comment);
        }

        void addAll(Source s) {
            for (int i = 0; i < s.names.size(); i++)
                add((String) s.names.get(i), (List) s.cols.get(i), (String) s.comments.get(i));
        }

        List column(String name) {
            int i = names.indexOf(name(name));
            return i < 0 ? null : (List) cols.get(i);
        }

        /**
         * The objects s reads, under this query's FROM/WHERE text (a volatile table keeps the
         * text of the statement that filled it in front).
         */
        void addTables(Source s, String filter) {
            for (int i = 0; i < s.tables.size(); i++) {
                Object[] entry = (Object[]) s.tables.get(i);
                String text = (String) entry[1];
                text = s.derived || text.length() == 0 ? filter : text + "\n" + filter;
                tables.add(new Object[]{entry[0], text});
            }
        }
    }
}
