package com.brarerix.ifsa.api;

import com.brarerix.ifsa.exceptions.ServiceException;

import java.rmi.RemoteException;

/**
 * This interface should be implemented by business application to handle
 * rejected requests.
 *
 * Implement this interface in your consumer business application if the
 * consumer will send requests and wants to be informed about rejected
 * requests.
 * This interface contains the method <code>onRejectedServiceRequest</code>
 * with a RejectedServiceRequest object as parameter.
 * The RejectedServiceRequest object contains the rejected original request and
 * the reason the request was rejected.
 *
 * @see RejectedServiceRequest
 */
public interface RejectFireForgetService {

    /**
     * Notification of a service request which has been rejected.
     * Implement this method in your business application
     *
     * @param    rejectedServiceRequest
     *            The rejected service request.
     *
     * @exception java.rmi.RemoteException
     *            o declaration to satisfy RMI mechanism.
     *            o could not contact the calling application due to communications
     *            problems.
     * @exception ServiceException
     *            o business application threw an exception.
     *            o could not process or understand the service request.
     */
    void onRejectedServiceRequest(
        RejectedServiceRequest rejectedServiceRequest
    ) throws RemoteException,
        ServiceException;

} // RejectFireForgetService
