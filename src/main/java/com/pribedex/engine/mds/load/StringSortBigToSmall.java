package com.pribedex.engine.mds.load;

import java.util.Comparator;

/**
 * Orders strings from big to small: "T_ACCT_HIST" before "T_ACCT_@DATE@" before "T_ACCT", so that
 * the more specific template entries are tried first.
 */
public class StringSortBigToSmall implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        return ((String) o2).compareTo((String) o1);
    }
}
