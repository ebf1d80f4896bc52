/*
 * Two-digit class type codes, kept as strings, that prefix each id in MetaClassIdConstants.
 */
package com.pribedex.constants;

public class MetaClassTypeIdConstants {
	public static final String MODEL = "01";
	public static final String MAPPING = "02";
	public static final String DB = "03";
	public static final String DOMAIN = "00";
	public static final String APPLICATION = "04";
	public static final String SCRIPT = "05";
	public static final String DICTIONARY = "06";
	public static final String SELF_DEFINE = "07";
}
