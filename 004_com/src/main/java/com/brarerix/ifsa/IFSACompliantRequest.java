/*
 * Checks a JMS message taken from a provider's request queue against IFSA rules and wraps it as an
 * IFSA request. isIFSACompliant runs the inherited basic tests and checks that the requested
 * service is provided and that authorisation is present where the service needs it. It also checks
 * that payload kind and compression match the service implementation, which it stores in a field.
 * createIFSAMessage calls it, screens poison messages by delivery count, wraps and validates the
 * payload and attaches the stored implementation. This class acknowledges messages itself only for
 * internal transactions outside XA; in every other case the session settles them.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.internal.InvalidMessageException;
import com.brarerix.ifsa.internal.MessageValidator;
import com.brarerix.ifsa.trace.Formatter;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * Handles the IFSA Compliancy checking of received MQSeries messages on the request queue.
 */

class IFSACompliantRequest extends IFSACompliantMessage {
    private static final Logger LOG = Logger.getLogger(IFSACompliantRequest.class);
    /**
     * Copied from the session at construction; together with the XA setting it decides whether
     * this class acknowledges messages itself.
     */
    private boolean internalTransaction = false;

    /**
     * Written by isIFSACompliant and read at the end of createIFSAMessage, so the check must run
     * before the wrapper receives its implementation.
     */
    private ServiceImplementation serviceImplementation;

    IFSACompliantRequest(IFSAQueueSession qs, Application app, IFSAQueue q) {
        super(qs, app, q);

        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>><<< IFSACompliantRequest(").append(qs).append(", ").append(app).append(", ").append(ifsaQ).append(")").toString());
        internalTransaction = qs.isInternalTransaction();
    }

    IFSAHeader isIFSACompliant(Message mqjmsMsg) throws IFSANotCompliantException {
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> isIFSACompliant()").append(Formatter.render(mqjmsMsg)).toString());
        super.BasicTests(mqjmsMsg);

        try {

            // check service provided

            ServiceURI serviceURI = new ServiceURI(ifsaMsgHdr.getIFSA_Destination());

            if (!application.isServiceProvided(serviceURI.getId())) {
                throw new IFSANotCompliantException(EventConstants.REJECT_MESSAGE_SERVICE_NOT_PROVIDED, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.SERVICE_NOT_PROVIDED, new StringBuffer("Service Requested ").append(serviceURI.getId()).append(" not provided").toString(), mqjmsMsg);
            }

            // The queue is cast to IFSAProviderQueue here, so a request handler must be built on a
            // provider queue.
            IFSAProviderQueue providerQueue = (IFSAProviderQueue) ifsaQ;
            serviceImplementation = (ServiceImplementation) providerQueue.getServicesProvided().get(serviceURI.getId());

            // check authorisation
            if (serviceImplementation.isAuthorisationNeeded()) {

                // check if authorisation is present, this only checks for the presence of
                // authorisation in the message. Actually verifying the authorisation has to
                // be done by the business application

                if (!ifsaMsgHdr.isAuthorised()) {
                    throw new IFSANotCompliantException(EventConstants.Provider.NOT_AUTHORISED, RejectConstants.RejectType.REJECT_BUSS, RejectConstants.RejectReasons.INVALID_AUTH, new StringBuffer("Service Requested ").append(serviceURI.getId()).append(" requires authorisation").toString(), mqjmsMsg);
                }
            }

            // A wrong payload kind and a compressed payload for a service without compression both
            // give the same QoS reject and the same text, so the reject does not tell them apart.
            if (serviceImplementation.getMessageFormat() != payloadType) {
                throw new IFSANotCompliantException(EventConstants.REJECT_MESSAGE_SERVICE_QOS_WRONG, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.INVALID_QOS, "Message Payload not according to QoS", mqjmsMsg);
            }

            if (!serviceImplementation.isCompressionEnabled() && isCompressed) {
                throw new IFSANotCompliantException(EventConstants.REJECT_MESSAGE_SERVICE_QOS_WRONG, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.INVALID_QOS, "Message Payload not according to QoS", mqjmsMsg);
            }

        } catch (JMSException e) {
            // A JMS failure during the checks becomes a technical reject with the FREE reason and
            // the JMS error text.
            throw new IFSANotCompliantException(EventConstants.GENERIC_EXCEPTION, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.FREE, e.getMessage(), mqjmsMsg);
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< isIFSACompliant");
        return ifsaMsgHdr;
    }

    Message createIFSAMessage(Message mqjmsMsg) throws IFSANotCompliantException {

        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> createIFSAMessage()").append(Formatter.render(mqjmsMsg)).toString());

        IFSAMessage ifsaMsg = null;

        try {
            isIFSACompliant(mqjmsMsg);

            int backoutCount = 0;

            // JMSXDeliveryCount is 1 on first delivery and grows with each redelivery. With a
            // threshold of 3, counts 2 and 3 are logged as redeliveries and count 4 is rejected as
            // poison; a threshold of 0 or less turns off both checks.
            backoutCount = mqjmsMsg.getIntProperty("JMSXDeliveryCount");
            if (application.getBackoutThreshold() > 0) {
                if (backoutCount > application.getBackoutThreshold()) {
                    // The poison message is rejected as a business reject, and an
                    // IFSAPoisonMessage is then returned instead of an exception, skipping payload
                    // wrapping, zone validation and the implementation setup below.
                    ifsaExceptionPI.rejectMessage(RejectConstants.RejectReasons.POISON_MSG, new StringBuffer("Rejected Poison Message, retries ").append(backoutCount).append(" maximum: ").append(application.getBackoutThreshold()).toString(), RejectConstants.RejectType.REJECT_BUSS, mqjmsMsg);

                    // in the case of XA let the session close the transaction
                    if (IFSAGate.getInstance().isXA() || !internalTransaction) {
                    } else {
                        // Only with an internal transaction outside XA is the poison message
                        // acknowledged here; in the other cases it is left to the session.
                        mqjmsMsg.acknowledge();
                    }

                    // return a new IFSAPoisonMessage instead of throwing an exception
                    ifsaEventPI.BackoutPoisonMessage(mqjmsMsg);
                    return new IFSAPoisonMessage(mqjmsMsg);
                }

                // backout possible
                else if (backoutCount > 1) {
                    ifsaEventPI.RedeliveredMessage(mqjmsMsg);
                }
            }

            // A compressed payload is always read as a BytesMessage and decompressed into a text
            // or bytes wrapper; an uncompressed one is cast to the JMS type that matches the
            // payload kind.
            if (payloadType == BAIConstants.PAYLOAD_TEXT) {
                if (IFSAHeader.isCompressed(mqjmsMsg)) {
                    // we have to decompress this message
                    try {
                        ifsaMsg = new IFSADecompressedTextMessage((BytesMessage) mqjmsMsg);
                    } catch (JMSException e) {
                        throw new IFSANotCompliantException(EventConstants.MESSAGE_COMPRESSION_ERROR, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.DECOMPRESSION_ERROR, e.getMessage(), mqjmsMsg);
                    }
                } else {
                    ifsaMsg = new IFSATextMessage((TextMessage) mqjmsMsg);
                }
            }

            if (payloadType == BAIConstants.PAYLOAD_BINARY) {
                if (IFSAHeader.isCompressed(mqjmsMsg)) {
                    // we have to decompress this message
                    try {
                        ifsaMsg = new IFSADecompressedBytesMessage((BytesMessage) mqjmsMsg);
                    } catch (JMSException e) {
                        throw new IFSANotCompliantException(EventConstants.MESSAGE_COMPRESSION_ERROR, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.DECOMPRESSION_ERROR, e.getMessage(), mqjmsMsg);
                    }
                } else {
                    ifsaMsg = new IFSABytesMessage((BytesMessage) mqjmsMsg);
                }
            }

            try {
                // Exceeding the configured zone length or zone count becomes a UDZ_LIMITS
                // technical reject.
                MessageValidator.validateMessageZones(ifsaMsg.getIncomingMessageZones(), IFSACommonConfig.MaxUDZLength, IFSACommonConfig.MaxUdz);
            } catch (InvalidMessageException imE) {
                throw new IFSANotCompliantException(EventConstants.NOT_IFSA_COMPLIANT, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.UDZ_LIMITS, imE.getMessage(), mqjmsMsg);
            }

        } catch (JMSException e) {
            // A JMSException here is logged and turned into a technical reject.
            ifsaEventPI.LogException(e.getMessage());
            throw new IFSANotCompliantException(EventConstants.GENERIC_EXCEPTION, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.FREE, e.getMessage(), mqjmsMsg);
        }

        // Uses the implementation that isIFSACompliant stored during this same call, and marks the
        // wrapper as a provider-side request.
        ifsaMsg.setServiceImplementation(serviceImplementation);
        ifsaMsg.setIsProviderRequest(true);

        // acknowledge when internal transactions are used outside XA
        if (IFSAGate.getInstance().isXA() || !internalTransaction) {
        } else {
            try {
                // Acknowledges through the wrapper; a failure here is only logged and the message
                // is still returned.
                ifsaMsg.acknowledge();
            } catch (JMSException e) {
                LOG.warn(">>><<< createIFSAMessage() error calling acknowledge ", e);
            }
        }

        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer("<<< createIFSAMessage ").append(Formatter.render(ifsaMsg)).toString());
        return ifsaMsg;
    }

    /**
     * Rejects the message the exception carries, acknowledges it under an internal non-XA
     * transaction and then logs the rejection. Unlike the reply handler, a failed reject ends the
     * process only when XA is not in use.
     */
    void Handle(IFSANotCompliantException ifsaNCE) {
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> Handle(").append(ifsaNCE).append(")").toString());

        try {
            if (ifsaNCE.getMessageToBeRejected() != null) {
                LOG.warn(new StringBuffer(">>><<< Handle(").append(ifsaNCE.getRejectReason()).append(", ").append(ifsaNCE.getReasonMessage()).append(", ").append(ifsaNCE.getRejectType()).append(", ").append(ifsaNCE.getMessageToBeRejected()).append(")").toString());
                ifsaExceptionPI.rejectMessage(ifsaNCE.getRejectReason(), ifsaNCE.getReasonMessage(), ifsaNCE.getRejectType(), ifsaNCE.getMessageToBeRejected());
            }

            // in the case of XA let the session close the transaction
            // acknowledge when internal transactions are used
            if (IFSAGate.getInstance().isXA() || !internalTransaction) {
            } else if (ifsaNCE.getMessageToBeRejected() != null) {
                ifsaNCE.getMessageToBeRejected().acknowledge();
            }
        }

        catch (JMSException e) {
            LOG.fatal(">>><<< Handle() Exception", e);
            ifsaEventPI.RejectPiFailed(e);
            // System exit appropriate if Transactions are not used
            if (!IFSAGate.getInstance().isXA()) {
                System.exit(1);
            }
        }

        ifsaEventPI.LogRejection(ifsaNCE.getEvent(), ifsaNCE.getRejectReason(), ifsaNCE.getEventMessage());

        if (LOG.isInfoEnabled()) LOG.info("<< Handle");
    }

    // HandleException
    void Handle(Exception e) {
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>><<< Handle(").append(e).append(")").toString());

        ifsaEventPI.LogException(e.getMessage());
    }

    void Handle(JMSException e) {

        // getLinkedException is LowLevel Error
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> Handle(").append(e).append(")").toString());
        // The linked exception holds the provider-level cause and is appended as in "X Linked
        // Exception: Y", so the logged text carries both.
        String errMsg = e.toString();

        Exception linkedException = e.getLinkedException();
        if (linkedException != null) {
            errMsg = new StringBuffer(String.valueOf(errMsg)).append(" Linked Exception: ").append(linkedException).toString();
        }

        ifsaEventPI.LogException(errMsg);

        if (LOG.isInfoEnabled()) LOG.info("<< Handle");
    }

    void HandleMessageNotPending(Message m) throws JMSException {

    }
}
