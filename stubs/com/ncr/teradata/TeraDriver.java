/*
 * Stand-in for the Teradata JDBC driver com.ncr.teradata.TeraDriver, which can't be had here.
 * It takes the URLs the project uses,
 *   jdbc:teradata://HOST/TMODE=TERA,CHARSET=ASCII,CLIENT_CHARSET=cp936,DATABASE=DB[,lob_support=off]
 * and hands each connection on to a local H2 database (no network): HOST names the H2 file
 * database HOST in the folder that the system property teradata.stub.dir names (default
 * target/teradata); DATABASE is the session's default database, an H2 schema created when missing
 * (without it, the user's name). Statements are rewritten from Teradata SQL by TeraStatement and
 * TeraSql (a prepared EXEC, HELP or request of several statements by TeraPrepared); the
 * dictionary views DBC.Databases, DBC.Tables, DBC.Columns, DBC.Indices and DBC.TableText are H2
 * views over INFORMATION_SCHEMA, and the stand-in keeps macros, view texts,
 * the views of dropped tables and the names of SET tables in schema TERADATA_STUB.
 * Own code; no Teradata code is used.
 */
package com.ncr.teradata;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.h2.api.ErrorCode;

/**
 * Implements the Teradata driver's JDBC entry point over local H2 file databases instead of a
 * network connection to a Teradata system. The connect method turns the URL's host into an H2 file
 * and its DATABASE parameter into the default schema, and returns a proxy whose statements have
 * their SQL rewritten.
 */
public class TeraDriver implements Driver {

	public static final String PREFIX = "jdbc:teradata://";

	/** The stand-in's own schema: macros, view texts, SET tables. */
	static final String OWN = "TERADATA_STUB";

	private static final Set READY = new HashSet();

	static {
		try {
			DriverManager.registerDriver(new TeraDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String rest = url.substring(PREFIX.length());
		int slash = rest.indexOf('/');
		String host = (slash < 0 ? rest : rest.substring(0, slash)).trim();
		// A port after the host is dropped and never used, since no network connection is made.
		if (host.indexOf(':') >= 0)
			host = host.substring(0, host.indexOf(':'));
		if (host.length() == 0)
			throw new SQLException("No host in " + url, "08001");
		String database = null;
		String[] params = slash < 0 ? new String[0] : rest.substring(slash + 1).split(",");
		for (int i = 0; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			if (eq > 0 && params[i].substring(0, eq).trim().equalsIgnoreCase("DATABASE"))
				database = params[i].substring(eq + 1).trim();
		}
		if ((database == null || database.length() == 0) && info != null)
			database = info.getProperty("user");
		File dir = new File(System.getProperty("teradata.stub.dir", "target/teradata"));
		dir.mkdirs();
		String path = new File(dir, host.toLowerCase()).getAbsolutePath();
		Properties h2info = new Properties();
		// The user and password passed in info are ignored for the H2 login, which always uses sa
		// with an empty password, so any credentials connect, whereas the Teradata driver
		// authenticates the logon.
		h2info.setProperty("user", "sa");
		h2info.setProperty("password", "");
		// Each host name maps to one file database under teradata.stub.dir, so any two URLs with
		// the same host share their data.
		Connection c = new org.h2.Driver().connect("jdbc:h2:file:" + path
				+ ";MODE=MySQL;IGNORECASE=TRUE;AUTO_SERVER=TRUE;LOCK_TIMEOUT=60000;TRACE_LEVEL_FILE=0", h2info);
		try {
			prepare(c, path);
			if (database != null && database.length() > 0)
				useDatabase(c, database);
		} catch (SQLException e) {
			c.close();
			throw e;
		}
		return (Connection) Proxy.newProxyInstance(TeraDriver.class.getClassLoader(),
				new Class[] { Connection.class }, new Handler(c));
	}

	/** Makes name the session's default database, creating it when missing. */
	static void useDatabase(Connection c, String name) throws SQLException {
		Statement s = c.createStatement();
		try {
			String q = "\"" + TeraSql.name(name) + "\"";
			// A database that does not exist is created here on first use, where a Teradata logon
			// naming a missing default database fails instead.
			s.execute("CREATE SCHEMA IF NOT EXISTS " + q);
			s.execute("SET SCHEMA " + q);
		} finally {
			s.close();
		}
	}

	/** Creates the stand-in's own tables and the DBC views, once per database and JVM. */
	private static void prepare(Connection c, String path) throws SQLException {
		synchronized (READY) {
			if (READY.contains(path))
				return;
			Statement s = c.createStatement();
			try {
				String[] ddl = DICTIONARY.split(";\n");
				for (int i = 0; i < ddl.length; i++)
					s.execute(ddl[i]);
			} finally {
				s.close();
			}
			READY.add(path);
		}
	}

	private static final String NAME = " AS VARCHAR_IGNORECASE(128))";

	private static final String SYSTEM = " NOT IN ('INFORMATION_SCHEMA','" + OWN + "')";

	private static final String DICTIONARY = "CREATE SCHEMA IF NOT EXISTS " + OWN + ";\n"
			+ "CREATE SCHEMA IF NOT EXISTS DBC;\n"
			+ "CREATE TABLE IF NOT EXISTS " + OWN + ".MACROS (DATABASENAME VARCHAR(128), MACRONAME VARCHAR(128),"
			+ " REQUESTTEXT VARCHAR(1000000), PRIMARY KEY (DATABASENAME, MACRONAME));\n"
			+ "CREATE TABLE IF NOT EXISTS " + OWN + ".VIEWS (DATABASENAME VARCHAR(128), TABLENAME VARCHAR(128),"
			+ " REQUESTTEXT VARCHAR(1000000), PRIMARY KEY (DATABASENAME, TABLENAME));\n"
			+ "CREATE TABLE IF NOT EXISTS " + OWN + ".PENDING (DATABASENAME VARCHAR(128), TABLENAME VARCHAR(128),"
			+ " REQUESTTEXT VARCHAR(1000000), PRIMARY KEY (DATABASENAME, TABLENAME));\n"
			+ "CREATE TABLE IF NOT EXISTS " + OWN + ".SETTABLES (DATABASENAME VARCHAR(128), TABLENAME VARCHAR(128),"
			+ " PRIMARY KEY (DATABASENAME, TABLENAME));\n"
			+ "CREATE OR REPLACE VIEW DBC.Databases AS SELECT CAST(SCHEMA_NAME" + NAME + " DatabaseName,"
			+ " CAST('D' AS CHAR(1)) DBKind, REMARKS CommentString FROM INFORMATION_SCHEMA.SCHEMATA"
			+ " WHERE SCHEMA_NAME" + SYSTEM + ";\n"
			+ "CREATE OR REPLACE VIEW DBC.Tables AS SELECT CAST(t.TABLE_SCHEMA" + NAME + " DatabaseName,"
			+ " CAST(t.TABLE_NAME" + NAME + " TableName,"
			+ " CAST(CASE WHEN t.TABLE_TYPE = 'VIEW' THEN 'V' ELSE 'T' END AS CHAR(1)) TableKind,"
			+ " CAST(t.REMARKS AS VARCHAR(1000000)) CommentString,"
			+ " CAST(CASE WHEN t.TABLE_TYPE = 'VIEW' THEN COALESCE(o.REQUESTTEXT, 'CREATE VIEW ' || t.TABLE_SCHEMA"
			+ " || '.' || t.TABLE_NAME || ' AS ' || v.VIEW_DEFINITION) END AS VARCHAR(1000000)) RequestText,"
			+ " CAST(NULL AS CHAR(1)) RequestTxtOverflow"
			+ " FROM INFORMATION_SCHEMA.TABLES t LEFT JOIN INFORMATION_SCHEMA.VIEWS v"
			+ " ON v.TABLE_SCHEMA = t.TABLE_SCHEMA AND v.TABLE_NAME = t.TABLE_NAME"
			+ " LEFT JOIN " + OWN + ".VIEWS o ON o.DATABASENAME = t.TABLE_SCHEMA AND o.TABLENAME = t.TABLE_NAME"
			+ " WHERE t.TABLE_SCHEMA" + SYSTEM + " AND t.TABLE_TYPE IN ('BASE TABLE', 'VIEW', 'GLOBAL TEMPORARY')"
			+ " UNION ALL SELECT CAST(DATABASENAME" + NAME + ", CAST(MACRONAME" + NAME + ", 'M', NULL, REQUESTTEXT, NULL"
			+ " FROM " + OWN + ".MACROS;\n"
			+ "CREATE OR REPLACE VIEW DBC.TableText AS SELECT DatabaseName, TableName, TableKind TextKind,"
			+ " 1 LineNo, RequestText FROM DBC.Tables WHERE RequestText IS NOT NULL;\n"
			+ "CREATE OR REPLACE VIEW DBC.Columns AS SELECT CAST(TABLE_SCHEMA" + NAME + " DatabaseName,"
			+ " CAST(TABLE_NAME" + NAME + " TableName, CAST(COLUMN_NAME" + NAME + " ColumnName,"
			+ " CAST(CASE WHEN T IN ('CV', 'CF') THEN 'X(' || L || ')' WHEN T = 'DA' THEN 'YYYY-MM-DD'"
			+ " WHEN T = 'I' THEN '-(10)9' WHEN T = 'I2' THEN '-(5)9' WHEN T = 'I1' THEN '-(3)9'"
			+ " WHEN T = 'I8' THEN '-(19)9' WHEN T = 'TS' THEN 'YYYY-MM-DDBHH:MI:SS' WHEN T = 'F' THEN '-9.99999999999999E-999'"
			+ " WHEN T = 'D' THEN '-(' || (NUMERIC_PRECISION - NUMERIC_SCALE) || ')9.' || REPEAT('9', NUMERIC_SCALE)"
			+ " END AS VARCHAR(128)) ColumnFormat,"
			+ " REMARKS ColumnTitle, REMARKS CommentString, CAST(T AS CHAR(2)) ColumnType, L ColumnLength,"
			+ " CASE WHEN T = 'D' THEN NUMERIC_PRECISION END DecimalTotalDigits,"
			+ " CASE WHEN T = 'D' THEN NUMERIC_SCALE END DecimalFractionalDigits,"
			+ " 1024 + ORDINAL_POSITION ColumnId, CAST(CASE WHEN IS_NULLABLE = 'YES' THEN 'Y' ELSE 'N' END AS CHAR(1)) Nullable,"
			+ " CASE WHEN T IN ('CV', 'CF', 'CO') THEN 1 ELSE 0 END CharType, COLUMN_DEFAULT DefaultValue"
			+ " FROM (SELECT c.*, CASE WHEN T IN ('CV', 'CF', 'BV', 'BF', 'CO', 'BO') THEN"
			+ " CAST(LEAST(CHARACTER_MAXIMUM_LENGTH, 2097088000) AS INTEGER)"
			+ " WHEN T = 'I' THEN 4 WHEN T = 'I2' THEN 2 WHEN T = 'I1' THEN 1 WHEN T IN ('I8', 'F') THEN 8"
			+ " WHEN T = 'DA' THEN 4 WHEN T = 'AT' THEN 6"
			+ " WHEN T = 'TS' THEN CASE WHEN DATETIME_PRECISION = 0 THEN 19 ELSE 20 + DATETIME_PRECISION END"
			+ " WHEN T = 'D' THEN CASE WHEN NUMERIC_PRECISION <= 2 THEN 1 WHEN NUMERIC_PRECISION <= 4 THEN 2"
			+ " WHEN NUMERIC_PRECISION <= 9 THEN 4 WHEN NUMERIC_PRECISION <= 18 THEN 8 ELSE 16 END END L"
			+ " FROM (SELECT x.*, CASE DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'CV' WHEN 'VARCHAR_IGNORECASE' THEN 'CV'"
			+ " WHEN 'CHARACTER' THEN 'CF' WHEN 'INTEGER' THEN 'I' WHEN 'SMALLINT' THEN 'I2' WHEN 'TINYINT' THEN 'I1'"
			+ " WHEN 'BIGINT' THEN 'I8' WHEN 'NUMERIC' THEN 'D' WHEN 'DECIMAL' THEN 'D' WHEN 'DECFLOAT' THEN 'N'"
			+ " WHEN 'DATE' THEN 'DA' WHEN 'TIME' THEN 'AT' WHEN 'TIMESTAMP' THEN 'TS'"
			+ " WHEN 'TIME WITH TIME ZONE' THEN 'TZ' WHEN 'TIMESTAMP WITH TIME ZONE' THEN 'SZ'"
			+ " WHEN 'DOUBLE PRECISION' THEN 'F' WHEN 'REAL' THEN 'F' WHEN 'FLOAT' THEN 'F'"
			+ " WHEN 'BINARY VARYING' THEN 'BV' WHEN 'BINARY' THEN 'BF'"
			+ " WHEN 'CHARACTER LARGE OBJECT' THEN 'CO' WHEN 'BINARY LARGE OBJECT' THEN 'BO' ELSE DATA_TYPE END T"
			+ " FROM INFORMATION_SCHEMA.COLUMNS x WHERE x.TABLE_SCHEMA" + SYSTEM + ") c) d;\n"
			+ "CREATE OR REPLACE VIEW DBC.Indices AS SELECT CAST(i.TABLE_SCHEMA" + NAME + " DatabaseName,"
			+ " CAST(i.TABLE_NAME" + NAME + " TableName, CAST(CASE WHEN i.INDEX_NAME LIKE 'PI!_%' ESCAPE '!' THEN 'P'"
			+ " WHEN i.INDEX_TYPE_NAME = 'PRIMARY KEY' THEN CASE WHEN EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.INDEXES p"
			+ " WHERE p.TABLE_SCHEMA = i.TABLE_SCHEMA AND p.TABLE_NAME = i.TABLE_NAME AND p.INDEX_NAME LIKE 'PI!_%' ESCAPE '!')"
			+ " THEN 'K' ELSE 'P' END WHEN i.INDEX_TYPE_NAME = 'UNIQUE INDEX' THEN 'U' ELSE 'S' END AS CHAR(1)) IndexType,"
			+ " CAST(CASE WHEN i.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') THEN 'Y' ELSE 'N' END AS CHAR(1)) UniqueFlag,"
			+ " CAST(k.COLUMN_NAME" + NAME + " ColumnName, k.ORDINAL_POSITION ColumnPosition,"
			+ " CAST(CASE WHEN i.INDEX_NAME NOT LIKE 'PI!_%' ESCAPE '!' AND i.INDEX_NAME NOT LIKE 'SI!_%' ESCAPE '!'"
			+ " AND NOT i.IS_GENERATED THEN i.INDEX_NAME END" + NAME + " IndexName"
			+ " FROM INFORMATION_SCHEMA.INDEXES i JOIN INFORMATION_SCHEMA.INDEX_COLUMNS k"
			+ " ON k.INDEX_SCHEMA = i.INDEX_SCHEMA AND k.INDEX_NAME = i.INDEX_NAME AND k.TABLE_NAME = i.TABLE_NAME"
			+ " WHERE i.TABLE_SCHEMA" + SYSTEM + " AND (i.INDEX_TYPE_NAME <> 'INDEX' OR NOT i.IS_GENERATED)"
			// a table without a primary index of its own has its first column as one
			+ " UNION ALL SELECT CAST(c.TABLE_SCHEMA" + NAME + ", CAST(c.TABLE_NAME" + NAME + ", 'P', 'N',"
			+ " CAST(c.COLUMN_NAME" + NAME + ", 1, NULL FROM INFORMATION_SCHEMA.COLUMNS c JOIN INFORMATION_SCHEMA.TABLES t"
			+ " ON t.TABLE_SCHEMA = c.TABLE_SCHEMA AND t.TABLE_NAME = c.TABLE_NAME"
			+ " WHERE c.TABLE_SCHEMA" + SYSTEM + " AND t.TABLE_TYPE = 'BASE TABLE' AND c.ORDINAL_POSITION = 1"
			+ " AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.INDEXES p WHERE p.TABLE_SCHEMA = c.TABLE_SCHEMA"
			+ " AND p.TABLE_NAME = c.TABLE_NAME AND (p.INDEX_NAME LIKE 'PI!_%' ESCAPE '!' OR p.INDEX_TYPE_NAME = 'PRIMARY KEY'))";

	public boolean acceptsURL(String url) {
		return url != null && url.toLowerCase().startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/** The connection handed out: statements rewrite their SQL, the rest goes to H2 as it is. */
	static class Handler implements InvocationHandler {
		final Connection h2;

		Handler(Connection h2) {
			this.h2 = h2;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			String name = m.getName();
			String sql = args != null && args[0] instanceof String ? (String) args[0] : null;
			if ((name.equals("prepareStatement") || name.equals("prepareCall") || name.equals("nativeSQL"))
					&& sql != null) {
				List parts = TeraSql.split(sql);
				List t = parts.size() == 1 ? TeraSql.lex((String) parts.get(0)) : null;
				String w0 = t == null ? "" : TeraSql.up(t, 0);
				// what H2 can't prepare: several statements, EXEC of a macro, HELP
				if (name.equals("prepareStatement") && (t == null || w0.equals("EXEC") || w0.equals("EXECUTE")
						|| w0.equals("HELP")))
					return TeraPrepared.wrap((Connection) proxy, h2, sql);
				if (t != null)
					args[0] = TeraSql.join(TeraSql.generic(t));
			}
			try {
				Object r = m.invoke(h2, args);
				if (name.equals("createStatement"))
					return TeraStatement.wrap((Connection) proxy, h2, (Statement) r);
				return r;
			} catch (InvocationTargetException e) {
				if (name.equals("prepareStatement") && e.getCause() instanceof SQLException
						&& ((SQLException) e.getCause()).getErrorCode() == ErrorCode.COLUMN_NOT_FOUND_1)
					return TeraPrepared.wrap((Connection) proxy, h2, sql);
				throw e.getCause();
			}
		}
	}
}
