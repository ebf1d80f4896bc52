package com.pribedex.tap.system.util;

/**
 * Signals a failed JNDI lookup of ServiceLocator.
 */
public class ServiceLocatorException extends Exception {
	public ServiceLocatorException(Throwable cause) {
		super(cause);
	}
}
