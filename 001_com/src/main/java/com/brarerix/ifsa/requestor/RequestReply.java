package com.brarerix.ifsa.requestor;

import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.exceptions.ReplyReceiveException;
import com.brarerix.ifsa.exceptions.RequestSendException;

import java.rmi.RemoteException;
import java.rmi.server.ObjID;
import java.util.HashMap;

import javax.ejb.EJBObject;

/** Remote interface for RequestReplyBean.
*/
public interface RequestReply extends EJBObject {

    /**This method can be used to receive an ServiceReply from IFSA.
     *
     * @param connection The connection under which the request was sent
     * @return An ServiceReply for waiting message (if any)
     * @exception RemoteException when a remote exception has occured.
     * @exception ReplyReceiveException when something went wrong on the
     *            physical connection.
     */
    public ServiceReply receive(ObjID connection, long currentTimeOutInterval, String sAppDataSetId) throws RemoteException, ReplyReceiveException;

    /** This method can be used to receive an ServiceReply from IFSA.
     *
     * @param connection The connection under which the request was sent
     * @return An ServiceReply for waiting message (if any)
     */
    public ServiceReply receive(ObjID connection, long currentTimeOutInterval) throws RemoteException, ReplyReceiveException;

    /**
     * This method will receive all responses from the ISHL and return them in a HashMap.
     */
    public HashMap receiveAll(ObjID connection, long currentTimeOutInterval) throws RemoteException, ReplyReceiveException;

    /**This method can be used to send an ServiceRequest to IFSA.
     *
     * @param connection The connection under which the request should be sent
     * @param request the request to send
     * @param originalRequest the original request
     * @return the applicationDataSetId of the request
     * @exception RemoteException when a remote exception has occured.
     * @exception RequestSendException when something went wrong on the
     *            physical connection.
     */
    public String send(ObjID connection, long currentTimeOutInterval, ServiceURI service, ServiceRequest request, ServiceRequest originalRequest) throws RequestSendException, RemoteException;

    /**This method can be used to send an ServiceRequest to IFSA and immediately
     * receive back the ServiceReply.
     *
     * @param connection The connection under which the request should be sent
     * @param request the request to send
     * @param originalRequest the original request
     * @return An ServiceReply for waiting message (if any)
     * @exception ReplyReceiveException when something went wrong on the
     *            physical connection waiting for the reply.
     * @exception RequestSendException when something went wrong on the
     *            physical connection sending the request.
     * @exception RemoteException when a remote exception has occured.
     */
    public ServiceReply sendReceive(ObjID connection, long currentTimeOutInterval, ServiceURI service, ServiceRequest request, ServiceRequest originalRequest) throws ReplyReceiveException, RequestSendException, RemoteException;

}
