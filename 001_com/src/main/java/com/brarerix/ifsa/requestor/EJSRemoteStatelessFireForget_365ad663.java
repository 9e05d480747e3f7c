/*
 * Remote wrapper for the fire-and-forget bean. send takes a deployed-support object, obtains the
 * FireForgetBean through preInvoke with index 0 and forwards all four arguments. It then always
 * calls postInvoke with index 0 and returns the support object, using nested finally blocks.
 */
package com.brarerix.ifsa.requestor;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;

import java.rmi.server.ObjID;

public class EJSRemoteStatelessFireForget_365ad663 extends com.ibm.ejs.container.EJSWrapper implements FireForget
{
    public EJSRemoteStatelessFireForget_365ad663() throws java.rmi.RemoteException
    {
    }


    // Methods for the send operation. 

    public  void send(ObjID connectionId, ServiceURI service, ServiceRequest request, ServiceRequest originalRequest) throws com.brarerix.ifsa.exceptions.RequestSendException
    , java.rmi.RemoteException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try {

        FireForgetBean beanRef = (FireForgetBean) container.preInvoke(this, 0, s);
        beanRef.send(connectionId, service, request, originalRequest);
        
        }
        catch (com.brarerix.ifsa.exceptions.RequestSendException ex) {
            // RequestSendException is the bean's declared failure and reaches the caller
            // unchanged, while other throwables become a RemoteException with the original as
            // cause.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
    
            try {
                container.postInvoke(this, 0, s);
            }
            finally {
                container.putEJSDeployedSupport(s);
            }
        }
    }

}
