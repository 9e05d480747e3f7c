package com.brarerix.ifsa.requestor;

import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * The server's home bean for FireForgetBean. The home wrapper EJSRemoteStatelessFireForgetHome_365ad663
 * reaches it through the container's preInvoke.
 */
public class EJSStatelessFireForgetHomeBean_365ad663 extends EJSHome {

    public EJSStatelessFireForgetHomeBean_365ad663() throws RemoteException {
        super();
    }

    /**
     * Gives a FireForget: an EJSRemoteStatelessFireForget_365ad663 joined to the container, whose
     * calls reach a FireForgetBean the container made.
     */
    public FireForget create() throws CreateException, RemoteException {
        return (FireForget) createWrapper();
    }
}
