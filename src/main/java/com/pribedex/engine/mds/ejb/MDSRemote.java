/*
 * Remote component interface that offers the MDS business methods with RemoteException signatures.
 */
package com.pribedex.engine.mds.ejb;

import javax.ejb.EJBObject;

public interface MDSRemote extends EJBObject, MDSBusinessInterfaceRemote {

}
