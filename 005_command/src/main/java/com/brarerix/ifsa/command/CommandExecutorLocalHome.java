package com.brarerix.ifsa.command;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This interface is defined by the bean provider.
  * For every session bean there is exactly one local home
 * object residing in the container. The local home object is a
 * reflection of the deployment descriptor of the session bean.
 * It provides methods to create and remove a local client stub.
 **/
public interface CommandExecutorLocalHome extends EJBLocalHome
{
   /**
    * Each call gives a local reference to the executor bean, and a failure is reported as
    * CreateException.
    */
   public CommandExecutorLocal create() throws CreateException;
}
