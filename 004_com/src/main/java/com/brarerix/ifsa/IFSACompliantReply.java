/*
 * Turns a JMS message received on a reply queue into an IFSA reply or report object, and rejects
 * messages that fail the checks. createIFSAMessage first splits off report messages, then runs the
 * inherited basic tests and wraps the payload as text or bytes, decompressing it when the header
 * says so. It then looks up the service usage of the originating service and checks the payload
 * format and the user data zones. Failures surface as IFSANotCompliantException, which Handle
 * turns into a reject plus a logged event, and HandleMessageNotPending rejects replies that no
 * pending request matches.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceUsage;
import com.brarerix.ifsa.internal.InvalidMessageException;
import com.brarerix.ifsa.internal.MessageValidator;
import com.brarerix.ifsa.trace.Formatter;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

class IFSACompliantReply extends IFSACompliantMessage {
    private static final Logger LOG = Logger.getLogger(IFSACompliantReply.class);

    /**
     * Service usage of the originating service, set by createIFSAMessage; its reply format is what
     * the incoming payload type is checked against.
     */
    private ServiceUsage serviceUsage;

    IFSACompliantReply(IFSAQueueSession qs, Application app, IFSAQueue q) {
        super(qs, app, q);
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">><< IFSACompliantReply(").append(qs).append(", ").append(app).append(", ").append(q).append(")").toString());
    }

    /**
     * Runs only the inherited basic tests; the service id appears only in the info log.
     */
    void isIFSACompliant(Message mqjmsMsg, String serviceId) throws IFSANotCompliantException {
        super.BasicTests(mqjmsMsg);
        if (LOG.isInfoEnabled()) {
            LOG.info(">>><<< isIFSACompliant()");
            LOG.info(new StringBuffer(">>><<< mqjmsMsg: ").append(Formatter.render(mqjmsMsg)).toString());
            LOG.info(new StringBuffer(">>><<< serviceId: ").append(serviceId).toString());
        }
    }

    Message createIFSAMessage(Message mqjmsMsg) throws IFSANotCompliantException {

        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> createIFSAMessage()").append(Formatter.render(mqjmsMsg)).toString());
        int msgType = 0;

        try {
            // What Type of IFSA Message is this, Reply or Report, SubTypes
            // If it is a Report then handle it now and return the report message

            if (IFSAHeader.isReportMessage(mqjmsMsg)) {
                // Report messages skip BasicTests and every compliance check; when
                // CompiledVersion22 is off they are not delivered at all and null is returned in
                // place of a message.
                if (IFSAConstants.CompiledVersion22) {

                    if (LOG.isInfoEnabled()) LOG.info("Report Message received ");
                    // no compliance checks are done on report messages

                    IFSAReportMessage replyReportMsg = new IFSAReportMessage(mqjmsMsg);

                    // The report's correlation id keys the stored request data, and the service id
                    // is taken from that data, so the logged event names the service the request
                    // went to.
                    String serviceId = ApplicationUtilities.getInstance().getRequestData(mqjmsMsg.getJMSCorrelationID()).getServiceId();
                    ifsaEventPI.LogEventReportMessageReceived(replyReportMsg.getNoReplyReason(), serviceId);
                    return replyReportMsg;
                } else {
                    if (LOG.isInfoEnabled()) LOG.info("Report Messages not supported with this interface");
                    return null;
                }
            }

            IFSAMessage ifsaMsg = null;

            super.BasicTests(mqjmsMsg);

            // A compressed text payload arrives as a BytesMessage and is decompressed into a text
            // reply, while an uncompressed one is cast to TextMessage directly; a JMS failure
            // while decompressing becomes a DECOMPRESSION_ERROR technical reject.
            if (payloadType == BAIConstants.PAYLOAD_TEXT) {
                if (IFSAHeader.isCompressed(mqjmsMsg)) {
                    // we have to decompress this message
                    try {
                        ifsaMsg = new IFSADecompressedReplyTextMessage((BytesMessage) mqjmsMsg);
                    } catch (JMSException e) {
                        throw new IFSANotCompliantException(EventConstants.MESSAGE_COMPRESSION_ERROR, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.DECOMPRESSION_ERROR, e.getMessage(), mqjmsMsg);
                    }
                } else {
                    ifsaMsg = new IFSAReplyTextMessage((TextMessage) mqjmsMsg);
                }
            }

            if (payloadType == BAIConstants.PAYLOAD_BINARY) {
                if (IFSAHeader.isCompressed(mqjmsMsg)) {
                    // we have to decompress this message
                    try {
                        ifsaMsg = new IFSADecompressedReplyBytesMessage((BytesMessage) mqjmsMsg);
                    } catch (JMSException e) {
                        throw new IFSANotCompliantException(EventConstants.MESSAGE_COMPRESSION_ERROR, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.DECOMPRESSION_ERROR, e.getMessage(), mqjmsMsg);
                    }
                } else {
                    ifsaMsg = new IFSAReplyBytesMessage((BytesMessage) mqjmsMsg);
                }
            }

            // get the source_service from the original message
            String source = ifsaMsg.getIFSAHeader().getIFSA_Source_Service();
            // Keeps everything after the first '#', so a source of a#b gives b; with no '#'
            // indexOf returns -1, the index becomes 0 and the whole string is kept.
            int index = source.indexOf("#") + 1;
            String serviceId = source.substring(index);
            // change serviceId to 2.2 always
            serviceId = IFSAServiceName.changeURI(serviceId, IFSAConstants.URIVersions.URI_V22);

            serviceUsage = ApplicationUtilities.getInstance().getBaiConfiguration().getServiceUsage(serviceId);

            // A reply whose payload kind, text or binary, differs from the service's configured
            // reply format is rejected as a QoS error.
            if (serviceUsage.getReplyFormat() != payloadType) {
                throw new IFSANotCompliantException(EventConstants.REJECT_MESSAGE_SERVICE_QOS_WRONG, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.INVALID_QOS, "Message Payload not according to Qos", mqjmsMsg);
            }

            try {
                // Zone length and count limits come from the common configuration, and a breach
                // becomes a UDZ_LIMITS technical reject that carries the validator's message.
                MessageValidator.validateMessageZones(ifsaMsg.getIncomingMessageZones(), IFSACommonConfig.MaxUDZLength, IFSACommonConfig.MaxUdz);
            } catch (InvalidMessageException imE) {
                throw new IFSANotCompliantException(EventConstants.NOT_IFSA_COMPLIANT, RejectConstants.RejectType.REJECT_TECH, RejectConstants.RejectReasons.UDZ_LIMITS, imE.getMessage(), mqjmsMsg);
            }

            if (LOG.isInfoEnabled()) LOG.info(new StringBuffer("<< createIFSAMessage ").append(Formatter.render(ifsaMsg)).toString());
            return ifsaMsg;

        } catch (IFSANotCompliantException ifsaNCE) {
            // Rethrown unchanged so the generic catch below does not rewrap a reject that already
            // carries its event, reason and message.
            throw ifsaNCE;
        } catch (Exception e) {
            // Any other exception, such as a failed cast of the JMS message, is rewrapped from its
            // description text alone.
            throw new IFSANotCompliantException(new StringBuffer("Could not detect type of JMS Message ").append(e).toString());
        }
    }

    void Handle(IFSANotCompliantException ifsaNCE) {
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> Handle(").append(ifsaNCE).append(")").toString());

        try {
            if (ifsaNCE.getMessageToBeRejected() != null) {
                LOG.warn(new StringBuffer(">>><<< Handle(), ").append(ifsaNCE.getRejectReason()).append(", ").append(ifsaNCE.getReasonMessage()).append(", ").append(ifsaNCE.getRejectType()).append(", ").append(ifsaNCE.getMessageToBeRejected()).toString());
                ifsaExceptionPI.rejectMessage(ifsaNCE.getRejectReason(), ifsaNCE.getReasonMessage(), ifsaNCE.getRejectType(), ifsaNCE.getMessageToBeRejected());
            }
        }

        catch (JMSException e) {
            LOG.fatal(">>><<< Handle() Exception", e);
            ifsaEventPI.RejectPiFailed(e);
            // A JMS failure while rejecting is logged and reported, and then the process exits
            // with status 1, so the rejection event below is never logged.
            System.exit(1);
        }

        ifsaEventPI.LogRejection(ifsaNCE.getEvent(), ifsaNCE.getRejectReason(), ifsaNCE.getEventMessage());

        if (LOG.isInfoEnabled()) LOG.info("<<< Handle");
    }

    void Handle(Exception e) {
        LOG.error(">>><<< Handle(Exception)", e);
    }

    /**
     * Rejects a reply that no request is waiting for, as a REQUEST_NOT_FOUND technical reject. An
     * IFSAMessage wrapper is unwrapped first so that the underlying JMS message is the one
     * rejected, and a failed reject ends the process as in Handle.
     */
    void HandleMessageNotPending(Message msg) throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> HandleMessageNotPending()").append(Formatter.render(msg)).toString());
        IFSAMessage m = null;

        if (msg instanceof IFSAMessage) {
            m = (IFSAMessage) msg;
        }

        try {
            Message RejectMessage = null;

            if (msg instanceof IFSAMessage) {
                RejectMessage = ((IFSAMessage) msg).getMsg();
            } else {
                RejectMessage = msg;
            }

            LOG.warn(new StringBuffer(">>><<< HandleMessageNotPending(), ").append(RejectConstants.RejectReasons.REQUEST_NOT_FOUND).append(", Received message that was not pending, ").append(RejectConstants.RejectType.REJECT_TECH).append(", ").append(RejectMessage).toString());
            ifsaExceptionPI.rejectMessage(RejectConstants.RejectReasons.REQUEST_NOT_FOUND, "Received message that was no pending", RejectConstants.RejectType.REJECT_TECH, RejectMessage);
        } catch (JMSException e) {
            LOG.fatal(">>><<< HandleMessageNotPending() Exception", e);
            ifsaEventPI.RejectPiFailed(e);
            System.exit(1);
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< HandleMessageNotPending");
    }


}
