/*
 * Two-digit status codes for processing, complete and failed, kept as strings.
 */
package com.pribedex.constants;

public class MetaStatusConstants {
	public static final String PROCESSING = "01";
	public static final String COMPLETE = "02";
	public static final String FAIL = "03";
}
