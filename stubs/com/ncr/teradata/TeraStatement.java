/*
 * Part of the stand-in for the Teradata JDBC driver (see TeraDriver): a Statement that takes
 * Teradata requests. A request may hold several statements; they run in order and the request
 * gives the last result set, or else the sum of the update counts. Besides the rewrites of
 * TeraSql it runs the Teradata statements H2 lacks: CREATE/REPLACE/DROP MACRO and EXEC, HELP
 * TABLE, DATABASE, COLLECT STATISTICS (nothing to do), and it supplies select-list aliases in
 * WHERE/ON, '' into and compared with numeric columns, and the dropping of duplicate rows by
 * INSERT ... SELECT into a SET table. Own code; no Teradata code is used.
 */
package com.ncr.teradata;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.api.ErrorCode;

public class TeraStatement implements InvocationHandler {

	private final Connection proxy;
	private final Connection h2;
	private final Statement main;
	private final List batch = new ArrayList();
	private Statement open;
	private ResultSet result;
	private int count = -1;

	static Statement wrap(Connection proxy, Connection h2, Statement main) {
		return (Statement) Proxy.newProxyInstance(TeraStatement.class.getClassLoader(),
				new Class[] { Statement.class }, new TeraStatement(proxy, h2, main));
	}

	private TeraStatement(Connection proxy, Connection h2, Statement main) {
		this.proxy = proxy;
		this.h2 = h2;
		this.main = main;
	}

	public Object invoke(Object self, Method m, Object[] args) throws Throwable {
		String name = m.getName();
		if (name.equals("execute") || name.equals("executeQuery") || name.equals("executeUpdate")
				|| name.equals("executeLargeUpdate")) {
			boolean rs = request((String) args[0]);
			if (name.equals("execute"))
				return Boolean.valueOf(rs);
			if (name.equals("executeQuery")) {
				if (!rs)
					throw new SQLException("The request gives no result set", "02000");
				return result;
			}
			int n = rs ? 0 : count;
			return name.equals("executeUpdate") ? (Object) new Integer(n) : (Object) new Long(n);
		}
		if (name.equals("getResultSet"))
			return result;
		if (name.equals("getUpdateCount"))
			return new Integer(count);
		if (name.equals("getMoreResults")) {
			closeOpen();
			return Boolean.FALSE;
		}
		if (name.equals("addBatch")) {
			batch.add(args[0]);
			return null;
		}
		if (name.equals("clearBatch")) {
			batch.clear();
			return null;
		}
		if (name.equals("executeBatch"))
			return executeBatch();
		if (name.equals("getConnection"))
			return proxy;
		if (name.equals("close"))
			closeOpen();
		try {
			return m.invoke(main, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private int[] executeBatch() throws SQLException {
		int[] counts = new int[batch.size()];
		for (int i = 0; i < counts.length; i++) {
			try {
				counts[i] = request((String) batch.get(i)) ? 0 : count;
			} catch (SQLException e) {
				batch.clear();
				throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), Arrays.copyOf(counts, i), e);
			}
		}
		batch.clear();
		closeOpen();
		return counts;
	}

	private void closeOpen() throws SQLException {
		if (open != null)
			open.close();
		open = null;
		result = null;
		count = -1;
	}

	/** Runs a request; true when it gives a result set. */
	private boolean request(String sql) throws SQLException {
		closeOpen();
		Object r = runAll(TeraSql.split(sql));
		if (r instanceof Statement) {
			open = (Statement) r;
			result = open.getResultSet();
		} else
			count = ((Integer) r).intValue();
		return result != null;
	}

	/**
	 * Runs statements in order: the open Statement of the last that gives a result set (the
	 * earlier ones closed), else the sum of the update counts.
	 */
	private Object runAll(List parts) throws SQLException {
		Statement last = null;
		int sum = 0;
		try {
			for (int i = 0; i < parts.size(); i++) {
				Object r = run((String) parts.get(i));
				if (r instanceof Statement) {
					if (last != null)
						last.close();
					last = (Statement) r;
				} else
					sum += ((Integer) r).intValue();
			}
		} catch (SQLException e) {
			if (last != null)
				last.close();
			throw e;
		}
		return last != null ? (Object) last : new Integer(sum);
	}

	/** Runs one statement: its open Statement when it gives a result set, else its update count. */
	private Object run(String text) throws SQLException {
		List t = TeraSql.lex(text);
		String w0 = TeraSql.up(t, 0), w1 = TeraSql.up(t, 1), w2 = TeraSql.up(t, 2);
		if (w0.equals("EXEC") || w0.equals("EXECUTE"))
			return exec(t);
		if ((w0.equals("CREATE") || w0.equals("REPLACE")) && w1.equals("MACRO"))
			return createMacro(t, text, w0.equals("REPLACE"));
		if (w0.equals("DROP") && w1.equals("MACRO")) {
			String[] n = qualified(t, 2);
			return update("DELETE FROM " + TeraDriver.OWN + ".MACROS WHERE DATABASENAME = ? AND MACRONAME = ?", n);
		}
		if (w0.equals("HELP") && w1.equals("TABLE"))
			return help(qualified(t, 2));
		if (w0.equals("COLLECT") || w0.equals("DIAGNOSTIC") || w0.equals("BT") || w0.equals("ET")
				|| (w0.equals("BEGIN") || w0.equals("END")) && w1.equals("TRANSACTION")
				|| w0.equals("DROP") && w1.startsWith("STAT"))
			return new Integer(0);
		if (w0.equals("DATABASE")) {
			TeraDriver.useDatabase(h2, (String) t.get(1));
			return new Integer(0);
		}
		if (w0.equals("CREATE") && (w1.equals("DATABASE") || w1.equals("USER")))
			return execute("CREATE SCHEMA " + t.get(2), null);
		if (w0.equals("CREATE") && isTable(t)) {
			int[] at = new int[1];
			List stmts = TeraSql.createTable(t, at);
			boolean set = true;
			for (int i = 1; i < at[0]; i++)
				set &= !TeraSql.up(t, i).equals("MULTISET");
			for (int i = 0; i < stmts.size(); i++)
				execute((String) stmts.get(i), null);
			update(set ? "MERGE INTO " + TeraDriver.OWN + ".SETTABLES KEY (DATABASENAME, TABLENAME) VALUES (?, ?)"
					: "DELETE FROM " + TeraDriver.OWN + ".SETTABLES WHERE DATABASENAME = ? AND TABLENAME = ?",
					qualified(t, at[0]));
			pendingViews();
			return new Integer(0);
		}
		if ((w0.equals("CREATE") || w0.equals("DROP")) && (w1.equals("INDEX") || w1.equals("UNIQUE") && w2.equals("INDEX")))
			return execute(TeraSql.index(t), null);
		if ((w0.equals("CREATE") || w0.equals("REPLACE")) && (w1.equals("VIEW") || w1.equals("RECURSIVE"))) {
			List g = TeraSql.generic(t);
			int v = w1.equals("RECURSIVE") ? 2 : 1;
			g.set(0, w0.equals("REPLACE") ? "CREATE OR REPLACE" : "CREATE");
			Object r = execute(TeraSql.join(g), g);
			String[] n = qualified(t, v + 1);
			update("MERGE INTO " + TeraDriver.OWN + ".VIEWS KEY (DATABASENAME, TABLENAME) VALUES (?, ?, ?)",
					new String[] { n[0], n[1], text });
			return r;
		}
		if (w0.equals("DROP") && w1.equals("TABLE")) {
			Object r = dropTable(t);
			update("DELETE FROM " + TeraDriver.OWN + ".SETTABLES WHERE DATABASENAME = ? AND TABLENAME = ?", qualified(t, 2));
			return r;
		}
		if (w0.equals("COMMENT") && w1.equals("ON")) {
			int n = 3;
			String kind = w2;
			if (!kind.equals("TABLE") && !kind.equals("COLUMN") && !kind.equals("VIEW")) {
				kind = "TABLE";
				n = 2;
			}
			if (kind.equals("VIEW"))
				kind = "TABLE";
			String what = TeraSql.join(t.subList(n, t.size() - 1));
			if (what.toUpperCase().endsWith(" AS") || what.toUpperCase().endsWith(" IS"))
				what = what.substring(0, what.length() - 3);
			return execute("COMMENT ON " + kind + " " + what + " IS " + t.get(t.size() - 1), null);
		}
		List g = TeraSql.generic(t);
		return execute(TeraSql.join(g), g);
	}

	/**
	 * Teradata drops a table and keeps the views over it; H2 drops those views too (CASCADE).
	 * Their texts wait in PENDING until the next CREATE TABLE makes them again.
	 */
	private Object dropTable(List t) throws SQLException {
		try {
			return execute(TeraSql.join(t), null);
		} catch (SQLException e) {
			if (e.getErrorCode() != ErrorCode.CANNOT_DROP_2)
				throw e;
		}
		String views = "SELECT v.TABLE_SCHEMA, v.TABLE_NAME, COALESCE(o.REQUESTTEXT, 'CREATE VIEW \"' || v.TABLE_SCHEMA"
				+ " || '\".\"' || v.TABLE_NAME || '\" AS ' || v.VIEW_DEFINITION) FROM INFORMATION_SCHEMA.VIEWS v LEFT JOIN "
				+ TeraDriver.OWN + ".VIEWS o ON o.DATABASENAME = v.TABLE_SCHEMA AND o.TABLENAME = v.TABLE_NAME";
		List before = rows(views, new String[0]);
		Object r = execute(TeraSql.join(t) + " CASCADE", null);
		List after = rows(views, new String[0]);
		for (int i = 0; i < before.size(); i++) {
			String[] v = (String[]) before.get(i);
			boolean kept = false;
			for (int j = 0; j < after.size(); j++)
				kept |= v[0].equals(((String[]) after.get(j))[0]) && v[1].equals(((String[]) after.get(j))[1]);
			if (!kept)
				update("MERGE INTO " + TeraDriver.OWN + ".PENDING KEY (DATABASENAME, TABLENAME) VALUES (?, ?, ?)", v);
		}
		return r;
	}

	/** Makes again the views of dropped tables whose tables are back. */
	private void pendingViews() throws SQLException {
		String schema = h2.getSchema();
		for (boolean again = true; again;) {
			again = false;
			List pending = rows("SELECT DATABASENAME, TABLENAME, REQUESTTEXT FROM " + TeraDriver.OWN + ".PENDING",
					new String[0]);
			for (int i = 0; i < pending.size(); i++) {
				String[] v = (String[]) pending.get(i);
				try {
					TeraDriver.useDatabase(h2, "\"" + v[0] + "\"");
					run(v[2]);
					update("DELETE FROM " + TeraDriver.OWN + ".PENDING WHERE DATABASENAME = ? AND TABLENAME = ?",
							new String[] { v[0], v[1] });
					again = true;
				} catch (SQLException e) {
					// its tables are not all back yet
				} finally {
					TeraDriver.useDatabase(h2, "\"" + schema + "\"");
				}
			}
		}
	}

	private static boolean isTable(List t) {
		for (int i = 1; i < t.size() && i < 5; i++) {
			String u = TeraSql.up(t, i);
			if (u.equals("TABLE"))
				return true;
			if (!u.equals("SET") && !u.equals("MULTISET") && !u.equals("VOLATILE") && !u.equals("GLOBAL")
					&& !u.equals("TEMPORARY"))
				return false;
		}
		return false;
	}

	/** Database and name of the object named at i, the default database when unqualified. */
	private String[] qualified(List t, int i) throws SQLException {
		if (TeraSql.nameLength(t, i) == 3)
			return new String[] { TeraSql.name((String) t.get(i)), TeraSql.name((String) t.get(i + 2)) };
		return new String[] { h2.getSchema(), TeraSql.name((String) t.get(i)) };
	}

	/** The statement of sql with its parameters set to params. */
	private PreparedStatement prepare(String sql, String[] params) throws SQLException {
		PreparedStatement ps = h2.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setString(i + 1, params[i]);
		return ps;
	}

	private Integer update(String sql, String[] params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			return new Integer(ps.executeUpdate());
		} finally {
			ps.close();
		}
	}

	/** The first value of the first row, or null. */
	private String first(String sql, String[] params) throws SQLException {
		List rows = rows(sql, params);
		return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
	}

	/** The rows of a query, each a String[]. */
	private List rows(String sql, String[] params) throws SQLException {
		List rows = new ArrayList();
		PreparedStatement ps = prepare(sql, params);
		try {
			ResultSet r = ps.executeQuery();
			int n = r.getMetaData().getColumnCount();
			while (r.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = r.getString(i + 1);
				rows.add(row);
			}
			return rows;
		} finally {
			ps.close();
		}
	}

	/**
	 * Runs one H2 statement. When H2 misses a column that is a select-list alias, or cannot put ''
	 * into or compare it with a numeric column, or put a long text into a short column, the
	 * statement is mended as Teradata reads it and run again. An INSERT
	 * ... SELECT into a SET table leaves out the rows the table already holds, and duplicates.
	 */
	private Object execute(String sql, List toks) throws SQLException {
		return execute(sql, toks, 0);
	}

	private Object execute(String sql, List toks, int tries) throws SQLException {
		if (toks != null && TeraSql.up(toks, 0).equals("INSERT"))
			sql = setInsert(toks, sql);
		Statement s = h2.createStatement();
		try {
			if (s.execute(sql))
				return s;
			int n = s.getUpdateCount();
			s.close();
			return new Integer(n);
		} catch (SQLException e) {
			s.close();
			if (toks == null || tries > 3)
				throw e;
			if (e.getErrorCode() == ErrorCode.COLUMN_NOT_FOUND_1) {
				String msg = e.getMessage();
				int a = msg.indexOf('"'), b = msg.indexOf('"', a + 1);
				List fixed = a < 0 || b < 0 ? null : TeraSql.alias(toks, msg.substring(a + 1, b));
				if (fixed != null)
					return retry(fixed, tries, e);
			}
			if ((e.getErrorCode() == ErrorCode.DATA_CONVERSION_ERROR_1 || e.getErrorCode() == ErrorCode.VALUE_TOO_LONG_2)
					&& (TeraSql.up(toks, 0).equals("INSERT") || TeraSql.up(toks, 0).equals("UPDATE"))) {
				List fixed = tries > 0 ? null : fit(toks);
				if (fixed != null)
					return retry(fixed, tries, e);
			}
			if (e.getErrorCode() == ErrorCode.DATA_CONVERSION_ERROR_1) {
				List fixed = numbers(toks);
				if (fixed != null)
					return retry(fixed, tries, e);
			}
			throw e;
		}
	}

	/**
	 * The statement as Teradata compares: '' against a numeric column (col = '', col IN ('', ...))
	 * is 0. The column is looked up in the tables the statement names. Null when nothing changes.
	 */
	private List numbers(List t) throws SQLException {
		List words = new ArrayList();
		String marks = "";
		for (int i = 0; i < t.size(); i++)
			if (TeraSql.isWord((String) t.get(i)) && !words.contains(TeraSql.name((String) t.get(i)))) {
				words.add(TeraSql.name((String) t.get(i)));
				marks += (marks.length() == 0 ? "?" : ", ?");
			}
		List fixed = new ArrayList(t);
		for (int i = 2; i < t.size(); i++) {
			if (!t.get(i).equals("''"))
				continue;
			String p = TeraSql.up(t, i - 1);
			int c = p.equals("=") || p.equals("<>") || p.equals("!=") || p.equals("^=") ? i - 2 : -1;
			int j = i - 1;
			while (j > 0 && (t.get(j).equals(",") || ((String) t.get(j)).startsWith("'")))
				j--;
			if (c < 0 && t.get(j).equals("(") && TeraSql.up(t, j - 1).equals("IN"))
				c = TeraSql.up(t, j - 2).equals("NOT") ? j - 3 : j - 2;
			if (c < 0 || !TeraSql.isWord((String) t.get(c)))
				continue;
			List params = new ArrayList(words);
			params.add(0, TeraSql.name((String) t.get(c)));
			List types = rows("SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE COLUMN_NAME = ? AND TABLE_NAME IN ("
					+ marks + ")", (String[]) params.toArray(new String[0]));
			boolean numeric = !types.isEmpty();
			for (int k = 0; k < types.size(); k++)
				numeric &= numeric(((String[]) types.get(k))[0]);
			if (numeric)
				fixed.set(i, "0");
		}
		return fixed.equals(t) ? null : fixed;
	}

	private static boolean numeric(String type) {
		return type.indexOf("INT") >= 0 || type.equals("NUMERIC") || type.equals("DECIMAL") || type.equals("REAL")
				|| type.startsWith("DOUBLE") || type.equals("DECFLOAT");
	}

	/** Runs the mended statement; when that fails too, the first error stands. */
	private Object retry(List fixed, int tries, SQLException first) throws SQLException {
		try {
			return execute(TeraSql.join(fixed), fixed, tries + 1);
		} catch (SQLException e) {
			throw first;
		}
	}

	/** Where INSERT INTO t [(cols)] starts its rows: the index after the target. */
	private static int rowsStart(List t) {
		int i = 2 + TeraSql.nameLength(t, 2);
		if (t.size() > i && t.get(i).equals("(") && !TeraSql.up(t, i + 1).equals("SELECT"))
			i = TeraSql.close(t, i) + 1;
		return i;
	}

	/**
	 * INSERT ... SELECT into a SET table: the rows the table holds already, and repeated rows, are
	 * left out (EXCEPT). Columns the INSERT leaves out must be NULL in a duplicate; with an identity
	 * column or a default left out, every row is new and the INSERT stays as it is.
	 */
	private String setInsert(List t, String sql) throws SQLException {
		int q = rowsStart(t);
		if (!TeraSql.up(t, q).equals("SELECT"))
			return sql;
		String[] n = qualified(t, 2);
		if (first("SELECT 'Y' FROM " + TeraDriver.OWN + ".SETTABLES WHERE DATABASENAME = ? AND TABLENAME = ?", n) == null)
			return sql;
		int after = 2 + TeraSql.nameLength(t, 2);
		String target = TeraSql.join(t.subList(2, after));
		String cols = "*", where = "";
		if (q > after) {
			cols = TeraSql.join(t.subList(after + 1, q - 1));
			List named = new ArrayList();
			List items = TeraSql.items(t, after + 1, q - 1);
			for (int i = 0; i < items.size(); i++)
				named.add(TeraSql.name((String) ((List) items.get(i)).get(0)));
			List rows = rows("SELECT COLUMN_NAME, IS_IDENTITY, COLUMN_DEFAULT FROM INFORMATION_SCHEMA.COLUMNS"
					+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", n);
			for (int i = 0; i < rows.size(); i++) {
				String[] c = (String[]) rows.get(i);
				if (named.contains(c[0]))
					continue;
				if ("YES".equals(c[1]) || c[2] != null)
					return sql;
				where += (where.length() == 0 ? " WHERE " : " AND ") + "\"" + c[0] + "\" IS NULL";
			}
		}
		return TeraSql.join(t.subList(0, q)) + " " + TeraSql.join(t.subList(q, t.size())) + " EXCEPT SELECT "
				+ cols + " FROM " + target + where;
	}

	/**
	 * The INSERT or UPDATE as Teradata (TMODE=TERA) reads it: '' into a numeric column is 0, and
	 * text longer than a character column is cut to its length. Null when nothing changes.
	 */
	private List fit(List t) throws SQLException {
		boolean insert = TeraSql.up(t, 0).equals("INSERT");
		int at = insert ? 2 : 1;
		String[] n = qualified(t, at);
		List kinds = new ArrayList(); // per column: "0" numeric, a length for text, "" else
		Map byName = new HashMap();
		List rows = rows("SELECT COLUMN_NAME, DATA_TYPE, CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION", n);
		for (int i = 0; i < rows.size(); i++) {
			String[] c = (String[]) rows.get(i);
			String type = c[1];
			String kind = numeric(type) ? "0"
					: type.startsWith("CHARACTER") && type.indexOf("LARGE") < 0 || type.startsWith("VARCHAR") ? c[2] : "";
			kinds.add(kind);
			byName.put(c[0], kind);
		}
		List lists = new ArrayList(); // [from, to) of each row's values, or of the SET list
		if (insert) {
			int q = rowsStart(t);
			int after = 2 + TeraSql.nameLength(t, 2);
			if (q > after) {
				List cols = TeraSql.items(t, after + 1, q - 1);
				kinds.clear();
				for (int i = 0; i < cols.size(); i++)
					kinds.add(byName.get(TeraSql.name((String) ((List) cols.get(i)).get(0))));
			}
			if (TeraSql.up(t, q).equals("VALUES")) {
				for (int i = q + 1; i < t.size() && t.get(i).equals("("); i = TeraSql.close(t, i) + 2)
					lists.add(new int[] { i + 1, TeraSql.close(t, i) });
			} else {
				int s = q;
				while (s < t.size() && !TeraSql.up(t, s).equals("SELECT"))
					s++;
				if (TeraSql.up(t, s + 1).equals("DISTINCT") || TeraSql.up(t, s + 1).equals("ALL"))
					s++;
				lists.add(new int[] { s + 1, TeraSql.end(t, s + 1, "FROM") });
			}
		} else {
			int s = 0;
			while (s < t.size() && !TeraSql.up(t, s).equals("SET"))
				s++;
			lists.add(new int[] { s + 1, TeraSql.end(t, s + 1, "WHERE") });
		}
		List fixed = new ArrayList();
		int done = 0;
		for (int l = 0; l < lists.size(); l++) {
			int[] range = (int[]) lists.get(l);
			fixed.addAll(t.subList(done, range[0]));
			List items = TeraSql.items(t, range[0], range[1]);
			for (int i = 0; i < items.size(); i++) {
				List item = (List) items.get(i);
				int e = 0;
				String kind = null;
				if (insert)
					kind = i < kinds.size() ? (String) kinds.get(i) : null;
				else {
					while (e < item.size() && !item.get(e).equals("="))
						e++;
					e++;
					kind = (String) byName.get(TeraSql.name((String) item.get(e - 2)));
				}
				int as = item.size() > 2 && TeraSql.up(item, item.size() - 2).equals("AS") ? item.size() - 2 : item.size();
				if (item.contains("*"))
					return null;
				if (i > 0)
					fixed.add(",");
				fixed.addAll(item.subList(0, e));
				if ("0".equals(kind) && as - e == 1 && item.get(e).equals("''"))
					fixed.add("0");
				else if (kind != null && kind.length() > 0 && !kind.equals("0")) {
					fixed.addAll(TeraSql.lex("LEFT("));
					fixed.addAll(item.subList(e, as));
					fixed.addAll(TeraSql.lex(", " + kind + ")"));
				} else
					fixed.addAll(item.subList(e, as));
				fixed.addAll(item.subList(as, item.size()));
			}
			done = range[1];
		}
		fixed.addAll(t.subList(done, t.size()));
		return fixed.equals(t) ? null : fixed;
	}

	/** Stores the text of a macro; it is read again by EXEC. */
	private Integer createMacro(List t, String text, boolean replace) throws SQLException {
		String[] n = qualified(t, 2);
		if (!replace && first("SELECT 'Y' FROM " + TeraDriver.OWN + ".MACROS WHERE DATABASENAME = ? AND MACRONAME = ?", n) != null)
			throw new SQLException("Macro " + n[0] + "." + n[1] + " already exists.", "42S01", 5612);
		update("MERGE INTO " + TeraDriver.OWN + ".MACROS KEY (DATABASENAME, MACRONAME) VALUES (?, ?, ?)",
				new String[] { n[0], n[1], text });
		return new Integer(0);
	}

	/** EXEC [db.]name [(args)]: the macro's statements with its parameters put in; the last result. */
	private Object exec(List t) throws SQLException {
		String[] n = qualified(t, 1);
		String text = first("SELECT REQUESTTEXT FROM " + TeraDriver.OWN + ".MACROS WHERE DATABASENAME = ? AND MACRONAME = ?", n);
		if (text == null)
			throw new SQLException("Macro '" + n[0] + "." + n[1] + "' does not exist.", "42S02", 3807);
		List m = TeraSql.lex(text);
		int i = 2 + TeraSql.nameLength(m, 2);
		List params = new ArrayList();
		if (m.get(i).equals("(")) {
			int end = TeraSql.close(m, i);
			List items = TeraSql.items(m, i + 1, end);
			for (int p = 0; p < items.size(); p++)
				params.add(TeraSql.name((String) ((List) items.get(p)).get(0)));
			i = end + 1;
		}
		i++; // AS
		List body = m.subList(i + 1, TeraSql.close(m, i));
		Map values = new HashMap();
		int a = 1 + TeraSql.nameLength(t, 1);
		if (a < t.size() && t.get(a).equals("(")) {
			List args = TeraSql.items(t, a + 1, TeraSql.close(t, a));
			for (int p = 0; p < args.size(); p++) {
				List arg = (List) args.get(p);
				if (arg.size() > 2 && arg.get(1).equals("=") && TeraSql.isWord((String) arg.get(0)))
					values.put(TeraSql.name((String) arg.get(0)), arg.subList(2, arg.size()));
				else if (p < params.size())
					values.put(params.get(p), arg);
			}
		}
		List sql = new ArrayList();
		for (int k = 0; k < body.size(); k++) {
			String x = (String) body.get(k);
			if (x.startsWith(":") && params.contains(TeraSql.name(x.substring(1)))) {
				List v = (List) values.get(TeraSql.name(x.substring(1)));
				if (v == null || v.size() == 0)
					sql.add("NULL");
				else {
					sql.add("(");
					sql.addAll(v);
					sql.add(")");
				}
			} else
				sql.add(x);
		}
		return runAll(TeraSql.split(TeraSql.join(sql)));
	}

	/** HELP TABLE: one row per column, the column name first. */
	private Object help(String[] n) throws SQLException {
		PreparedStatement ps = prepare("SELECT ColumnName \"Column Name\", ColumnType \"Type\","
				+ " Nullable \"Nullable\", ColumnFormat \"Format\", ColumnTitle \"Title\", ColumnLength \"Max Length\","
				+ " DecimalTotalDigits \"Decimal Total Digits\", DecimalFractionalDigits \"Decimal Fractional Digits\""
				+ " FROM DBC.Columns WHERE DatabaseName = ? AND TableName = ? ORDER BY ColumnId", n);
		ResultSet r = ps.executeQuery();
		if (!r.isBeforeFirst()) {
			ps.close();
			throw new SQLException("Object '" + n[0] + "." + n[1] + "' does not exist.", "42S02", 3807);
		}
		return ps;
	}
}
