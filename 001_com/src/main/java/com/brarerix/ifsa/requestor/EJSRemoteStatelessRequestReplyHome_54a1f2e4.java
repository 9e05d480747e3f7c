/*
 * Exposes the remote home interface of the request-reply session bean by routing each call through
 * the EJB container to a home bean instance. Every method borrows an EJSDeployedSupport, calls
 * preInvoke with its own index to get the bean, and delegates the call. It then calls postInvoke
 * with that same index and hands the support object back. The indexes are 0 for create, 1 for
 * metadata, 2 for the handle, 3 for remove by key and 4 for remove by handle. Declared checked
 * exceptions are rethrown unchanged, and any other throwable except RemoteException is wrapped in
 * a RemoteException.
 */
package com.brarerix.ifsa.requestor;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSHome;

public class EJSRemoteStatelessRequestReplyHome_54a1f2e4
        extends com.ibm.ejs.container.EJSWrapper
        implements RequestReplyHome {
/**
 * Sets no state, so the container field inherited from EJSWrapper must be assigned before any
 * method here runs, since every method dereferences it.
 */
public EJSRemoteStatelessRequestReplyHome_54a1f2e4() throws java.rmi.RemoteException {
    }
    public RequestReply create() throws java.rmi.RemoteException, javax.ejb.CreateException {
        // The support object carries per-call state from preInvoke through the exception setters
        // to postInvoke, so it is taken before the try and released only in the inner finally.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        RequestReply result = null;

        try {
            // The index passed here must match the one given to postInvoke below; the returned
            // instance is the bean the call is delegated to.
            EJSStatelessRequestReplyHomeBean_54a1f2e4 beanRef = (EJSStatelessRequestReplyHomeBean_54a1f2e4)container.preInvoke(this, 0, s);
            result = ((EJSStatelessRequestReplyHomeBean_54a1f2e4)beanRef).create();
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (javax.ejb.CreateException ex) {
            // Recording the exception as checked before rethrowing means the support object holds
            // it when postInvoke runs in the finally, while the caller still gets the same
            // instance.
            s.setCheckedException(ex);
            throw ex;
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            // For example, an IllegalStateException from the bean is marked unchecked and reaches
            // the caller as a RemoteException whose cause is that exception.
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            // The nested try/finally returns the support object to the container even when
            // postInvoke itself throws.
            try {
                container.postInvoke(this, 0, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        javax.ejb.EJBMetaData result = null;

        try {
            EJSStatelessRequestReplyHomeBean_54a1f2e4 beanRef = (EJSStatelessRequestReplyHomeBean_54a1f2e4)container.preInvoke(this, 1, s);
            result = ((EJSHome)beanRef).getEJBMetaData();
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 1, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        javax.ejb.HomeHandle result = null;

        try {
            // Declares no checked exception, so only the remote and catch-all branches apply.
            EJSStatelessRequestReplyHomeBean_54a1f2e4 beanRef = (EJSStatelessRequestReplyHomeBean_54a1f2e4)container.preInvoke(this, 2, s);
            result = ((EJSHome)beanRef).getHomeHandle();
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 2, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    public void remove(Object primaryKey) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            EJSStatelessRequestReplyHomeBean_54a1f2e4 beanRef = (EJSStatelessRequestReplyHomeBean_54a1f2e4)container.preInvoke(this, 3, s);
            ((EJSHome)beanRef).remove(primaryKey);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 3, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
    }
    /**
     * The Handle overload is dispatched under index 4, distinct from the primary-key overload's 3.
     */
    public void remove(javax.ejb.Handle handle) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);

        try {
            EJSStatelessRequestReplyHomeBean_54a1f2e4 beanRef = (EJSStatelessRequestReplyHomeBean_54a1f2e4)container.preInvoke(this, 4, s);
            ((EJSHome)beanRef).remove(handle);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 4, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
    }
}
