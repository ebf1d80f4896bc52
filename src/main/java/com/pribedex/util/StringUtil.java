package com.pribedex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * The body of an SQL "in (...)": each element quoted, comma-separated. A null or empty list
     * gives '' so that the "in" matches nothing.
     */
    public static StringBuffer toSqlInString(List ids) {
        StringBuffer sb = new StringBuffer();
        if (ids == null || ids.size() == 0)
            return sb.append("''");
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0)
                sb.append(",");
            Object id = ids.get(i);
            sb.append("'").append(id == null ? "" : id.toString().replaceAll("'", "''")).append("'");
        }
        return sb;
    }

    /**
     * The value of an SQL string literal ('O''Brien' gives O'Brien); other text as it is.
     */
    public static String unquote(String s) {
        if (s.length() > 1 && s.startsWith("'") && s.endsWith("'"))
            return s.substring(1, s.length() - 1).replace("''", "'");
        return s;
    }

    /**
     * Splits s at every occurrence of the literal delimiter.
     */
    public static List parsetStringByDelimiter(String s, String delim) {
        List list = new ArrayList();
        int from = 0;
        int at;
        while ((at = s.indexOf(delim, from)) >= 0) {
            list.add(s.substring(from, at));
            from = at + delim.length();
        }
        list.add(s.substring(from));
        return list;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String[] getArrayFromArrayList(List list) {
        return (String[]) list.toArray(new String[list.size()]);
    }
}
