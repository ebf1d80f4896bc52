/*
 * Eight-digit meta class ids, stored as strings. The first two digits of each id equal a
 * MetaClassTypeIdConstants code. For example, TERADATA "03000001" starts with DB "03", and every
 * script id starts with SCRIPT "05".
 */
package com.pribedex.constants;

public class MetaClassIdConstants {
	public static final String ERWIN = "01000001";
	public static final String EXCEL = "02000001";
	public static final String TERADATA = "03000001";
	public static final String DOMAIN = "00000001";
	public static final String KPI = "04000001";
	public static final String OLAP = "04000002";
	public static final String DICTIONARY = "06000001";
	public static final String TeradataScript = "05000001";
	public static final String CognosScript = "05000002";
	public static final String FastExpScript = "05000003";
	public static final String TeradataMacro = "05000004";
	public static final String EXCEL_SELF_DEFINE = "07000001";
	public static final String TXT_SELF_DEFINE = "07000002";
}
