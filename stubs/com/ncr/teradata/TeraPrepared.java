/*
 * Part of the Teradata JDBC driver stand-in (see TeraDriver): a prepared request that H2 can't
 * prepare itself (EXEC of a macro, HELP, several statements, a select-list alias in WHERE). Its
 * parameters are put into the text as SQL literals, and the text runs through a TeraStatement.
 * Own code.
 */
package com.ncr.teradata;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

class TeraPrepared implements InvocationHandler {
	private final List toks;
	private final List params = new ArrayList();
	private final Statement st;

	/** The prepared form of sql that H2 can't prepare. */
	static PreparedStatement wrap(Connection proxy, Connection h2, String sql) throws SQLException {
		Statement st = TeraStatement.wrap(proxy, h2, h2.createStatement());
		return (PreparedStatement) Proxy.newProxyInstance(TeraPrepared.class.getClassLoader(),
				new Class[] { PreparedStatement.class }, new TeraPrepared(TeraSql.lex(sql), st));
	}

	private TeraPrepared(List toks, Statement st) {
		this.toks = toks;
		this.st = st;
	}

	public Object invoke(Object self, Method m, Object[] args) throws Throwable {
		String name = m.getName();
		if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
			int i = ((Integer) args[0]).intValue() - 1;
			while (params.size() <= i)
				params.add(null);
			params.set(i, name.equals("setNull") || args[1] == null ? null : args[1].toString());
			return null;
		}
		if (name.equals("clearParameters")) {
			params.clear();
			return null;
		}
		try {
			if (m.getDeclaringClass() != PreparedStatement.class)
				return m.invoke(st, args);
			if (!name.startsWith("execute") || args != null)
				throw new SQLFeatureNotSupportedException(name);
			return Statement.class.getMethod(name, new Class[] { String.class }).invoke(st, new Object[] { bound() });
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** The request with each ? replaced by its parameter as a literal. */
	private String bound() {
		List t = new ArrayList();
		for (int i = 0, p = 0; i < toks.size(); i++) {
			String x = (String) toks.get(i);
			if (x.equals("?")) {
				String v = p < params.size() ? (String) params.get(p) : null;
				p++;
				x = v == null ? "NULL" : "'" + v.replaceAll("'", "''") + "'";
			}
			t.add(x);
		}
		return TeraSql.join(t);
	}
}
