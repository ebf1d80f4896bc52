/*
 * Local home that creates MDSLocal references, found under the component or global JNDI names
 * below.
 */
package com.pribedex.engine.mds.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface MDSLocalHome extends EJBLocalHome {

	public static final String COMP_NAME = "java:comp/env/ejb/MDSBeanLocal";

	public static final String JNDI_NAME = "MDSBeanLocal";

	public MDSLocal create() throws CreateException;

}
