package com.brarerix.ifsa.command;

import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * The server's home bean for CommandExecutorBean. The local home wrapper
 * EJSLocalStatelessCommandExecutorHome_5c249b96 reaches it through the container's preInvoke.
 */
public class EJSStatelessCommandExecutorHomeBean_5c249b96 extends EJSHome {

    public EJSStatelessCommandExecutorHomeBean_5c249b96() throws RemoteException {
        super();
    }

    /**
     * Gives a CommandExecutorLocal: an EJSLocalStatelessCommandExecutor_5c249b96 joined to the
     * container, whose calls reach a CommandExecutorBean the container made.
     */
    public CommandExecutorLocal create_Local() throws CreateException {
        return (CommandExecutorLocal) createWrapper();
    }
}
