package com.pribedex.engine.mds.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps physical table names to the template names of the template-table list
 * (-DtemplateTable.file). An entry is a plain name or a name with variable parts written
 * between two '@', e.g. T_ACCT_@YYYYMMDD@ stands for T_ACCT_20240101 as well as T_ACCT_20240102.
 */
public class MDSSqlUtil
{
    /**
     * For a bare name, the first entry that matches it, else the name itself. For SQL text, the
     * text with every table name that matches an entry replaced by that entry. Entries are tried
     * in list order (the loader sorts them, most specific first); names compare case-blind.
     */
    public static String getTemplateTableForSQL(String text, List templates)
    {
        if (text == null)
        {
            return "";
        }
        if (templates == null)
        {
            return text;
        }
        for (int i = 0; i < templates.size(); i++)
        {
            String entry = (String) templates.get(i);
            if (entry.indexOf("@") < 0)
            {
                continue;
            }
            // The look-arounds see nothing beyond the text, so a whole bare name matches as well
            Pattern pattern = Pattern.compile("(?<![\\w$#@])" + toRegex(entry) + "(?![\\w$#@])",
                Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(text);
            if (m.matches())
            {
                return entry;
            }
            text = m.replaceAll(Matcher.quoteReplacement(entry));
        }
        return text;
    }

    /**
     * T_ACCT_@YYYYMMDD@ gives T_ACCT_\w+: the fixed parts literally, each @...@ part as one or
     * more name characters.
     */
    private static String toRegex(String entry)
    {
        StringBuffer regex = new StringBuffer();
        String[] parts = entry.split("@", -1);
        for (int i = 0; i < parts.length; i++)
        {
            if (i % 2 == 0)
            {
                if (parts[i].length() > 0)
                {
                    regex.append(Pattern.quote(parts[i]));
                }
            }
            else
            {
                regex.append("\\w+");
            }
        }
        return regex.toString();
    }
}
