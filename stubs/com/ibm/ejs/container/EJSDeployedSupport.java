/*
 * Stand-in for WebSphere's EJB container (not the real server): the per-call record that a
 * generated wrapper takes from EJSContainer.getEJSDeployedSupport, fills in its catch blocks and
 * hands to postInvoke. The wrappers do not rethrow after setUncheckedException /
 * setUncheckedLocalException, so those throw what the client is to see.
 */
package com.ibm.ejs.container;

import java.rmi.RemoteException;

import javax.ejb.EJBException;

import org.apache.log4j.Logger;

public class EJSDeployedSupport {
    private static final Logger LOG = Logger.getLogger(EJSDeployedSupport.class);

    final EJSContainer.Deployment deployment;
    /** true when the call goes to the home bean, false when it goes to a bean instance */
    final boolean home;
    /** the bean instance preInvoke gave, returned to the pool by postInvoke */
    Object bean;
    /** true when preInvoke opened the container transaction (the outermost call) */
    boolean began;
    Exception checked;
    Throwable unchecked;

    EJSDeployedSupport(EJSContainer.Deployment deployment, boolean home) {
        this.deployment = deployment;
        this.home = home;
    }

    /** An application exception: recorded only; the wrapper rethrows it and the transaction still commits. */
    public void setCheckedException(Exception ex) {
        checked = ex;
    }

    /** A system exception in a remote call: the transaction rolls back; throws it as a RemoteException. */
    public void setUncheckedException(Throwable ex) throws RemoteException {
        unchecked = ex;
        LOG.warn("bean method raised unchecked exception", ex);
        if (ex instanceof RemoteException) {
            throw (RemoteException) ex;
        }
        throw new RemoteException("bean method raised unchecked exception", ex);
    }

    /** A system exception in a local call: the transaction rolls back; throws it as an EJBException. */
    public void setUncheckedLocalException(Throwable ex) throws EJBException {
        unchecked = ex;
        LOG.warn("bean method raised unchecked exception", ex);
        if (ex instanceof EJBException) {
            throw (EJBException) ex;
        }
        if (ex instanceof Exception) {
            throw new EJBException((Exception) ex);
        }
        EJBException wrapped = new EJBException("bean method raised unchecked exception: " + ex);
        wrapped.initCause(ex);
        throw wrapped;
    }
}
