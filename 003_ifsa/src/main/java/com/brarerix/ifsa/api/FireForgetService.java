package com.brarerix.ifsa.api;

import com.brarerix.ifsa.exceptions.ServiceException;

import java.rmi.RemoteException;

/**
 * Implement this interface for a fire-and-forget service to receive a request
 * to a service.
 * The IFSA passes the request to the business application.
 * The <code>onServiceRequest</code> method should try to handle the request as
 * quick as possible and return control to the IFSA.
 * If processing failed then the <code>onServiceRequest</code>
 * method throws an exception.
 *
 */
public interface FireForgetService {

    /**
     * Receiving a service request. The method will be invoked by the IFSA when a
     * request has been received for the service the business application registered at.
     *
     * @param    serviceRequest
     *                    contains the service request details.
     *
     * @exception    RemoteException
     *                    o declaration to satisfy RMI mechanism.
     *                    o could not contact the calling application due to communications
     *                    problems.
     * @exception    ServiceException
     *                    o business application threw an exception.
     *                    o could not process or understand the service request.
     *
     * @see ServiceRequest
     */
    void onServiceRequest(ServiceRequest serviceRequest) throws RemoteException, ServiceException;

} // FireForgetService
