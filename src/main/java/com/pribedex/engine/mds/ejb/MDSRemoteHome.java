/*
 * Remote home that creates MDSRemote references, registered under the component-environment and
 * global JNDI names below.
 */
package com.pribedex.engine.mds.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface MDSRemoteHome extends EJBHome {

	public static final String COMP_NAME = "java:comp/env/ejb/MDSBean";

	public static final String JNDI_NAME = "MDSBean";

	public MDSRemote create() throws CreateException, RemoteException;

}
