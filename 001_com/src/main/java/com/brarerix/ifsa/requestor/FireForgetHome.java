/*
 * Home interface whose only method creates a FireForget remote object.
 */
package com.brarerix.ifsa.requestor;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface FireForgetHome extends EJBHome {
    FireForget create() throws CreateException, RemoteException;
}
