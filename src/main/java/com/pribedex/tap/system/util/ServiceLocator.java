/*
 * Hands out one shared locator that resolves JNDI names to EJB homes and caches each home it finds
 * by name, so later requests skip the naming lookup. Both getters cast the cached object and
 * report a wrong type as ServiceLocatorException.
 */
package com.pribedex.tap.system.util;

import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Looks EJB homes up in JNDI by the name it is given and keeps each home it found.
 */
public class ServiceLocator {

	private static ServiceLocator instance;

	private Map cache = new HashMap();

	private ServiceLocator() {
	}

	public static synchronized ServiceLocator getInstance() {
		if (instance == null) {
			instance = new ServiceLocator();
		}
		return instance;
	}

	/**
	 * Synchronized, so the cache is read and filled by one thread at a time. A failed lookup
	 * throws before anything is cached, so it is retried on the next call.
	 */
	private synchronized Object lookup(String jndiName) throws ServiceLocatorException {
		Object home = cache.get(jndiName);
		if (home == null) {
			try {
				home = new InitialContext().lookup(jndiName);
			} catch (NamingException e) {
				throw new ServiceLocatorException(e);
			}
			cache.put(jndiName, home);
		}
		return home;
	}

	public EJBLocalHome getLocalHome(String jndiHomeName) throws ServiceLocatorException {
		try {
			return (EJBLocalHome) lookup(jndiHomeName);
		} catch (ClassCastException e) {
			throw new ServiceLocatorException(e);
		}
	}

	public EJBHome getRemoteHome(String jndiHomeName, Class homeClass) throws ServiceLocatorException {
		try {
			return (EJBHome) homeClass.cast(lookup(jndiHomeName));
		} catch (ClassCastException e) {
			throw new ServiceLocatorException(e);
		}
	}
}
