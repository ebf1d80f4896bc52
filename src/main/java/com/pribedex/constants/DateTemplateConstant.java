/*
 * Regular expressions for date suffixes: a two-digit year, a month from 01 to 12, and a day from
 * 00 to 31.
 */
package com.pribedex.constants;

public class DateTemplateConstant {

	/**
	 * Needs a leading underscore, e.g. "_240315" matches with month 03 and day 15.
	 */
	public static final String YYMMDD_REXP = "_\\d{2}(0[1-9]{1}|1[012]{1})([0-2]{1}[0-9]{1}|3[01]{1})";

	public static final String CODE_YYMMDD_REXP = "_(630|130|442|350|500|530|610|650|360|370|220|371|410|230|450|150|210|510|440|331|422|540|460|351|330|322|430|310|620|110|320|640|212|140|520|011|340|120|420)_\\d{2}(0[1-9]{1}|1[012]{1})([0-2]{1}[0-9]{1}|3[01]{1})";

	public static final String MMDD_REXP = "(0[1-9]{1}|1[012]{1})([0-2]{1}[0-9]{1}|3[01]{1})";

}
