/*
 * Two-digit object type codes, kept as strings. No constant uses "05", and FUNCTION is "06".
 */
package com.pribedex.constants;

public class MetaObjectTypeConstants {
	public static final String TABLE = "01";
	public static final String VIEW = "02";
	public static final String MACRO = "03";
	public static final String PROCEDURE = "04";
	public static final String FUNCTION = "06";
	public static final String ENTITY = "07";
	public static final String MODULE = "08";
}
