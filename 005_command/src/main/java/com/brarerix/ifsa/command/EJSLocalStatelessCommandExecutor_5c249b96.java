/*
 * Local business-interface wrapper that forwards each of the six executeTx calls to
 * CommandExecutorBean between container preInvoke and postInvoke calls. Each method borrows an
 * EJSDeployedSupport s and gets the bean from preInvoke using a fixed method index. It then calls
 * the bean method of the same name and hands s back in a nested finally. Indices run 0 to 5 in
 * alphabetical order of the method names: Mandatory, Never, NotSupported, Required, RequiresNew,
 * Supports. Every exception is recorded on s as an unchecked local exception instead of being
 * rethrown here.
 */
package com.brarerix.ifsa.command;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSLocalWrapper;

import java.rmi.RemoteException;

public class EJSLocalStatelessCommandExecutor_5c249b96 extends EJSLocalWrapper implements com.brarerix.ifsa.command.CommandExecutorLocal
{
   public EJSLocalStatelessCommandExecutor_5c249b96() { }
   public boolean executeTxMandatory(com.brarerix.ifsa.command.Command parm1)
   {
      EJSDeployedSupport s = container.getEJSDeployedSupport(this);
      // result starts as false. If preInvoke or the bean call fails and postInvoke does not throw,
      // the caller gets false, so false alone does not prove the command ran and reported false.
      boolean result = false;
      try
      {
         // Index 0 must equal the one given to postInvoke below, and the cast expects preInvoke to
         // return a CommandExecutorBean.
         CommandExecutorBean beanRef = (CommandExecutorBean) container.preInvoke(this, 0, s);
         result = beanRef.executeTxMandatory(parm1);
      }
      catch (RemoteException ex)
      {
         // RemoteException and Throwable are handled the same way; both call
         // setUncheckedLocalException.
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
            // postInvoke runs whether the call succeeded or failed, with the same index and s.
            container.postInvoke(this, 0, s);
         }
         catch (RemoteException ex)
         {
            // A RemoteException from postInvoke is also only recorded on s, so it does not leave
            // this method.
            s.setUncheckedLocalException(ex);
         }
         finally
         {
            // The inner finally returns s to the container even when postInvoke throws something
            // other than RemoteException.
            container.putEJSDeployedSupport(s);
         }
      }
      return result;
   }
   public boolean executeTxNever(com.brarerix.ifsa.command.Command parm1)
   {
      EJSDeployedSupport s = container.getEJSDeployedSupport(this);
      boolean result = false;
      try
      {
         // Index 1 identifies executeTxNever and must match the postInvoke call at the end of this
         // method.
         CommandExecutorBean beanRef = (CommandExecutorBean) container.preInvoke(this, 1, s);
         result = beanRef.executeTxNever(parm1);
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
      return result;
   }
   public boolean executeTxNotSupported(com.brarerix.ifsa.command.Command parm1)
   {
      EJSDeployedSupport s = container.getEJSDeployedSupport(this);
      boolean result = false;
      try
      {
         // Index 2 identifies executeTxNotSupported and uses the same bracket and fallback to
         // false.
         CommandExecutorBean beanRef = (CommandExecutorBean) container.preInvoke(this, 2, s);
         result = beanRef.executeTxNotSupported(parm1);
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
            container.postInvoke(this, 2, s);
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
      return result;
   }
   public boolean executeTxRequired(com.brarerix.ifsa.command.Command parm1)
   {
      EJSDeployedSupport s = container.getEJSDeployedSupport(this);
      boolean result = false;
      try
      {
         // Index 3 identifies executeTxRequired and is paired with postInvoke index 3.
         CommandExecutorBean beanRef = (CommandExecutorBean) container.preInvoke(this, 3, s);
         result = beanRef.executeTxRequired(parm1);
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
            container.postInvoke(this, 3, s);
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
      return result;
   }
   public boolean executeTxRequiresNew(com.brarerix.ifsa.command.Command parm1)
   {
      EJSDeployedSupport s = container.getEJSDeployedSupport(this);
      boolean result = false;
      try
      {
         // Index 4 identifies executeTxRequiresNew and is paired with postInvoke index 4.
         CommandExecutorBean beanRef = (CommandExecutorBean) container.preInvoke(this, 4, s);
         result = beanRef.executeTxRequiresNew(parm1);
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
            container.postInvoke(this, 4, s);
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
      return result;
   }
   public boolean executeTxSupports(com.brarerix.ifsa.command.Command parm1)
   {
      EJSDeployedSupport s = container.getEJSDeployedSupport(this);
      boolean result = false;
      try
      {
         // Index 5 identifies executeTxSupports, the last of the six indices.
         CommandExecutorBean beanRef = (CommandExecutorBean) container.preInvoke(this, 5, s);
         result = beanRef.executeTxSupports(parm1);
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
            container.postInvoke(this, 5, s);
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
      // As in the other methods, this is still false if the bean call never completed.
      return result;
   }
}
