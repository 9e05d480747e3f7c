/*
 * Local home wrapper that runs each home call between container preInvoke and postInvoke calls.
 * create() gets the home bean from preInvoke and calls create_Local to produce a
 * CommandExecutorLocal. remove(Object) casts the same bean to EJSHome and removes the given
 * object. Both methods borrow an EJSDeployedSupport from the container, record any exception on
 * it, and return it in the innermost finally.
 */
package com.brarerix.ifsa.command;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSHome;
import com.ibm.ejs.container.EJSLocalWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;

public class EJSLocalStatelessCommandExecutorHome_5c249b96 extends EJSLocalWrapper implements com.brarerix.ifsa.command.CommandExecutorLocalHome
{
   public CommandExecutorLocal create() throws CreateException
   {
      EJSDeployedSupport s = container.getEJSDeployedSupport(this);
      CommandExecutorLocal result = null;
      try
      {
         // Method index 0 stands for create here and must match the index passed to postInvoke;
         // remove uses 1.
         EJSStatelessCommandExecutorHomeBean_5c249b96 beanRef = (EJSStatelessCommandExecutorHomeBean_5c249b96) container.preInvoke(this, 0, s);
         result = beanRef.create_Local();
      }
      catch (CreateException ex)
      {
         // A CreateException is recorded as checked and rethrown to the caller as it is.
         s.setCheckedException(ex);
         throw ex;
      }
      catch (RemoteException ex)
      {
         // Other failures are recorded on s but not rethrown in this method, so if postInvoke does
         // not throw, create returns the initial null.
         s.setUncheckedLocalException(ex);
      }
      catch (Throwable ex)
      {
         s.setUncheckedLocalException(ex);
      }
      finally
      {
         try
         {
            container.postInvoke(this, 0, s);
         }
         catch (RemoteException ex)
         {
            s.setUncheckedLocalException(ex);
         }
         finally
         {
            // The nested finally hands s back to the container even when postInvoke throws.
            container.putEJSDeployedSupport(s);
         }
      }
      return result;
   }
   public EJSLocalStatelessCommandExecutorHome_5c249b96() { }
   public void remove(java.lang.Object obj) throws RemoveException, EJBException
   {
      EJSDeployedSupport s = container.getEJSDeployedSupport(this);
      try
      {
         // Index 1 identifies remove and is repeated in the postInvoke call below.
         EJSStatelessCommandExecutorHomeBean_5c249b96 beanRef = (EJSStatelessCommandExecutorHomeBean_5c249b96) container.preInvoke(this, 1, s);
         ((EJSHome)beanRef).remove(obj);
      }
      catch (RemoveException ex)
      {
         s.setCheckedException(ex);
         throw ex;
      }
      catch (EJBException ex)
      {
         s.setUncheckedLocalException(ex);
      }
      catch (RemoteException ex)
      {
         s.setUncheckedLocalException(ex);
      }
      catch (Throwable ex)
      {
         s.setUncheckedLocalException(ex);
      }
      finally
      {
         try
         {
            container.postInvoke(this, 1, s);
         }
         catch (RemoteException ex)
         {
            s.setUncheckedLocalException(ex);
         }
         finally
         {
            container.putEJSDeployedSupport(s);
         }
      }
   }
}
