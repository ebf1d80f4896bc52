/*
 * String lock flags: "1" marks locked and "0" unlocked, so compare them with equals.
 */
package com.pribedex.constants;

public class LockConstants {
	public static final String UNLOCK = "0";
	public static final String LOCK = "1";
}
