package com.pribedex.ejbsupport;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Lifecycle of a stateless session bean; keeps the context the container hands in.
 */
public abstract class CommonStatelessSessionBean implements SessionBean {

	private SessionContext sessionContext;

	public void ejbCreate() throws CreateException {
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void setSessionContext(SessionContext ctx) {
		sessionContext = ctx;
	}

	protected SessionContext getSessionContext() {
		return sessionContext;
	}
}
