package com.brarerix.ifsa.command;

import javax.ejb.EJBLocalObject;

/**
 * A LocalObject is a reference to a session bean.
 **/
public interface CommandExecutorLocal extends EJBLocalObject, Executor
{
}
