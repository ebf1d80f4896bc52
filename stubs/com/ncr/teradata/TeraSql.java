/*
 * Part of the stand-in for the Teradata JDBC driver (see TeraDriver): reads Teradata SQL into
 * tokens and rewrites the Teradata forms the project sends into SQL that H2 (MODE=MySQL) runs.
 * Own code, written from the project's SQL; no Teradata code is used.
 */
package com.ncr.teradata;

import java.util.ArrayList;
import java.util.List;

public class TeraSql {

	/** Splits a request into its statements at each ';' outside quotes, comments and parentheses. */
	public static List split(String sql) {
		List parts = new ArrayList();
		int depth = 0, start = 0, i = 0, n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			int end = skip(sql, i);
			if (end > i) {
				i = end;
				continue;
			}
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ';' && depth <= 0) {
				add(parts, sql.substring(start, i));
				start = i + 1;
				depth = 0;
			}
			i++;
		}
		add(parts, sql.substring(start));
		return parts;
	}

	/** Adds the part from its first token on, when it has one. */
	private static void add(List parts, String part) {
		int i = 0;
		while (i < part.length()) {
			int end = skip(part, i);
			if (end > i && part.charAt(i) != '\'' && part.charAt(i) != '"')
				i = end;
			else if (Character.isWhitespace(part.charAt(i)))
				i++;
			else
				break;
		}
		if (i < part.length())
			parts.add(part.substring(i).trim());
	}

	/** End of the quoted text or comment that starts at i, or i when none starts there. */
	private static int skip(String s, int i) {
		char c = s.charAt(i);
		int n = s.length();
		if (c == '\'' || c == '"') {
			int j = i + 1;
			while (j < n) {
				if (s.charAt(j) == c) {
					if (j + 1 < n && s.charAt(j + 1) == c)
						j += 2;
					else
						return j + 1;
				} else
					j++;
			}
			return n;
		}
		if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
			int j = s.indexOf('\n', i);
			return j < 0 ? n : j;
		}
		if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
			int j = s.indexOf("*/", i + 2);
			return j < 0 ? n : j + 2;
		}
		return i;
	}

	/** The tokens of a statement, without blanks and comments. */
	public static List lex(String s) {
		List toks = new ArrayList();
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			int end = skip(s, i);
			if (end > i) {
				if (c == '\'' || c == '"')
					toks.add(s.substring(i, end));
				i = end;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (isWordChar(c) || (c == ':' && i + 1 < n && Character.isLetter(s.charAt(i + 1)))) {
				int j = i + 1;
				while (j < n && (isWordChar(s.charAt(j))
						|| (Character.isDigit(c) && s.charAt(j) == '.' && j + 1 < n && Character.isDigit(s.charAt(j + 1)))))
					j++;
				toks.add(s.substring(i, j));
				i = j;
			} else {
				String two = i + 1 < n ? s.substring(i, i + 2) : "";
				if (two.equals("||") || two.equals("<>") || two.equals("<=") || two.equals(">=")
						|| two.equals("!=") || two.equals("^=") || two.equals("**")) {
					toks.add(two);
					i += 2;
				} else {
					toks.add(String.valueOf(c));
					i++;
				}
			}
		}
		return toks;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	/** Joins tokens back into SQL text. */
	public static String join(List toks) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < toks.size(); i++) {
			String t = (String) toks.get(i);
			if (i > 0 && !t.equals(".") && !t.equals(",") && !b.toString().endsWith("."))
				b.append(' ');
			b.append(t);
		}
		return b.toString();
	}

	public static String up(List toks, int i) {
		return i >= 0 && i < toks.size() ? ((String) toks.get(i)).toUpperCase() : "";
	}

	public static boolean isWord(String t) {
		return t.length() > 0 && (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_');
	}

	/** The name a token stands for in H2: quoted names as written, others upper case. */
	public static String name(String t) {
		if (t.startsWith("\""))
			return t.substring(1, t.length() - 1).replaceAll("\"\"", "\"");
		return t.toUpperCase();
	}

	/** Index of the parenthesis that closes the one at i. */
	public static int close(List toks, int i) {
		int depth = 0;
		for (int j = i; j < toks.size(); j++) {
			String t = (String) toks.get(j);
			if (t.equals("("))
				depth++;
			else if (t.equals(")") && --depth == 0)
				return j;
		}
		return toks.size() - 1;
	}

	/** The index of word (none when null) at the outer level from i, or where that level ends. */
	public static int end(List t, int i, String word) {
		int depth = 0;
		for (; i < t.size(); i++) {
			String x = (String) t.get(i);
			if (x.equals("("))
				depth++;
			else if (x.equals(")") && --depth < 0)
				return i;
			else if (depth == 0 && up(t, i).equals(word))
				return i;
		}
		return i;
	}

	/** Splits toks[from, to) at the commas of the outer level. */
	public static List items(List toks, int from, int to) {
		List items = new ArrayList();
		int depth = 0, start = from;
		for (int j = from; j < to; j++) {
			String t = (String) toks.get(j);
			if (t.equals("("))
				depth++;
			else if (t.equals(")"))
				depth--;
			else if (t.equals(",") && depth == 0) {
				items.add(new ArrayList(toks.subList(start, j)));
				start = j + 1;
			}
		}
		if (to > start)
			items.add(new ArrayList(toks.subList(start, to)));
		return items;
	}

	/** Number of tokens of a table name at i: 3 for db.name, else 1. */
	public static int nameLength(List toks, int i) {
		return ".".equals(i + 1 < toks.size() ? toks.get(i + 1) : null) ? 3 : 1;
	}

	/**
	 * The forms any statement may hold: SEL, leading DEL/INS/UPD, DELETE ... ALL, LOCKING
	 * modifiers, bare DATE (the current date), x IN t.col (one value) and the INDEX(string, substring) function.
	 */
	public static List generic(List toks) {
		List t = new ArrayList(toks);
		String first = up(t, 0);
		if (first.equals("DEL"))
			t.set(0, "DELETE");
		else if (first.equals("INS"))
			t.set(0, "INSERT");
		else if (first.equals("UPD"))
			t.set(0, "UPDATE");
		if (up(t, 0).equals("INSERT") && !up(t, 1).equals("INTO"))
			t.add(1, "INTO");
		int v = 2 + nameLength(t, 2);
		if (up(t, 0).equals("INSERT") && up(t, v).equals("(") && close(t, v) == t.size() - 1
				&& !up(t, v + 1).equals("SEL") && !up(t, v + 1).equals("SELECT"))
			t.add(v, "VALUES"); // INSERT INTO t (values)
		if (up(t, 0).equals("DELETE")) {
			if (up(t, t.size() - 1).equals("ALL"))
				t.remove(t.size() - 1);
			if (!up(t, 1).equals("FROM") && !up(t, 1 + nameLength(t, 1)).equals("FROM"))
				t.add(1, "FROM");
		}
		for (int i = 0; i < t.size(); i++) {
			String u = up(t, i);
			if (u.equals("SEL"))
				t.set(i, "SELECT");
			else if ((u.equals("LOCKING") || u.equals("LOCK")) && (i == 0 || up(t, i - 1).equals("AS"))) {
				int j = i + 1;
				while (j < t.size() && j < i + 6 && !isLockType(up(t, j)))
					j++;
				if (j < t.size() && isLockType(up(t, j))) {
					while (up(t, j + 1).equals("MODE") || up(t, j + 1).equals("NOWAIT"))
						j++;
					t.subList(i, j + 1).clear();
					i--;
				}
			} else if (u.equals("DATE") && !up(t, i - 1).equals("AS") && !up(t, i - 1).equals(".")
					&& !up(t, i + 1).startsWith("'") && !up(t, i + 1).equals("(") && !up(t, i + 1).equals(".")) {
				t.set(i, "CURRENT_DATE");
			} else if (u.equals("IN") && !up(t, i + 1).equals("(") && isWord(up(t, i + 1))) {
				t.add(i + 1 + nameLength(t, i + 1), ")"); // x IN c.col: one value
				t.add(i + 1, "(");
			} else if (u.equals("INDEX") && up(t, i + 1).equals("(")) {
				int end = close(t, i + 1);
				List args = items(t, i + 2, end);
				if (args.size() == 2) {
					List f = new ArrayList();
					f.add("LOCATE");
					f.add("(");
					f.add("UPPER");
					f.add("(");
					f.addAll((List) args.get(1));
					f.add(")");
					f.add(",");
					f.add("UPPER");
					f.add("(");
					f.addAll((List) args.get(0));
					f.add(")");
					f.add(")");
					t.subList(i, end + 1).clear();
					t.addAll(i, f);
				}
			}
		}
		// H2 cannot read back the empty string it types VARCHAR(0) inside a derived table
		List open = new ArrayList();
		for (int i = 0; up(t, 0).equals("SELECT") && i < t.size(); i++) {
			if (t.get(i).equals("("))
				open.add(Boolean.valueOf(up(t, i + 1).equals("SELECT")));
			else if (t.get(i).equals(")") && !open.isEmpty())
				open.remove(open.size() - 1);
			else if (t.get(i).equals("''") && open.contains(Boolean.TRUE))
				t.set(i, "CAST('' AS VARCHAR(1))");
		}
		return t;
	}

	private static boolean isLockType(String u) {
		return u.equals("ACCESS") || u.equals("READ") || u.equals("WRITE") || u.equals("EXCLUSIVE")
				|| u.equals("SHARE") || u.equals("LOAD");
	}

	/**
	 * CREATE [SET|MULTISET] [VOLATILE|GLOBAL TEMPORARY] TABLE name [, options] (columns) [tail]
	 * or ... AS query|(query)|table WITH [NO] DATA [tail]. Returns the H2 statements: the CREATE,
	 * for each identity column a sequence of its own that is the column's default (so that, as in
	 * Teradata, an explicit value leaves the next generated one alone, which H2's identity in
	 * MODE=MySQL does not), and one CREATE INDEX for the primary index and each secondary index of
	 * the tail. at[0] is set to the index of the table name.
	 */
	public static List createTable(List toks, int[] at) {
		List out = new ArrayList();
		StringBuffer head = new StringBuffer("CREATE ");
		int i = 1;
		while (i < toks.size() && !up(toks, i).equals("TABLE")) {
			String u = up(toks, i);
			if (u.equals("VOLATILE"))
				head.append("LOCAL TEMPORARY ");
			else if (u.equals("GLOBAL") || u.equals("TEMPORARY"))
				head.append(u).append(' ');
			i++;
		}
		i++;
		at[0] = i;
		int nl = nameLength(toks, i);
		String table = join(toks.subList(i, i + nl));
		String schema = nl == 3 ? toks.get(i) + "." : "";
		String base = name((String) toks.get(at[0] + nl - 1));
		List identities = new ArrayList();
		head.append("TABLE ").append(table);
		i += nl;
		while (i < toks.size() && !toks.get(i).equals("(") && !up(toks, i).equals("AS"))
			i++; // table options (, NO FALLBACK, NO LOG, ...)
		int tail;
		if (up(toks, i).equals("AS")) {
			int q = i + 1;
			int end = q;
			while (end < toks.size() && !(up(toks, end).equals("WITH") && (up(toks, end + 1).equals("DATA")
					|| up(toks, end + 1).equals("NO"))))
				end++;
			List query = generic(toks.subList(q, end));
			if (query.size() > 0 && isWord((String) query.get(0)) && !up(query, 0).equals("SELECT"))
				query.addAll(0, lex("SELECT * FROM"));
			head.append(" AS ").append(join(query));
			tail = end;
			if (up(toks, tail).equals("WITH")) {
				boolean no = up(toks, tail + 1).equals("NO");
				head.append(no ? " WITH NO DATA" : " WITH DATA");
				tail += no ? 3 : 2;
			}
		} else {
			int end = close(toks, i);
			List cols = items(toks, i + 1, end);
			head.append(" (");
			for (int c = 0; c < cols.size(); c++) {
				List col = (List) cols.get(c);
				String u = up(col, 0);
				if (u.equals("INDEX") || u.equals("UNIQUE") && up(col, 1).equals("INDEX")) {
					continue;
				}
				if (c > 0 && !head.toString().endsWith("("))
					head.append(", ");
				if (u.equals("CONSTRAINT") || u.equals("PRIMARY") || u.equals("UNIQUE") || u.equals("FOREIGN")
						|| u.equals("CHECK"))
					head.append(join(col));
				else {
					String[] identity = new String[1];
					head.append(column(col, identity));
					if (identity[0] != null) {
						String seq = schema + "\"ID$" + base + "$" + name((String) col.get(0)) + "\"";
						identities.add("DROP SEQUENCE IF EXISTS " + seq);
						identities.add("CREATE SEQUENCE " + seq + identity[0]);
						identities.add("ALTER TABLE " + table + " ALTER COLUMN " + col.get(0) + " SET DEFAULT NEXT VALUE FOR " + seq);
					}
				}
			}
			head.append(")");
			tail = end + 1;
		}
		out.add(head.toString());
		out.addAll(identities);
		while (tail < toks.size()) {
			String u = up(toks, tail);
			if (u.equals("UNIQUE") || u.equals("PRIMARY") || u.equals("INDEX")) {
				boolean unique = u.equals("UNIQUE");
				int j = unique ? tail + 1 : tail;
				boolean primary = up(toks, j).equals("PRIMARY");
				if (primary)
					j++;
				j++; // INDEX
				String idx = null;
				if (!toks.get(j).equals("(")) {
					idx = name((String) toks.get(j));
					j++;
				}
				int end = close(toks, j);
				List c = toks.subList(j + 1, end);
				if (idx == null)
					idx = primary ? "PI_" + base : indexName(base, c);
				out.add("CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + schema + "\"" + idx + "\" ON " + table + " ("
						+ join(c) + ")");
				tail = end + 1;
			} else if (u.equals("PARTITION")) {
				tail += 2;
				if (toks.get(tail).equals("("))
					tail = close(toks, tail) + 1;
				else
					while (tail < toks.size() && !isTailWord(up(toks, tail)))
						tail++;
			} else {
				tail++; // NO PRIMARY INDEX, ON COMMIT PRESERVE ROWS, ','
			}
		}
		return out;
	}

	private static boolean isTailWord(String u) {
		return u.equals("UNIQUE") || u.equals("PRIMARY") || u.equals("INDEX") || u.equals("ON") || u.equals(",");
	}

	/**
	 * One column definition, its Teradata type and attributes put in H2's form and order. For an
	 * identity column (GENERATED ... AS IDENTITY [(options)]) the options are put in identity[0]
	 * and left out of the definition.
	 */
	public static String column(List col, String[] identity) {
		StringBuffer type = new StringBuffer();
		String def = null, comment = null;
		boolean notNull = false;
		StringBuffer rest = new StringBuffer();
		int i = 1;
		String u = up(col, 1);
		if (u.equals("BYTEINT"))
			type.append("TINYINT");
		else if (u.equals("VARBYTE"))
			type.append("VARBINARY");
		else if (u.equals("BYTE"))
			type.append("BINARY");
		else if (u.equals("GRAPHIC"))
			type.append("CHAR");
		else if (u.equals("VARGRAPHIC"))
			type.append("VARCHAR");
		else if (u.equals("LONG") && up(col, 2).equals("VARCHAR")) {
			type.append("VARCHAR(64000)");
			i++;
		} else
			type.append((String) col.get(1));
		i++;
		String u2 = up(col, i);
		if (u2.equals("VARYING") || u2.equals("PRECISION")) {
			type.append(' ').append(u2);
			i++;
		}
		if (up(col, i).equals("(")) {
			int end = close(col, i);
			type.append(join(col.subList(i, end + 1)));
			i = end + 1;
		}
		if (up(col, i).equals("WITH") && up(col, i + 2).equals("ZONE")) {
			type.append(" WITH TIME ZONE");
			i += 3;
		}
		while (i < col.size()) {
			String a = up(col, i);
			String next = up(col, i + 1);
			if (a.equals("NOT") && next.equals("NULL")) {
				notNull = true;
				i += 2;
			} else if (a.equals("NULL")) {
				i++;
			} else if (a.equals("CHARACTER") && next.equals("SET")) {
				i += 3;
			} else if (a.equals("NOT") && (next.equals("CASESPECIFIC") || next.equals("CS"))) {
				i += 2;
			} else if (a.equals("CASESPECIFIC") || a.equals("CS") || a.equals("UPPERCASE") || a.equals("UC")) {
				i++;
			} else if (a.equals("FORMAT")) {
				i += 2;
			} else if (a.equals("TITLE") || a.equals("COMMENT")) {
				comment = (String) col.get(i + 1);
				i += 2;
			} else if (a.equals("COMPRESS")) {
				i++;
				if (up(col, i).equals("("))
					i = close(col, i) + 1;
				else if (up(col, i).startsWith("'") || up(col, i).equals("NULL")
						|| up(col, i).length() > 0 && Character.isDigit(up(col, i).charAt(0)))
					i++;
			} else if (a.equals("WITH") && next.equals("DEFAULT")) {
				String t = type.toString().toUpperCase();
				def = t.startsWith("DATE") ? "CURRENT_DATE" : t.startsWith("TIME") ? "CURRENT_" + t.replaceAll("\\(.*", "")
						: t.indexOf("CHAR") >= 0 ? "''" : "0";
				i += 2;
			} else if (a.equals("DEFAULT")) {
				i++;
				String v = up(col, i);
				if (v.equals("-") || v.equals("+")) {
					def = v + col.get(i + 1);
					i += 2;
				} else {
					def = v.equals("DATE") ? "CURRENT_DATE" : v.equals("TIME") ? "CURRENT_TIME"
							: v.equals("USER") ? "CURRENT_USER" : (String) col.get(i);
					i++;
					if (up(col, i).equals("(")) {
						int end = close(col, i);
						def += join(col.subList(i, end + 1));
						i = end + 1;
					}
				}
			} else if (a.equals("GENERATED")) {
				i += up(col, i + 1).equals("ALWAYS") ? 4 : 5; // GENERATED ALWAYS|BY DEFAULT AS IDENTITY
				identity[0] = "";
				if (up(col, i).equals("(")) {
					int end = close(col, i);
					identity[0] = " " + join(col.subList(i + 1, end));
					i = end + 1;
				}
			} else {
				rest.append(' ').append((String) col.get(i));
				i++;
			}
		}
		return col.get(0) + " " + type + (def == null ? "" : " DEFAULT " + def)
				+ (comment == null ? "" : " COMMENT " + comment) + (notNull ? " NOT NULL" : "") + rest;
	}

	/** The name given to an unnamed secondary index of table on cols: SI_table_cols, so that DROP finds it. */
	private static String indexName(String table, List cols) {
		return "SI_" + table + "_" + join(cols).toUpperCase().replaceAll("[^A-Z0-9_]+", "_");
	}

	/**
	 * CREATE [UNIQUE] INDEX [name] [ALL] (cols) [ORDER BY ...] ON [TEMPORARY] t, and DROP INDEX
	 * [name|(cols)] ON t. An unnamed index is named by indexName, as in CREATE TABLE.
	 */
	public static String index(List toks) {
		boolean create = up(toks, 0).equals("CREATE");
		boolean unique = up(toks, 1).equals("UNIQUE");
		int i = unique ? 3 : 2;
		String idx = null;
		if (!toks.get(i).equals("(")) {
			idx = name((String) toks.get(i + nameLength(toks, i) - 1));
			i += nameLength(toks, i);
		}
		if (up(toks, i).equals("ALL"))
			i++;
		List cols = null;
		if (toks.get(i).equals("(")) {
			int end = close(toks, i);
			cols = toks.subList(i + 1, end);
			i = end + 1;
		} else if (create)
			return join(toks); // CREATE INDEX name ON t (cols)
		while (i < toks.size() && !up(toks, i).equals("ON"))
			i++;
		i++;
		if (up(toks, i).equals("TEMPORARY"))
			i++;
		int nl = nameLength(toks, i);
		String table = join(toks.subList(i, i + nl));
		String schema = nl == 3 ? toks.get(i) + "." : "";
		if (idx == null)
			idx = indexName(name((String) toks.get(i + nl - 1)), cols);
		if (!create)
			return "DROP INDEX " + schema + "\"" + idx + "\"";
		return "CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + schema + "\"" + idx + "\" ON " + table + " ("
				+ join(cols) + ")";
	}

	/**
	 * Teradata reads a select-list alias in WHERE and ON too; H2 does not. Puts the aliased
	 * expression in place of the bare name after the FROM of the select that defines it; null when
	 * no select defines that alias.
	 */
	public static List alias(List toks, String alias) {
		List t = new ArrayList(toks);
		boolean changed = false;
		for (int s = 0; s < t.size(); s++) {
			if (!up(t, s).equals("SELECT"))
				continue;
			int from = end(t, s + 1, "FROM");
			if (!up(t, from).equals("FROM"))
				continue;
			int end = end(t, from + 1, null);
			List expr = null;
			List cols = items(t, s + 1, from);
			for (int c = 0; c < cols.size(); c++) {
				List col = (List) cols.get(c);
				int n = col.size();
				if (n >= 3 && up(col, n - 2).equals("AS") && name((String) col.get(n - 1)).equals(alias))
					expr = col.subList(0, n - 2);
			}
			if (expr == null)
				continue;
			for (int j = from + 1; j < end; j++) {
				String x = (String) t.get(j);
				if (isWord(x) && name(x).equals(alias) && !up(t, j - 1).equals(".") && !up(t, j - 1).equals("AS")
						&& !up(t, j + 1).equals(".") && !up(t, j + 1).equals("(")) {
					List e = new ArrayList(expr);
					e.add(0, "(");
					e.add(")");
					t.remove(j);
					t.addAll(j, e);
					end += e.size() - 1;
					j += e.size() - 1;
					changed = true;
				}
			}
		}
		return changed ? t : null;
	}
}
