package com.brarerix.ifsa.requestor;

import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * The server's home bean for RequestReplyBean. The home wrapper
 * EJSRemoteStatelessRequestReplyHome_54a1f2e4 reaches it through the container's preInvoke.
 */
public class EJSStatelessRequestReplyHomeBean_54a1f2e4 extends EJSHome {

    public EJSStatelessRequestReplyHomeBean_54a1f2e4() throws RemoteException {
        super();
    }

    /**
     * Gives a RequestReply: an EJSRemoteStatelessRequestReply_54a1f2e4 joined to the container,
     * whose calls reach a RequestReplyBean the container made.
     */
    public RequestReply create() throws CreateException, RemoteException {
        return (RequestReply) createWrapper();
    }
}
