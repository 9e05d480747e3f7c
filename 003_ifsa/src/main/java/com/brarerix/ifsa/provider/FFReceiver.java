/*
 * Receives fire-and-forget JMS messages on the provider side, turns each one into one or more
 * service requests and hands them to the services found through the service locator. handleMessage
 * validates and parses the message, splitting a bulk message into one request per atom. It logs a
 * flow entry and invokes the service for each request in order, then records a processing log
 * entry. Each kind of failure is mapped to an exception event, and most kinds also go to an
 * invalid-message handling step whose outcome decides the boolean result. parseBulkRequest
 * enforces the service's bulk rules before it builds the per-atom requests.
 */
package com.brarerix.ifsa.provider;

import com.brarerix.ifsa.api.BusinessMessage;
import com.brarerix.ifsa.api.FireForgetService;
import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.api.RejectFireForgetService;
import com.brarerix.ifsa.api.RejectedServiceRequest;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPI;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.exceptions.IFSAException;
import com.brarerix.ifsa.exceptions.IllegalRequestException;
import com.brarerix.ifsa.exceptions.InvalidRequestException;
import com.brarerix.ifsa.exceptions.ServiceException;
import com.brarerix.ifsa.internal.BulkAtom;
import com.brarerix.ifsa.internal.BulkPayload;
import com.brarerix.ifsa.internal.IFSAMessage;
import com.brarerix.ifsa.internal.InvalidMessageException;
import com.brarerix.ifsa.internal.MessageValidator;
import com.brarerix.ifsa.internal.exceptions.InvalidServiceException;
import com.brarerix.ifsa.internal.exceptions.PoisonMessageException;
import com.brarerix.ifsa.internal.exceptions.UnknownServiceException;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.FireForgetProcessingLogEntry;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

/**
 * This class is used for receiving and processing Fire Forget messages
 */
public class FFReceiver extends Receiver {
    private static final Logger LOG = Logger.getLogger(FFReceiver.class);

    /**
     * Constructor
     * Calls superconstructor
     * @param    serviceLocator    service locator for this appl
     */
    public FFReceiver(ServiceLocator serviceLocator) {
        super(serviceLocator);
        if (LOG.isInfoEnabled())  LOG.info(">>> FFReceiver()");
    }

    /**
     * Returns true when all requests were invoked, or when a failure case's handleInvalidMessage
     * call returns true. RemoteException and ServiceException always give false. The last catch
     * takes any Exception, so no checked or runtime exception leaves this method.
     */
    public boolean handleMessage(Message msg) {
        boolean result = false;
        try {
            if (LOG.isInfoEnabled())  LOG.info(">>> handleMessage(" + msg.getJMSMessageID() + ")");
            long startTime = System.currentTimeMillis();

            List requests = null;

            // Parse incoming message.
            IFSAMessage ifsamsg = new IFSAMessage(msg);
            // Validation comes before parsing and invocation, so anything it throws reaches the
            // catch blocks before a service is called.
            validateMessage(ifsamsg);
            // A bulk count above zero selects the per-atom path. Otherwise the whole message
            // becomes a single request inside an immutable one-element list.
            if (ifsamsg.getBulk() > 0) {
                requests = parseBulkRequest(ifsamsg);
            } else {
                ServiceRequest serviceRequest = parseRequest(ifsamsg);
                requests = Collections.singletonList(serviceRequest);
            }

            // The message-level priority, or the fire-forget value for NORMAL when the message has
            // none, is worked out once. It is used in the flow log entry of every request,
            // including bulk atoms that carry their own priority value.
            int priorityValue;
            if(ifsamsg.hasPriorityValue()){
                priorityValue = ifsamsg.getPriorityValue();
            } else {
                priorityValue = appCfg.getPriorityValidator().getPriorityValueFireForget(PriorityClass.NORMAL);
            }
            String serviceName = getServiceNameFromIFSADestination(ifsamsg.getDestination());

            // Delegate to service.
            for(int i = 0; i < requests.size(); i++) {
                ServiceRequest reqObj = (ServiceRequest) requests.get(i);
                logBIFEntry(serviceName, priorityValue, "R", reqObj.getBusinessInformationFlow(), reqObj.getBifLoggingType());
                invokeService(serviceName, reqObj);
            }
            
            // The elapsed time covers validation, parsing and all invocations. For example, a
            // start of 1000 ms and 1250 ms here, with three requests, log an entry built from 250,
            // 0 and 3.
            long timeBeforeCommit = System.currentTimeMillis();
			LogPIFactory.getLogPI().logEntry(new FireForgetProcessingLogEntry(timeBeforeCommit - startTime, 0L, requests.size()));
			
            result = true;
            // Return
            return result;
        } catch (UnknownServiceException e) {
            // Service lookup failed. The message goes to handleInvalidMessage with the reason
            // chosen for this exception, and result becomes true only if that call returns true.
            LOG.error("service implementation cannot be found", e);
            sendExceptionEvent(EventConstants.EXC_EVENT_SERVICE_BEAN_NOT_FOUND, "service implementation cannot be found: " + e);
            String reason = getRejectReasonForException(e);
            if (handleInvalidMessage(msg, reason, e.getClass().getName() + ":" + e.getMessage())) {
                result = true;
            }
        } catch (InvalidServiceException e) {
            LOG.error("service implementation does not have the required structure", e);
            sendExceptionEvent(EventConstants.EXC_INVALID_SERVICE_IMPLEMENTATION, "service implementation does not have the required structure: " + e);
            String reason = getRejectReasonForException(e);
            if (handleInvalidMessage(msg, reason, e.getClass().getName() + ":" + e.getMessage())) {
                result = true;
            }
        } catch (RemoteException e) {
            // Remote errors and service errors only log and send an event. handleInvalidMessage is
            // not called for them, so result stays false.
            LOG.error("RemoteException occurred during message processing.  Exception message is:"
                          + e.getMessage(), e);
            sendExceptionEvent(EventConstants.EXC_EVENT_SERVICE_ERROR, "Exception was thrown in handleRequest: " + e);
        } catch (ServiceException e) {
            LOG.warn("IFSAServiceException thrown by Service.  Exception message is:"
                         + e.getMessage(), e);
            sendExceptionEvent(EventConstants.EXC_EVENT_SERVICE_ERROR, "Exception was thrown in handleRequest: " + e);
        } catch (PoisonMessageException e){
            // Poison handling runs only after handleInvalidMessage returns true. If that call
            // returns false, handlePoisonMessage is skipped and result stays false.
            LOG.warn("Poison message :" + e.getMessage(), e);
            String reason = getRejectReasonForException(e);
            if (handleInvalidMessage(msg, reason, e.getClass().getName() + ":" + e.getMessage())) {
                handlePoisonMessage(msg);
                result = true;
            }
        } catch (IFSAException e) {
            // Any other IFSAException not caught above gets its own reject reason and is handled
            // the same way as the service lookup failures.
            LOG.warn(e.getClass().getName() + "  thrown. Exception message is:"
                         + e.getMessage(), e);
            String reason = getRejectReasonForException(e);
            if(handleInvalidMessage(msg, reason, e.getClass().getName() + ":" + e.getMessage())) {
                result = true;
            }
        } catch (JMSException e) {
            LOG.error("JMSException caught during message processing.  Exception message is:"
                          + e.getMessage(), e);
            // The linked exception is logged separately because the provider-specific cause of a
            // JMSException is held there.
            LOG.error("Linked exception: ", e.getLinkedException());
            sendExceptionEvent(EventConstants.EXC_MESSAGE_SERVICE_EXCEPTION, "A JMS error occured while handling an FF request in a provider application: " + e);
            // "04" is the system error reject reason
            if (handleInvalidMessage(msg, "04", e.getClass().getName() + ":" + e.getMessage())) {
                result = true;
            }
        } catch (Exception e) {
            // The catch-all uses the same fixed reject reason as the JMS case, so unexpected
            // runtime errors are also handed to handleInvalidMessage.
            LOG.error("Exception thrown. Exception message is:" + e.getMessage(), e);
            sendExceptionEvent(EventConstants.EXC_SYSTEM_EXCEPTION, "An unexpected Java exception occured when processing a request: " + e);
            if (handleInvalidMessage(msg, "04", e.getClass().getName() + ":" + e.getMessage())) {
                result = true;
            }
        } finally {
            if (LOG.isInfoEnabled()) LOG.info("<<< handleMessage returning " + result);
        }
        // This line is reached only from the catch blocks, because the success path returns inside
        // the try.
        return result;
    }

    /**
     * Invoke service.
     */
    private void invokeService(String serviceName, ServiceRequest serviceRequest)
                        throws ServiceException,
                               RemoteException,
                               UnknownServiceException,
                               InvalidServiceException {
        if (LOG.isInfoEnabled()) LOG.info(">>> invokeService(" + serviceName + ", " + serviceRequest + ")");

        // A RejectedServiceRequest goes to the reject service registered for the name, and any
        // other request goes to the fire-forget service. Exceptions from the locator or from the
        // service propagate to handleMessage, which maps them to results.
        if (serviceRequest instanceof RejectedServiceRequest) {
            RejectFireForgetService rejectService = serviceLocator.getRejectService(serviceName);
            rejectService.onRejectedServiceRequest((RejectedServiceRequest) serviceRequest);
        } else {
            FireForgetService ffService = serviceLocator.getFireForgetService(serviceName);
            ffService.onServiceRequest(serviceRequest);
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< invokeService");
    }

    /**
     * Parses the raw message again only to log the target service name. Any failure here is logged
     * and sent as an event instead of being thrown, so handleMessage still sets its result to true
     * afterwards.
     */
    private void handlePoisonMessage(Message msg) {
        try {
            if (LOG.isInfoEnabled()) LOG.info(">>> handlePoisonMessage(" + msg.getJMSMessageID() + ")");

            // Parse incoming message.
            IFSAMessage ifsamsg  = new IFSAMessage(msg);
            String serviceName = getServiceNameFromIFSADestination(ifsamsg.getDestination());
            LOG.warn("Poison message received for service: " + serviceName);
        } catch (Exception e) {
            if (e instanceof JMSException) {
                LOG.error("Linked exception: ", ((JMSException) e).getLinkedException());
            }
            EventPI eventPI = EventPIFactory.getEventPI();
            eventPI.sendExceptionEvent(EventConstants.EXC_EVENT_HANDLE_POISON_MSG_FAILED, "Exception was thrown in handlePoisonMessage: " + e);
        } finally {
            if (LOG.isInfoEnabled()) LOG.info("<<< handlePoisonMessage");
        }
    }

    /**
     * <p>
     * Method to handle the parsing of the bulk payload.
     * </p>
     * @param ifsamsg IFSAMessage
     * @return List
     * @throws InvalidRequestException Thrown when the payload was not formatted according to the fire and forget bulk payload definition.
     * @throws com.brarerix.ifsa.internal.exceptions.UnknownServiceException Thrown when the service can not be found.
     * @throws IllegalRequestException Thrown when the request is illegal
     * @throws PoisonMessageException Thrown when a request was received for a wrong service
     * @throws JMSException Thrown in case of JMS Error
     */
    public List parseBulkRequest(IFSAMessage ifsamsg)
                          throws InvalidRequestException,
                                 UnknownServiceException,
                                 IllegalRequestException,
                                 PoisonMessageException,
                                 JMSException {
        if (LOG.isInfoEnabled()) LOG.info(">>> parseBulkRequest(" + ifsamsg + ")");

        // The whole message is first parsed as one ordinary request to get the full bulk payload.
        // Then the service's bulk rules are checked, the payload is split into atoms and one
        // ServiceRequest is built per atom, all for the same destination service.
        List requestsRC = new ArrayList();

        ServiceRequest reqObj = parseRequest(ifsamsg);

        Application applicationProfile = appCfg.getApplicationProfile();
        ServiceImplementation svcProfile =  appCfg.getServiceImplementation(getServiceNameFromIFSADestination(ifsamsg.getDestination()));

        // When the service profile requires authorisation, a bulk message that is not marked
        // bulk-authorised is rejected before its payload is looked at.
        if (svcProfile.isAuthorisationNeeded() && !ifsamsg.isBulkAuthorized()) {  //Exception is based on the service implementation
            String errmsg = "An not-bulk-authorised bulk request is received by a provider application for a service that requires authorisation";
            sendExceptionEvent(EventConstants.EXC_NOT_BULK_AUTHORISED, errmsg);
            IllegalRequestException e = new IllegalRequestException(errmsg);
            LOG.warn(e.getMessage(), e);
            throw e;
        }

        // A service that allows at most one atom counts as not bulk-enabled, so a maximum of 1 is
        // rejected and a maximum of 2 passes.
        if (svcProfile.getBulkMaxAtoms() <= 1) {
            String errmsg = "Service " + svcProfile.getId() + " is not bulk enabled";
            sendExceptionEvent(511, errmsg);
            IllegalRequestException e = new IllegalRequestException(errmsg);
            LOG.warn(e.getMessage(), e);
            throw e;
        }

        byte[] bytesPayload   = reqObj.getBusinessMessage().getBytes();
        String payloadString =  reqObj.getBusinessMessage().getText();

        // Both the text form and the byte form of the payload are passed in, together with the
        // bulk count from the message. If parsing fails, the text from getErrorMessage is used in
        // the event and in the exception.
        BulkPayload bulkPayload = new BulkPayload(ifsamsg.getBulk(), payloadString, bytesPayload);

        if (!bulkPayload.parseBulkPayload()) {
            sendExceptionEvent(EventConstants.EXC_BULK_PAYLOAD_INVALID, "The bulk payload of a bulk request received by a provider application " +
                               "does not have a valid format according to the IFSA Common rules:" + bulkPayload.getErrorMessage());
            InvalidRequestException e = new InvalidRequestException(bulkPayload.getErrorMessage());
            LOG.warn(e.getMessage(), e);
            throw e;
        }

        for (int i = 0; i < bulkPayload.getIFSABulkAtoms().length; i++) {
            BulkAtom atom = bulkPayload.getIFSABulkAtoms()[i];

            BusinessMessage atomPayload;
            // Text-format services get the atom bytes decoded with the platform default charset.
            // Other services get the raw bytes.
            if (svcProfile.getMessageFormat() == BAIConstants.PAYLOAD_TEXT) { //Text format: create Business Message from Atom Payload as String.
                atomPayload = new BusinessMessage(new String(atom.getPayload()));
            } else {
                atomPayload = new BusinessMessage(atom.getPayload());
            }

            Map atomUDZ = atom.getUserDefinedZones();
            Map atomEPZ = atom.getExtensibleMarkupZones();

            try{
                // Each atom's message zones are checked against the application's maximum length
                // and maximum count. The first invalid atom aborts the whole bulk as an
                // InvalidRequestException.
                MessageValidator.validateMessageZones(atom.getMessageZones(), applicationProfile.getMessageZonesMaxLength(), applicationProfile.getMessageZonesMaxNumber());
            }catch(InvalidMessageException ime){
                sendExceptionEvent(EventConstants.EXC_BULK_PAYLOAD_INVALID, "The bulk payload of a bulk request received by a provider application " +
                        "does not have a valid format according to the IFSA Common rules:" + ime.getMessage());
                    InvalidRequestException e = new InvalidRequestException(ime);
                    LOG.warn("Message Zones validation error", ime);
                    throw e;
            }

            ServiceRequest req = new ServiceRequest(atomPayload, atomUDZ);

            req.setBusinessInformationFlow(atom.getBifId());
            req.setBifLoggingType(atom.getBifType());
            req.setBusinessTransactionContext(atom.getBTCData());
            // When an atom has its own priority value, the validator maps it to a class. Without
            // one, the overridable default is used, which is NORMAL here.
            if(atom.hasPriorityValue()){
                req.setPriorityClass(appCfg.getPriorityValidator().getPriorityClass(atom.getPriorityValue()));
            }else{
                req.setPriorityClass(getDefaultPriority());
            }
            req.setServiceURI(new ServiceURI(ifsamsg.getDestination(), atomEPZ));
            // The reference is nodeId.source.instId.msgId taken from the atom. For example, the
            // values N1, S, 7 and 42 give "N1.S.7.42".
            req.setReference(atom.getNodeId() + "." + atom.getSource() + "." + atom.getInstId() + "." + atom.getMsgId());

            requestsRC.add(req);
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< parseBulkRequest: returning " + requestsRC.size() + " atoms");

        return requestsRC;
    }

    /**
     * Subclasses can override this to change the priority class given to bulk atoms that carry no
     * priority value.
     */
    protected PriorityClass getDefaultPriority() {
        return PriorityClass.NORMAL;
    }

    /**
     * The receiver reads from the fire-forget input queue named in the application profile.
     */
    protected String getInputQueueName() {
        return appCfg.getApplicationProfile().getInputQnameFF();
    }

}
