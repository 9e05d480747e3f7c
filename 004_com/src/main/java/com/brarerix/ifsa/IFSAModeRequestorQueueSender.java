/*
 * Sends request-reply requests for an IFSA mode session and records each sent request as pending
 * on its dynamic reply queue. The two-argument send first builds a BIF, either new or propagated
 * from an incoming request. It writes the BIF id and logging type into the outgoing header, then
 * hands over to the one-argument send, which checks the reply queue and does the actual send and
 * registration.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.exceptions.IFSAException;
import com.brarerix.ifsa.internal.BIF;
import com.brarerix.ifsa.internal.BIFData;
import com.brarerix.ifsa.internal.BIFGenerator;
import com.brarerix.ifsa.trace.Formatter;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSender;

import org.apache.log4j.Logger;

public class IFSAModeRequestorQueueSender extends IFSARequestorRRQueueSender {

    private static final Logger LOG = Logger.getLogger(IFSAModeRequestorQueueSender.class);

    long maxWaitTime;

    IFSAModeRequestorQueueSender(QueueSender qs, IFSAEventPI eventPI, IFSARequestQueue relatedQ) {
        super(qs, eventPI, relatedQ);

        if (LOG.isInfoEnabled()) LOG.info(">> IFSAModeRequestorQueueSender(" + qs + ", " + eventPI + ", " + relatedQ + ")");

        relatedQ.getServiceDefinition();

        if (LOG.isInfoEnabled()) LOG.info("<< IFSAModeRequestorQueueSender");
    }

    /**
     * Refuses static reply queues, delegates the send, then registers a pending request on the
     * message's reply queue.
     */
    public void send(Message message) throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(">>> send() " + Formatter.render(message));

        if (((IFSAMessage) message).getJMSReplyTo() instanceof IFSAStaticReplyQueue) {
            JMSException e = new JMSException("IFSA usage error QueueSender-001. See linked error");
            String msg = "In IFSAMode sessions one can not use Static Reply queues. ";
            msg += "These queues can only be used in sessions created in normal JMS acknowledge mode";
            IFSAException ie = new IFSAException(msg);
            e.setLinkedException(ie);
            if (LOG.isInfoEnabled()) LOG.info("<< send");
            throw e;
        }

        // The send must happen first, because JMS assigns JMSMessageID during send and that id is
        // copied into the pending request next.
        super.send(message);

        // register the sent request as pending on its dynamic reply queue
        IFSAPendingRequest MessageContext = (((IFSAMessage) message).getMessageContext());
        // The pending request holds the message id, the IFSA header and the wait time of the
        // destination request queue.
        MessageContext.setMessageId(message.getJMSMessageID());
        MessageContext.setIFSAHeader(((IFSAMessage) message).getIFSAHeader());
        // The reply-to queue is cast to IFSADynamicReplyQueue, so any other reply-to type raises a
        // ClassCastException here after the message has already gone out.
        MessageContext.setWaitTime(((IFSARequestQueue) ifsaDestinationQ).getWaitTime());
        ((IFSADynamicReplyQueue) ((IFSAMessage) message).getJMSReplyTo()).getPendingRequests().addPendingRequest(MessageContext);

        if (LOG.isInfoEnabled()) LOG.info("<< send");
    }

    /**
     * Passing null as incomingRequest starts a new BIF. Passing a received request instead
     * propagates that request's BIF into the outgoing one.
     */
    public void send(Message request, Message incomingRequest) throws JMSException {

        if (LOG.isInfoEnabled()) {
            LOG.info(">>> send()");
            LOG.info(">>><<< " + "request: " + Formatter.render(request));
            LOG.info(">>><<< " + "incomingRequest: " + Formatter.render(incomingRequest));
        }

        // request message fields
        IFSAMessage ifsaRequestMsg = (IFSAMessage) request;
        IFSAHeader ifsaRequestHdr = ifsaRequestMsg.getIFSAHeader();
        BIF bif = null;

        //generate IFSA BIF
        BIFGenerator bifGenerator = new BIFGenerator();

        // The BIF data combines the request's BIF name, the service usage id, this application's
        // id, the header's BTC data and the service usage's BIF logging type.
        BIFData bifData = new BIFData(ifsaRequestMsg.getBifName(),
                serviceUsage.getId(),
                ApplicationUtilities.getInstance().getApplication().getId(),
                ifsaRequestHdr.getIFSA_BtcData(),
                serviceUsage.getBifLoggingType());

        if (incomingRequest == null) {
            bif = bifGenerator.generate(bifData);
        } else {
            // incoming request message fields
            IFSAMessage ifsaIncomingMsg = (IFSAMessage) incomingRequest;
            IFSAHeader ifsaIncomingHdr = ifsaIncomingMsg.getIFSAHeader();
            BIF incomingBif;

            // If the incoming header carries no BIF, an empty BIF is used as the propagation
            // source.
            if (ifsaIncomingHdr.hasBIF()) {
                incomingBif = new BIF(ifsaIncomingMsg.getBifName(),
                        ifsaIncomingHdr.getIFSA_BifType(),
                        ifsaIncomingHdr.getIFSA_BtcData());
            } else {
                incomingBif = new BIF();
            }
            // propagate incoming BIF to request BIF
            bif = bifGenerator.propagateRequest(incomingBif, bifData);
        }
        // propagate outgoing BIF information to outgoing message
        ifsaRequestHdr.setIFSA_BifId(bif.getId());
        // Both header fields must be set before the call below, because that call sends the
        // message.
        ifsaRequestHdr.setIFSA_BifType(bif.getLoggingType());

        // Calls the one-argument send, so the static reply check and the pending-request
        // registration also apply to this path.
        send(request);

        if (LOG.isInfoEnabled()) LOG.info("<<< send");
    }
}
