/*
 * Stand-in for WebSphere's EJB container (not the real server): base class of the generated home
 * beans (EJSStateless*HomeBean_*). The home wrappers reach it through preInvoke; it makes the
 * session object wrappers and answers the standard home calls of a stateless session bean.
 */
package com.ibm.ejs.container;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

public abstract class EJSHome {
    /** set by EJSContainer.deployStateless */
    EJSContainer.Deployment deployment;

    /** Makes a session object: a new instance of the deployment's wrapper class, joined to the container. */
    protected Object createWrapper() throws CreateException {
        try {
            return deployment.container.join(deployment.wrapperClass.getDeclaredConstructor().newInstance(), deployment);
        } catch (ReflectiveOperationException e) {
            CreateException ce = new CreateException("cannot make " + deployment.wrapperClass.getName() + ": " + e);
            ce.initCause(e);
            throw ce;
        }
    }

    public EJBMetaData getEJBMetaData() throws RemoteException {
        final EJBHome home = (EJBHome) deployment.homeWrapper;
        final Class<?> homeInterface = view(home.getClass(), EJBHome.class);
        final Class<?> remoteInterface = view(deployment.wrapperClass, EJBObject.class);
        return new EJBMetaData() {
            public EJBHome getEJBHome() { return home; }
            public Class getHomeInterfaceClass() { return homeInterface; }
            public Class getRemoteInterfaceClass() { return remoteInterface; }
            public Class getPrimaryKeyClass() { throw new EJBException("a session bean has no primary key"); }
            public boolean isSession() { return true; }
            public boolean isStatelessSession() { return true; }
        };
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        final EJBHome home = (EJBHome) deployment.homeWrapper;
        return () -> home;
    }

    public void remove(Object primaryKey) throws RemoteException, RemoveException {
        throw new RemoveException("a session bean has no primary key");
    }

    public void remove(Handle handle) throws RemoteException, RemoveException {
        handle.getEJBObject().remove();
    }

    private static Class<?> view(Class<?> implementation, Class<?> base) {
        for (Class<?> i : implementation.getInterfaces()) {
            if (base.isAssignableFrom(i)) {
                return i;
            }
        }
        return base;
    }
}
