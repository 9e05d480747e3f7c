/*
 * Remote interface with a single send of a service request and its original request over an
 * ObjID-identified connection; it returns nothing and reports failures as exceptions.
 */
package com.brarerix.ifsa.requestor;

import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.exceptions.RequestSendException;

import java.rmi.RemoteException;
import java.rmi.server.ObjID;

import javax.ejb.EJBObject;

public interface FireForget extends EJBObject {
    public void send(ObjID id, ServiceURI serviceURI, ServiceRequest serviceRequest, ServiceRequest originalServiceRequest) throws RequestSendException, RemoteException; 
}
