/*
 * Stand-in for Teradata's BTEQ, which can't be had here: runs a SQL script file through the
 * Teradata stand-in driver (TeraDriver).
 *   java com.ncr.teradata.Bteq [-url URL] [-user USER] [-password PWD] script.sql
 * A request ends with ';' at the end of a line (outside quotes and parentheses); a line starting
 * with '.' is a BTEQ command: .LOGON host/user,password (connects to jdbc:teradata://host/ unless
 * -url is given), .LOGOFF, .QUIT [n] / .EXIT [n], .IF ERRORCODE|ACTIVITYCOUNT|ERRORLEVEL op n THEN
 * .command, .GOTO label / .LABEL label; other commands are shown and skipped. Without .LOGON the
 * first request connects with -url. The exit code is the one of .QUIT, else 8 when a request
 * failed, else 0. Own code; no Teradata code is used.
 */
package com.ncr.teradata;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.api.ErrorCode;

/**
 * Runs a script file through this stub's H2-backed TeraDriver rather than a Teradata system, and
 * prints each result row as tab-separated column values instead of BTEQ's formatted report.
 */
public class Bteq {

	private String url, user = "dbc", password = "";
	private Connection conn;
	private int errorCode, activityCount, errorLevel;

	public static void main(String[] args) throws Exception {
		Bteq b = new Bteq();
		String script = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-url"))
				b.url = args[++i];
			else if (args[i].equals("-user"))
				b.user = args[++i];
			else if (args[i].equals("-password"))
				b.password = args[++i];
			else
				script = args[i];
		}
		if (script == null) {
			System.err.println("usage: Bteq [-url URL] [-user USER] [-password PWD] script.sql");
			System.exit(2);
		}
		System.exit(b.run(script));
	}

	private int run(String script) throws Exception {
		List lines = new ArrayList();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(script), "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine())
			lines.add(line);
		in.close();
		StringBuffer request = new StringBuffer();
		String skipTo = null;
		try {
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				String cmd = line.trim();
				if (cmd.startsWith(".") && TeraSql.lex(request.toString()).size() == 0) {
					request.setLength(0);
					String[] w = cmd.substring(1).split("[\\s;]+");
					String op = w[0].toUpperCase();
					if (skipTo != null) {
						if (op.equals("LABEL") && w.length > 1 && w[1].equalsIgnoreCase(skipTo))
							skipTo = null;
						continue;
					}
					System.out.println(line);
					if (op.equals("IF")) {
						int then = cmd.toUpperCase().indexOf("THEN");
						if (then < 0 || !test(cmd.substring(3, then)))
							continue;
						cmd = cmd.substring(then + 4).trim();
						w = cmd.substring(1).split("[\\s;]+");
						op = w[0].toUpperCase();
					}
					if (op.equals("QUIT") || op.equals("EXIT") || op.equals("QUI"))
						return w.length > 1 ? Integer.parseInt(w[1]) : errorLevel;
					if (op.equals("GOTO"))
						skipTo = w[1];
					else if (op.equals("LOGON"))
						logon(cmd.substring(cmd.indexOf(w[0]) + w[0].length()).trim());
					else if (op.equals("LOGOFF"))
						logoff();
					else if (!op.equals("LABEL"))
						System.out.println(" *** Command ignored by the BTEQ stand-in.");
					continue;
				}
				if (skipTo != null)
					continue;
				request.append(line).append('\n');
				if (cmd.endsWith(";") && complete(request.toString())) {
					submit(request.toString());
					request.setLength(0);
				}
			}
			if (TeraSql.lex(request.toString()).size() > 0)
				submit(request.toString());
		} finally {
			logoff();
		}
		return errorLevel;
	}

	/** True when the text ends outside quotes, comments and parentheses. */
	private static boolean complete(String text) {
		List t = TeraSql.lex(text);
		int depth = 0;
		for (int i = 0; i < t.size(); i++) {
			if (t.get(i).equals("("))
				depth++;
			else if (t.get(i).equals(")"))
				depth--;
		}
		String last = t.size() > 0 ? (String) t.get(t.size() - 1) : "";
		return depth <= 0 && !last.startsWith("'") && !last.startsWith("\"") && text.trim().endsWith(";");
	}

	private boolean test(String cond) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*(\\w+)\\s*(<>|!=|\\^=|>=|<=|==|=|>|<)\\s*(-?\\d+)\\s*")
				.matcher(cond);
		if (!m.matches())
			return false;
		String var = m.group(1).toUpperCase();
		int left = var.equals("ERRORCODE") ? errorCode : var.equals("ACTIVITYCOUNT") ? activityCount : errorLevel;
		String op = m.group(2);
		int right = Integer.parseInt(m.group(3));
		if (op.startsWith("="))
			return left == right;
		if (op.equals("<>") || op.equals("!=") || op.equals("^="))
			return left != right;
		if (op.equals(">"))
			return left > right;
		if (op.equals(">="))
			return left >= right;
		if (op.equals("<"))
			return left < right;
		return left <= right;
	}

	/** .LOGON host/user,password */
	private void logon(String arg) throws SQLException {
		logoff();
		String host = "dbc";
		int slash = arg.indexOf('/');
		if (slash >= 0) {
			host = arg.substring(0, slash).trim();
			arg = arg.substring(slash + 1);
		}
		// Unlike BTEQ, a .LOGON without a password does not prompt for one: it keeps the -password
		// value or the one from an earlier logon, and a given -url replaces the host named in the
		// logon.
		int comma = arg.indexOf(',');
		user = (comma < 0 ? arg : arg.substring(0, comma)).replaceAll(";", "").trim();
		if (comma >= 0)
			password = arg.substring(comma + 1).replaceAll(";", "").trim();
		connect(url != null ? url : TeraDriver.PREFIX + (host.length() == 0 ? "dbc" : host) + "/TMODE=TERA");
	}

	private void connect(String u) throws SQLException {
		new TeraDriver();
		conn = DriverManager.getConnection(u, user, password);
		System.out.println(" *** Logon successfully completed.");
	}

	private void logoff() throws SQLException {
		if (conn != null)
			conn.close();
		conn = null;
	}

	private void submit(String sql) throws SQLException {
		if (conn == null) {
			if (url == null) {
				System.out.println(" *** Failure: not logged on.");
				errorCode = 8018;
				errorLevel = 8;
				return;
			}
			connect(url);
		}
		System.out.println(sql.trim());
		Statement s = conn.createStatement();
		try {
			activityCount = 0;
			if (s.execute(sql)) {
				ResultSet r = s.getResultSet();
				ResultSetMetaData md = r.getMetaData();
				StringBuffer b = new StringBuffer();
				for (int i = 1; i <= md.getColumnCount(); i++)
					b.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
				System.out.println(b);
				while (r.next()) {
					b.setLength(0);
					for (int i = 1; i <= md.getColumnCount(); i++)
						b.append(i > 1 ? "\t" : "").append(r.getString(i));
					System.out.println(b);
					activityCount++;
				}
				System.out.println(" *** Query completed. " + activityCount + " rows found.");
			} else {
				activityCount = Math.max(s.getUpdateCount(), 0);
				System.out.println(" *** Request completed. " + activityCount + " rows changed.");
			}
			errorCode = 0;
		} catch (SQLException e) {
			int code = e.getErrorCode();
			errorCode = code == ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1 || code == ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1
					|| code == ErrorCode.SCHEMA_NOT_FOUND_1 ? 3807
					: code == ErrorCode.TABLE_OR_VIEW_ALREADY_EXISTS_1 || code == ErrorCode.SCHEMA_ALREADY_EXISTS_1 ? 3803 : code;
			errorLevel = 8;
			System.out.println(" *** Failure " + errorCode + " " + e.getMessage());
		} finally {
			s.close();
		}
		System.out.println();
	}
}
