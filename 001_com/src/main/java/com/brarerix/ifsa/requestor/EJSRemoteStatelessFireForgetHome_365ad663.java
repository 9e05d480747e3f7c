/*
 * Remote home wrapper for the stateless fire-and-forget bean, where each home method brackets one
 * call on the home bean with the container's invocation protocol. The method takes a per-call
 * EJSDeployedSupport from the container, and preInvoke with a fixed method index returns the home
 * bean. The call is made and its exceptions are recorded on the support object. postInvoke then
 * runs with the same index before the support object is handed back. create is what
 * FireForgetAccessBean calls to get a FireForget remote, and the other methods delegate to
 * EJSHome.
 */
package com.brarerix.ifsa.requestor;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSHome;

import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

public class EJSRemoteStatelessFireForgetHome_365ad663 extends com.ibm.ejs.container.EJSWrapper implements FireForgetHome
{
    public EJSRemoteStatelessFireForgetHome_365ad663() throws java.rmi.RemoteException
    {
    }


    // Methods for the create operation. 

    public  com.brarerix.ifsa.requestor.FireForget create() throws java.rmi.RemoteException
    , javax.ejb.CreateException
    {
        
        // s carries per-invocation state between preInvoke, the exception setters and postInvoke,
        // and it is handed back with putEJSDeployedSupport on every path.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        FireForget result = null;
        try {

            // Index 0 identifies create, and postInvoke below must get the same number. Each
            // method in this class uses its own index from 0 to 4.
            EJSStatelessFireForgetHomeBean_365ad663 beanRef = (EJSStatelessFireForgetHomeBean_365ad663)container.preInvoke(this, 0, s);
            result = beanRef.create();
            
        }
        catch (java.rmi.RemoteException ex) {
            // A RemoteException is marked unchecked on s and is not rethrown in this block, so
            // result is still null when execution passes the finally.
            s.setUncheckedException(ex);
        }
        catch (javax.ejb.CreateException ex) {
            // CreateException is a declared application exception, so it is marked checked and
            // rethrown to the caller unchanged.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.lang.Throwable ex) {
            // Any other throwable, including runtime errors from the bean, is marked unchecked and
            // wrapped in a RemoteException that keeps it as the cause.
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
    
            try {
                container.postInvoke(this, 0, s);
            }
            finally {
                // The nested finally returns the support object to the container even if
                // postInvoke itself throws.
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }


    // Methods for the home operations. 

    public  javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        EJBMetaData result = null;
        try {

            EJSStatelessFireForgetHomeBean_365ad663 beanRef = (EJSStatelessFireForgetHomeBean_365ad663)container.preInvoke(this, 1, s);
            // Metadata and handle requests (indexes 1 and 2) go straight to the home bean's
            // EJSHome behaviour.
            result = ((EJSHome) beanRef).getEJBMetaData();
            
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
                container.postInvoke(this, 1, s);
            }
            finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    public  javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        HomeHandle result = null;
        try {

            EJSStatelessFireForgetHomeBean_365ad663 beanRef = (EJSStatelessFireForgetHomeBean_365ad663)container.preInvoke(this, 2, s);
            result = ((EJSHome) beanRef).getHomeHandle();
            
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
                container.postInvoke(this, 2, s);
            }
            finally {
                container.putEJSDeployedSupport(s);
            }
        }
        return result;
    }

    public  void remove(Object primaryKey) throws java.rmi.RemoteException
    , javax.ejb.RemoveException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try {

            // Remove by primary key uses index 3, and remove by handle below uses index 4.
            EJSStatelessFireForgetHomeBean_365ad663 beanRef = (EJSStatelessFireForgetHomeBean_365ad663)container.preInvoke(this, 3, s);
            ((EJSHome) beanRef).remove(primaryKey);
            
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (javax.ejb.RemoveException ex) {
            // RemoveException is treated like CreateException in create: it is marked checked and
            // rethrown as is.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
    
            try {
                container.postInvoke(this, 3, s);
            }
            finally {
                container.putEJSDeployedSupport(s);
            }
        }
    }

    public  void remove(Handle handle) throws java.rmi.RemoteException
    , javax.ejb.RemoveException
    {
        
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        try {

            EJSStatelessFireForgetHomeBean_365ad663 beanRef = (EJSStatelessFireForgetHomeBean_365ad663)container.preInvoke(this, 4, s);
            ((EJSHome) beanRef).remove(handle);
            
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (javax.ejb.RemoveException ex) {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.lang.Throwable ex) {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
    
            try {
                container.postInvoke(this, 4, s);
            }
            finally {
                container.putEJSDeployedSupport(s);
            }
        }
    }


}
