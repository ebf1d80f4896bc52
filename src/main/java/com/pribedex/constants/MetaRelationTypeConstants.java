/*
 * Two-digit relation type codes, kept as strings, running from "01" to "07" with no gaps.
 */
package com.pribedex.constants;

public class MetaRelationTypeConstants {
	public static final String Transform_Script = "01";
	public static final String ForeignKey = "02";
	public static final String Transform_Mapping = "03";
	public static final String Transform_OLAP = "04";
	public static final String Transform_View = "05";
	public static final String Hierarch = "06";
	public static final String From_Where = "07";
}
