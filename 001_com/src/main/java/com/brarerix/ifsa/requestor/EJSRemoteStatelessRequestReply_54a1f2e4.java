/*
 * Exposes the request-reply session bean's remote interface by forwarding each call through the
 * EJB container to a RequestReplyBean instance. Each method borrows an EJSDeployedSupport, calls
 * preInvoke with its own index to get the bean, and passes the arguments through unchanged. It
 * then calls postInvoke with the same index and returns the support object in a nested finally, so
 * the support object is released even if postInvoke throws. The indexes are 0 and 1 for the two
 * receive overloads, 2 for sendReceive, 3 for send and 4 for receiveAll. ReplyReceiveException and
 * RequestSendException are recorded as checked and rethrown as is. Any other throwable except
 * RemoteException is recorded as unchecked and rethrown wrapped in a RemoteException.
 */
package com.brarerix.ifsa.requestor;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.brarerix.ifsa.exceptions.ReplyReceiveException;
import com.brarerix.ifsa.exceptions.RequestSendException;

public class EJSRemoteStatelessRequestReply_54a1f2e4
        extends com.ibm.ejs.container.EJSWrapper
        implements RequestReply {
/**
 * Sets no state, so the container field inherited from EJSWrapper must be assigned before any
 * method here runs.
 */
public EJSRemoteStatelessRequestReply_54a1f2e4() throws java.rmi.RemoteException {
    }
    /**
     * This two-argument receive runs under index 0 and passes the timeout to the bean unchanged.
     */
    public com.brarerix.ifsa.api.ServiceReply receive(java.rmi.server.ObjID objID, long currentTimeOutInterval) throws java.rmi.RemoteException, ReplyReceiveException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        com.brarerix.ifsa.api.ServiceReply result = null;

        try {
            RequestReplyBean beanRef = (RequestReplyBean)container.preInvoke(this, 0, s);
            result = beanRef.receive(objID, currentTimeOutInterval);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (ReplyReceiveException ex) {
            // Recorded before rethrowing so the support object holds it when postInvoke runs in
            // the finally; the caller receives the same exception instance.
            s.setCheckedException(ex);
            throw ex;
        } catch (Throwable ex) {
            s.setUncheckedException(ex);
            // For example, a NullPointerException from the bean reaches the caller as a
            // RemoteException with that NullPointerException as cause.
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        } finally {
            try {
                container.postInvoke(this, 0, s);
            } finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }
    /**
     * Index 1 separates this overload, which also hands sAppDataSetId to the bean, from the
     * two-argument receive at index 0.
     */
    public com.brarerix.ifsa.api.ServiceReply receive(java.rmi.server.ObjID objID, long currentTimeOutInterval, String sAppDataSetId) throws java.rmi.RemoteException, ReplyReceiveException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        com.brarerix.ifsa.api.ServiceReply result = null;

        try {
            RequestReplyBean beanRef = (RequestReplyBean)container.preInvoke(this, 1, s);
            result = beanRef.receive(objID, currentTimeOutInterval, sAppDataSetId);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (ReplyReceiveException ex) {
            s.setCheckedException(ex);
            throw ex;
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
    /**
     * The value passed as currentInvocation fills the bean's currentTimeOutInterval parameter.
     */
    public com.brarerix.ifsa.api.ServiceReply sendReceive(java.rmi.server.ObjID objID, long currentInvocation, com.brarerix.ifsa.api.ServiceURI serviceURI, com.brarerix.ifsa.api.ServiceRequest serviceRequest, com.brarerix.ifsa.api.ServiceRequest originalServiceRequest) throws ReplyReceiveException, RequestSendException, java.rmi.RemoteException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        com.brarerix.ifsa.api.ServiceReply result = null;

        try {
            RequestReplyBean beanRef = (RequestReplyBean)container.preInvoke(this, 2, s);
            result = beanRef.sendReceive(objID, currentInvocation, serviceURI, serviceRequest, originalServiceRequest);
        } catch (ReplyReceiveException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (RequestSendException ex) {
            s.setCheckedException(ex);
            throw ex;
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
    /**
     * Under index 3 this returns the String from the bean's send, which the interface documents as
     * the request's application data set id; the index 1 receive takes such an id as
     * sAppDataSetId.
     */
    public java.lang.String send(java.rmi.server.ObjID objID, long currentInvocation, com.brarerix.ifsa.api.ServiceURI serviceURI, com.brarerix.ifsa.api.ServiceRequest serviceRequest, com.brarerix.ifsa.api.ServiceRequest originalServiceRequest) throws RequestSendException, java.rmi.RemoteException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        String result = null;

        try {
            RequestReplyBean beanRef = (RequestReplyBean)container.preInvoke(this, 3, s);
            result = beanRef.send(objID, currentInvocation, serviceURI, serviceRequest, originalServiceRequest);
        } catch (RequestSendException ex) {
            s.setCheckedException(ex);
            throw ex;
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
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
        return result;
    }
    /**
     * Index 4; the raw HashMap from the bean's receiveAll is returned as is, with no key or value
     * types declared.
     */
    public java.util.HashMap receiveAll(java.rmi.server.ObjID objID, long currentTimeOutInterval) throws java.rmi.RemoteException, ReplyReceiveException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        java.util.HashMap result = null;

        try {
            RequestReplyBean beanRef = (RequestReplyBean)container.preInvoke(this, 4, s);
            result = beanRef.receiveAll(objID, currentTimeOutInterval);
        } catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        } catch (ReplyReceiveException ex) {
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
        return result;
    }
}
