/*
 * Holds a shared delimiter string; the field is public, static and not final, so any code can
 * reassign it at runtime.
 */
package com.pribedex.constants;

public class CommonConstants {

	public static String noteDelimiter = "######";

}
