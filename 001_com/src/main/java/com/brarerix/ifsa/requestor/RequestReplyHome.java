/*
 * Home interface whose single create method returns a RequestReply remote object or throws
 * CreateException or RemoteException.
 */
package com.brarerix.ifsa.requestor;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Home interface for RequestReplyBean.
 */
public interface RequestReplyHome extends EJBHome {
   RequestReply create() throws CreateException, RemoteException;
}
