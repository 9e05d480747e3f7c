/*
 * Stand-in for WebSphere's EJB container (not the real server): base class of the generated
 * remote wrappers (EJSRemoteStateless*). It holds the container the wrapper calls, and answers
 * the javax.ejb.EJBObject calls for a stateless session object.
 */
package com.ibm.ejs.container;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

public class EJSWrapper {
    /** set by the container when it joins the wrapper to a deployed bean */
    protected EJSContainer container;
    EJSContainer.Deployment deployment;

    public EJBHome getEJBHome() throws RemoteException {
        return (EJBHome) deployment.homeWrapper;
    }

    public Object getPrimaryKey() throws RemoteException {
        throw new RemoteException("a session object has no primary key");
    }

    /** A stateless session object holds no state of its own, so there is nothing to remove. */
    public void remove() throws RemoteException, RemoveException {
    }

    public Handle getHandle() throws RemoteException {
        final EJBObject self = (EJBObject) this;
        return () -> self;
    }

    /** All session objects of one stateless bean's home are identical. */
    public boolean isIdentical(EJBObject other) throws RemoteException {
        return other instanceof EJSWrapper && ((EJSWrapper) other).deployment == deployment;
    }
}
