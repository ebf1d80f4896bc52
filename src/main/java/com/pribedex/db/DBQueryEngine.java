package com.pribedex.db;

import com.pribedex.tap.system.query.QueryException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Runs SQL on one JDBC connection. The engine holds one open cursor: a new executeQuery
 * replaces the previous one. Rows of getResultList are HashMaps keyed by the upper-cased column
 * label, every value a String (NULL as "", DATE as yyyy-MM-dd).
 */
public class DBQueryEngine {
    private static Logger logger = Logger.getLogger(DBQueryEngine.class);

    private Connection conn;
    private Statement stmt;
    private ResultSet rs;
    private String[] colNames;
    private String[] cursorCols;

    public DBQueryEngine() {
    }

    /**
     * Connects to the default datasource.
     */
    public void createConnection() throws QueryException {
        createConnection(DBUtil.getDefaultDSJndi());
    }

    /**
     * Connects to the javax.sql.DataSource bound under the JNDI name.
     */
    public void createConnection(String jndiName) throws QueryException {
        try {
            DataSource ds = (DataSource) new InitialContext().lookup(jndiName);
            conn = ds.getConnection();
        } catch (Exception e) {
            throw new QueryException("Cannot get a connection from " + jndiName + ": " + e, e, false);
        }
    }

    public void createConnection(String driver, String url, String user, String pwd) throws QueryException {
        conn = new DBConnection().getConnection(driver, url, user, pwd);
    }

    public void createConnection(Connection c) throws QueryException {
        conn = c;
    }

    public void executeQuery(String sql) throws QueryException {
        executeQuery(sql, null);
    }

    public void executeQuery(String sql, Vector params) throws QueryException {
        closeCursor();
        try {
            stmt = run(sql, params);
            rs = firstResultSet(stmt);
            colNames = labels(rs);
            cursorCols = colNames;
        } catch (SQLException e) {
            throw failure(sql, e);
        }
    }

    public void executeQueryMacro(String sql) throws QueryException {
        executeQuery(sql);
    }

    public int executeUpdate(String sql) throws QueryException {
        return executeUpdate(sql, null);
    }

    public int executeUpdate(String sql, Vector params) throws QueryException {
        Statement st = null;
        try {
            st = run(sql, params);
            int count = 0;
            boolean isResult = st.getResultSet() != null;
            int n = st.getUpdateCount();
            while (isResult || n != -1) {
                if (n > 0)
                    count += n;
                isResult = st.getMoreResults();
                n = st.getUpdateCount();
            }
            return count;
        } catch (SQLException e) {
            throw failure(sql, e);
        } finally {
            close(st);
        }
    }

    public void execute(String sql) throws QueryException {
        executeUpdate(sql);
    }

    public void executeBatch(String[] sqls) throws QueryException {
        Statement st = null;
        try {
            st = getConnection().createStatement();
            for (int i = 0; i < sqls.length; i++)
                st.addBatch(sqls[i]);
            st.executeBatch();
        } catch (SQLException e) {
            throw failure(sqls.length > 0 ? sqls[0] + " ..." : "", e);
        } finally {
            close(st);
        }
    }

    public List getResultList(String sql) throws QueryException {
        return getResultList(sql, null);
    }

    public List getResultList(String sql, Vector params) throws QueryException {
        Statement st = null;
        try {
            st = run(sql, params);
            ResultSet r = firstResultSet(st);
            List list = new ArrayList();
            colNames = labels(r);
            if (r == null)
                return list;
            while (r.next()) {
                HashMap row = new HashMap();
                for (int i = 0; i < colNames.length; i++)
                    row.put(colNames[i], value(r, i + 1));
                list.add(row);
            }
            r.close();
            return list;
        } catch (SQLException e) {
            throw failure(sql, e);
        } finally {
            close(st);
        }
    }

    public List getResultListMacro(String sql) throws QueryException {
        return getResultList(sql);
    }

    public boolean next() throws QueryException {
        try {
            return rs != null && rs.next();
        } catch (SQLException e) {
            throw failure("next()", e);
        }
    }

    public String getString(int col) throws QueryException {
        try {
            return value(cursor(), col);
        } catch (SQLException e) {
            throw failure("getString(" + col + ")", e);
        }
    }

    public String getString(String label) throws QueryException {
        return getString(index(label));
    }

    public int getInt(int col) throws QueryException {
        try {
            return cursor().getInt(col);
        } catch (SQLException e) {
            throw failure("getInt(" + col + ")", e);
        }
    }

    public int getInt(String label) throws QueryException {
        return getInt(index(label));
    }

    /**
     * Labels of the last query, upper-cased as the keys of getResultList rows.
     */
    public String[] getColNames() throws QueryException {
        return colNames;
    }

    /**
     * The rest of the open cursor (the whole result right after executeQuery), [row][col].
     */
    public Object[][] getMetrix() throws QueryException {
        List rows = new ArrayList();
        int n = cursorCols == null ? 0 : cursorCols.length;
        while (next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++)
                row[i] = getString(i + 1);
            rows.add(row);
        }
        return (Object[][]) rows.toArray(new Object[rows.size()][]);
    }

    /**
     * Closes the cursor and the connection; safe to call more than once.
     */
    public void removeDB() {
        closeCursor();
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                logger.warn("close connection: " + e.getMessage());
            }
            conn = null;
        }
    }

    private Connection getConnection() throws QueryException {
        if (conn == null)
            throw new QueryException("No database connection", null, false);
        return conn;
    }

    private Statement run(String sql, Vector params) throws SQLException, QueryException {
        if (params == null) {
            Statement st = getConnection().createStatement();
            try {
                st.execute(sql);
            } catch (SQLException e) {
                close(st);
                throw e;
            }
            return st;
        }
        PreparedStatement ps = getConnection().prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++) {
                Object p = params.get(i);
                ps.setString(i + 1, p == null ? null : p.toString());
            }
            ps.execute();
        } catch (SQLException e) {
            close(ps);
            throw e;
        }
        return ps;
    }

    private static ResultSet firstResultSet(Statement st) throws SQLException {
        ResultSet r = st.getResultSet();
        while (r == null && (st.getMoreResults() || st.getUpdateCount() != -1))
            r = st.getResultSet();
        return r;
    }

    private static String[] labels(ResultSet r) throws SQLException {
        if (r == null)
            return new String[0];
        ResultSetMetaData md = r.getMetaData();
        String[] names = new String[md.getColumnCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = md.getColumnLabel(i + 1).toUpperCase();
        return names;
    }

    private static String value(ResultSet r, int col) throws SQLException {
        if (r.getMetaData().getColumnType(col) == Types.DATE) {
            java.sql.Date d = r.getDate(col);
            return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(d);
        }
        String s = r.getString(col);
        return s == null ? "" : s;
    }

    private ResultSet cursor() throws QueryException {
        if (rs == null)
            throw new QueryException("No open query", null, false);
        return rs;
    }

    private int index(String label) throws QueryException {
        String l = label.toUpperCase();
        for (int i = 0; cursorCols != null && i < cursorCols.length; i++)
            if (cursorCols[i].equals(l))
                return i + 1;
        throw new QueryException("No column " + label + " in the query", null, false);
    }

    private QueryException failure(String sql, SQLException e) {
        logger.error(e.getMessage() + " in: " + sql);
        return new QueryException(e.getMessage(), e, true);
    }

    private void closeCursor() {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                logger.warn("close cursor: " + e.getMessage());
            }
            rs = null;
        }
        cursorCols = null;
        close(stmt);
        stmt = null;
    }

    private static void close(Statement st) {
        if (st != null) {
            try {
                st.close();
            } catch (SQLException e) {
                logger.warn("close statement: " + e.getMessage());
            }
        }
    }
}
