package com.brarerix.ifsa.api;

import com.brarerix.ifsa.exceptions.ServiceException;

import java.rmi.RemoteException;

/**
 * Implement this interface for a request-and-reply service to receive a request
 * to a service.
 * The IFSA passes the request to the business application, which returns
 * a reply to the request.
 *
 */
public interface RequestReplyService {

    /**
     * Receiving a service request. The method will be invoked by the IFSA when a
     * request has been received for the service the business application registered at.
     *
     * @param    serviceRequest
     * contains the service request details.
     *
     * @return    the reply to the request.
     *
     * @exception    RemoteException
     * o declaration to satisfy RMI mechanism.
     * o could not contact the calling application due to communications
     * problems.
     * @exception    ServiceException
     * o business application threw an exception.
     * o could not process or understand the service request.
     *
     * @see ServiceRequest
     * @see ServiceReply
     */
    ServiceReply onServiceRequest(
                    ServiceRequest serviceRequest) throws RemoteException,
                                                          ServiceException;
}
