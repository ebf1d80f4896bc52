/*
 * Local component interface that gives in-JVM callers the MDS business methods.
 */
package com.pribedex.engine.mds.ejb;

import javax.ejb.EJBLocalObject;

public interface MDSLocal extends EJBLocalObject, MDSBusinessInterface {

}
