package com.brarerix.ifsa;

import com.ibm.mq.MQException;
import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.exceptions.InvalidMessageAttributesException;
import com.brarerix.ifsa.internal.BIF;
import com.brarerix.ifsa.internal.BIFGenerator;
import com.brarerix.ifsa.internal.InvalidMessageException;
import com.brarerix.ifsa.internal.MessageValidator;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.BIFLogEntry;
import com.brarerix.ifsa.logpi.api.entry.ReplyBusinessTimeLogEntry;
import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.version.Version;

import java.util.Enumeration;
import java.util.Iterator;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSender;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * The IFSA Queue Sender on the provider site that is used to send a IFSA
 * request message back as a IFSA reply message to the GWE IFSA_Reply_Queue.
 * 
 * Included on the Provider side interface.
 */
public class IFSAProviderQueueSender
        extends IFSAQueueSender {   
    
    // log category
    private static final Logger LOG = Logger.getLogger(IFSAProviderQueueSender.class);
    
    /**
     * Set in sendReply() before ifsaSend() and read by checkSize(). The send() path does not reset
     * it, so it uses the value from the last sendReply().
     */
    private boolean cilVersion20 = false;
    
    /**
     * Set by each sendReply() or send() call, from the request the reply answers.
     */
    private ServiceImplementation serviceImplementation;
    
    /** local application name for tracing */
    private String applicationName = null;
    
    /**
     * Reads the application name and the system-wide maximum message length from the event
     * profile, which must be present.
     */
    IFSAProviderQueueSender(QueueSender mqqSender, IFSAEventPI eventPI, IFSAReplyQueue ifsaReplyQ) {
        super(mqqSender, eventPI, ifsaReplyQ);
        
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">> IFSAProviderQueueSender(").append(mqqSender)
                    .append(", ").append(eventPI).append(", ").append(ifsaReplyQ).append(")").toString());
        
        applicationName = eventPI.getProfile().getId();
        
        // set the systemwide maximumMessageLength
        super.systemMaxSize = eventPI.getProfile().getMaxRRMessageLength();
        
        if (LOG.isInfoEnabled())
            LOG.info("<< IFSAProviderQueueSender");
    }
    
    /** 
     * Put the correct variables in the reply.
     * @param fromMsg IFSAMessage message that is send from
     * @param toMsg   IFSAMessage message that is send to
     * @throws JMSException
     */
    private void createReply(IFSAMessage fromMsg, IFSAMessage toMsg) throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> createReply()");
            LOG.info(new StringBuffer(">>><<< fromMsg: ").append(Formatter.render(fromMsg)).toString());
            LOG.info(new StringBuffer(">>><<< toMsg: ").append(Formatter.render(toMsg)).toString());
        }
        
        // Order matters: initHeader() overwrites destination, source and hop count after
        // copyHeader() has copied the request's ifsa properties. Reversing the calls would let the
        // copied request values win.
        copyHeader(fromMsg, toMsg);
        initHeader(fromMsg, toMsg);
        // Runs after the provider has set its own outgoing UDZs, which are kept; only request UDZ
        // keys the provider did not set are added.
        copyUDZ(fromMsg, toMsg);
        
        if (LOG.isInfoEnabled())
            LOG.info("<< createReply");
    }
    
    /** 
     * Sends the reply message to the IFSA IFSA_Reply_Queue of the Gateway
     * @param msg           IFSA reply message to send
     * @param deliveryMode  deliverymode in which the message has to be send
     * @param priority      priority of the message
     * @param timeToLive    time to live of the message
     * @throws JMSException
     */
    private void ifsaSend(IFSAMessage msg, int deliveryMode, int priority, long timeToLive)
            throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> ifsaSend()");
            LOG.info(new StringBuffer(">>><<< msg: ").append(Formatter.render(msg)).toString());
            LOG.info(new StringBuffer(">>><<< deliveryMode\t: ").append(deliveryMode).toString());
            LOG.info(new StringBuffer(">>><<< priority\t\t: ").append(priority).toString());
            LOG.info(new StringBuffer(">>><<< timeToLive\t\t: ").append(timeToLive).toString());
        }
        
        // A JMSException whose linked MQException has reason code 2053 is only logged as a
        // capacity overflow and not rethrown, so the caller sees a normal return; the BIF log
        // entry is then skipped. Any other JMSException is logged and rethrown.
        try {
            // check the size of the message
            checkSize(msg);
            
            // set the User Defined Zone on the message
            setUDZ(msg);
            
            // this checks the sizes and length-values of the zones
            checkMessageZones(msg);
            
            // set the authorised flag of the header
            msg.getIFSAHeader().setAuthorised(serviceImplementation.isAuthorisationNeeded());
            msg.getIFSAHeader().setExpiry(timeToLive);
            
            // finally send the message
            super.qSender.send(msg.getObjectToBeSend(), deliveryMode, priority, timeToLive);
            
            // log the BIF in the LogPI if there is a BIF
            if (msg.getIFSAHeader().hasBIF())
                logBIF(msg);
        } catch (JMSException jmsE) {
            boolean hideError = false;
            String serviceId = serviceImplementation.getId();
            
            // check for 2053 linked exception reason code to see if queue was full.
            Exception linkedException = jmsE.getLinkedException();
            // instanceof is false for null, so the cast is reached only for an MQException.
            if (linkedException != null &
                (linkedException instanceof MQException) &&
                ((MQException) linkedException).reasonCode == MQException.MQRC_Q_FULL) {
                // queue full: log an exception, and hide the queue error from APL
                super.ifsaEventPI.LogException(EventConstants.LOCAL_CAPACITY_OVERFLOW, "Failed to send reply", serviceId);
                hideError = true;
            }
            if (hideError == false) {
                // Unhandled:  pass on the problem exception with a LogSendException.
                // Report on the JMSException more fully than with toString() alone.
                String jmsMessage = jmsE.toString();
                // A missing linked exception is appended as "null".
                jmsMessage += " Linked Exception: " + linkedException;
                super.ifsaEventPI.LogSendException(serviceId, jmsMessage);
                // now let the error pass on to the application.
                throw jmsE;
            }
        }
        
        if (LOG.isInfoEnabled())
            LOG.info("<<< ifsaSend");
    }
    
    /** 
     * Sends an IFSA reply message to the correct IFSA IFSA_Reply_Queue by means of Services
     * @param msg IFSA reply message to send
     * @throws JMSException
     */
    public void send(javax.jms.Message msg) throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> send() ").append(Formatter.render(msg)).toString());
        
        // Long(String) throws NumberFormatException when ifsa_expiry is missing or not numeric, so
        // the message must carry it as a decimal string.
        Long myLong = new Long(((IFSAMessage) msg).getMsg().getStringProperty("ifsa_expiry"));
        
        // JMS-IBM_Msgtype must be set MANDATORY
        ((IFSAMessage) msg).IFSAsetIntProperty("JMS_IBM_MsgType", 2);
        serviceImplementation = ((IFSAMessage) msg).getServiceImplementation();
        checkPriority((IFSAMessage) msg);
        
        try {
            ifsaSend((IFSAMessage)msg, msg.getJMSDeliveryMode(), msg.getJMSPriority(), myLong.longValue());
        } catch (JMSException e) {
            // On failure the service id is read through IFSAProviderRequestMessage, so msg must
            // also be of that type.
            super.ifsaEventPI.LogException(EventConstants.Provider.UNABLE_SEND_REPLY, 
                    e.toString(), 
                    ((IFSAProviderRequestMessage) msg).getServiceProfile().getId());
            if (LOG.isInfoEnabled()) LOG.info("<< send");
            throw e;
        }
        
        if (LOG.isInfoEnabled())
            LOG.info("<< send");
    }
    
    /**
     * Sends an IFSA reply message to the correct IFSA IFSA_Reply_Queue by means of Services
     * @param requestMsg    IFSA request message the Provider received from GWE
     * @param replyMsg      IFSA reply message the Provider wants to send back to GWE
     * @throws JMSException when sending fails or when the request message is not the
     *         original received request message
     */
    public void sendReply(Message requestMsg, Message replyMsg) throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">> sendReply()");
            LOG.info(new StringBuffer(">>><<< requestMsg: ").append(Formatter.render(requestMsg)).toString());
            LOG.info(new StringBuffer(">>><<< replyMsg: ").append(Formatter.render(replyMsg)).toString());
        }
        
        // Only a provider request received by IFSA is accepted. Any other message is rejected
        // before the reply is touched.
        if (!(requestMsg instanceof IFSAMessage) || !(((IFSAMessage) requestMsg).isProviderRequest())) {
            JMSException jmsE = new JMSException("IFSA usage error QueueSender-009 . See linked error");
            jmsE.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("RequestMessage given as input is not of correct type. This is not the original received request message"));
            throw jmsE;
        }
        
        IFSAMessage fromMsg = (IFSAMessage) requestMsg;
        IFSAMessage toMsg   = (IFSAMessage) replyMsg;
        
        // Stamped before the reply is built or sent. logRBT() uses it as the end of business
        // processing.
        fromMsg.businessProcessingFinishTime = System.currentTimeMillis();
        
        /* 
         * kernel versions before 22 get no compression of the reply.
         */
        cilVersion20 = !Version.isAtLeastVersion("22", 
                fromMsg.getIFSAHeader().getIFSA_Kernel_Version());
        
        // Must be set before checkPayload(), which is the first of several steps that read it.
        serviceImplementation = fromMsg.getServiceImplementation();
        
        // Checked before createReply() so a reply of the wrong kind is rejected before any of its
        // properties are set.
        checkPayload(toMsg);
    
        createReply(fromMsg, toMsg);
        
        // Must run before setJMSProperties(), which derives the gate priority from the header
        // priority value.
        checkPriority(toMsg);
        
        // set all JMS properties necessary to send the message
        setJMSProperties(fromMsg, toMsg);
        
        // Uses super.priority just set by setJMSProperties() and the expiry from the request
        // header.
        ifsaSend(toMsg, fromMsg.getJMSDeliveryMode(), super.priority, fromMsg.getIFSAHeader().getExpiry());
        
        // Runs after ifsaSend() so compression has already been applied and the reply's
        // compression figures are final.
        logRBT(fromMsg, toMsg);
        
        if (LOG.isInfoEnabled())
            LOG.info("<< sendReply");
    }
    
    /**
     * Check the message zones against the configured maximum UDZ length and count.
     * @param msg IFSAMessage to check
     * @throws JMSException 
     */
    private void checkMessageZones(IFSAMessage msg)
            throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(">>> checkMessageZones()");
        
        /* check the message zones for their maximum size */
        try {
            MessageValidator.validateMessageZones( msg.getOutgoingMessageZones(),
                                 IFSACommonConfig.MaxUDZLength,
                                 IFSACommonConfig.MaxUdz);
        } catch (InvalidMessageException imE) {
            // Zone validation errors use the same usage error code as a wrong request message,
            // with the validator text linked.
            JMSException jmsE = new JMSException("IFSA usage error QueueSender-009. See linked error");
            jmsE.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException(imE.getMessage()));
            throw jmsE;
        }
        
        if (LOG.isInfoEnabled()) LOG.info("<<< checkMessageZones");
    }
    
    /**
     * Check the payload
     * @param msg IFSA message to check
     */
    private void checkPayload(IFSAMessage msg)
            throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(">>> checkPayload()");
        
        // Reply format 1 requires a TextMessage and 2 a BytesMessage. Any other value skips the
        // type check.
        int payLoadType = serviceImplementation.getReplyFormat();
        
        // 1: text payload
        if ((1 == payLoadType) && !(msg instanceof TextMessage))
            throw new JMSException("QueueSender-001 Payload type must be text");
        
        // 2: binary payload
        if ((2 == payLoadType) && !(msg instanceof BytesMessage))
            throw new JMSException("QueueSender-002 Payload must be binary");
        
        if (LOG.isInfoEnabled()) LOG.info("<<< checkPayload");
    }
    
    /**
     * Message Priority check and sets the priority in the header.
     * @param msg IFSA message to check the priority for
     */
    private void checkPriority(IFSAMessage msg) throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(">>> checkPriority()");
        
        // A default is filled in only when the service set no priority value; an explicit one is
        // kept.
        if (!msg.getIFSAHeader().hasPriorityValue()) {
            // Priority is not given by the service.
            // Set priority to NORMAL.
            int priorityValue = super.priorityValidator.getPriorityValueRequestReply(PriorityClass.NORMAL);
            
            // set the priority value to the correct value
            msg.getIFSAHeader().setIFSA_PriorityValue(priorityValue);
            
            if (LOG.isInfoEnabled())
                LOG.info(new StringBuffer(">>><<< set priority value to: ").append(priorityValue).toString());
        }
        
        if (LOG.isInfoEnabled()) LOG.info("<<< checkPriority");
    }
    
    /**
     * Check the size of the message and compress the payload if necessary and configured.
     * @param msg IFSA Message to check
     * @throws JMSException
     */
    private void checkSize(IFSAMessage msg) throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(">>> checkSize()");
        
        long msgSize = msg.getPayloadSize();
        
        // An empty payload is always rejected, before any compression or UDZ work.
        if (msgSize == 0) {
            // Message size has to be at least 1 character.
            LOG.warn(">>><<< checkSize() Message payload size is 0");
            throw new JMSException("QueueSender-004 Message size is zero. Message must have at least payload 1");
        }
        
        // compress oversized data if the service allows it
        if ((msgSize > super.systemMaxSize) && serviceImplementation.isCompressionEnabled() && !cilVersion20) {
            try {
                msg.compressData();
                // The size is measured again after compression, and the hard limit below applies
                // to the compressed size.
                msgSize = msg.getPayloadSize();
            } catch (Exception e) {
                super.ifsaEventPI.MessageCompressionError(msg, e.toString());
                // A compression failure aborts the send.
                throw new JMSException(new StringBuffer("QueueSender-011 Compressing oversized data gave error: ").append(e.toString()).toString());
            }
        } else { // Specify the original message was not compressed
            // Overwrites any algorithm value already in the header whenever the payload is left
            // uncompressed.
            msg.getIFSAHeader().setIFSA_Compression_Algorithm("");
        }
        // Hard limit: the send is refused.
        if (msgSize > super.systemMaxSize) {
            super.ifsaEventPI.MessageSizeTooBig(msgSize, super.systemMaxSize, serviceImplementation.getId());
            throw new JMSException(new StringBuffer("QueueSender-010 Message size error: this message size is ").append(msgSize).append(" (maximum allowed: ").append(super.systemMaxSize).append(")").toString());
        }
        // The per-service limit only raises an event and the message is still sent. Example:
        // service maximum 1000, system maximum 4000, payload 2000 gives an event and a send.
        if (msgSize > serviceImplementation.getMaxMessageLength()) {
            super.ifsaEventPI.MessageSizeForThisServiceTooBig(msgSize, serviceImplementation.getMaxMessageLength(), serviceImplementation.getId());
        }
        
        if (LOG.isInfoEnabled()) LOG.info("<<< checkSize");
    }
    
    /** 
     * Copies the necessary header fields from the IFSA request message
     * on the provider to the IFSA reply message
     * @param fromMsg IFSA message received from GWE
     * @param toMsg   IFSA message created by the provider and send to the IFSA IFSA_Reply_Queue
     * @throws JMSException
     */
    private void copyHeader(IFSAMessage fromMsg, IFSAMessage toMsg)
            throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> copyHeader()");
            LOG.info(new StringBuffer(">>><<< fromMsg: ").append(Formatter.render(fromMsg)).toString());
            LOG.info(new StringBuffer(">>><<< toMsg: ").append(Formatter.render(toMsg)).toString());
        }
        
        // A property that fails to copy is logged and skipped, and the remaining properties are
        // still copied.
        for (Enumeration eNum = fromMsg.getPropertyNames(); eNum.hasMoreElements();) {
            try {
                String sTag = (String)eNum.nextElement();
                
                // only copy ifsa_ properties, so skip jms properties
                if (sTag.startsWith("ifsa")) {
                    // The unique id is not copied, so the reply keeps its own. EPZ and UDZ
                    // properties are left out because UDZs are handled by copyUDZ() and setUDZ().
                    if (!sTag.equals("ifsa_unique_id") &&
                        !sTag.startsWith("ifsa_epz_")   &&
                        !sTag.startsWith("ifsa_udz_")) {
                        // Copied values must be Strings; only JMSException is caught here.
                        toMsg.IFSAsetStringProperty(sTag, (String)fromMsg.getObjectProperty(sTag));
                    }
                }
            } catch (JMSException e) {
                LOG.warn(">>><<< copyHeader()", e);
            }
        }
        
        if (LOG.isInfoEnabled()) LOG.info("<<< copyHeader");
    }
    
    /** 
     * Copies the necessary UDZ's from the IFSA request message
     * on the provider to the IFSA reply message
     * @param fromMsg IFSA message received from GWE
     * @param toMsg   IFSA message created by the provider and send to the IFSA IFSA_Reply_Queue
     * @throws JMSException
     */
    private void copyUDZ(IFSAMessage fromMsg, IFSAMessage toMsg)
            throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> copyUDZ()");
            LOG.info(new StringBuffer(">>><<< fromMsg: ").append(Formatter.render(fromMsg)).toString());
            LOG.info(new StringBuffer(">>><<< toMsg: ").append(Formatter.render(toMsg)).toString());
        }
        
        IFSAUDZ incomingUdz = fromMsg.getIncomingUDZObject();
        IFSAUDZ outgoingUdz = toMsg.getOutgoingUDZObject();
        
        // Non-String keys are skipped.
        for (Iterator iter = incomingUdz.keySet().iterator(); iter.hasNext();) {
            Object key = iter.next();
            if (key instanceof String) {
                // if key of incomingUdz is equal to one of the already set 
                // outgoingUdz's set by the Provider then it will NOT be copied
                if (!outgoingUdz.containsKey(key)) {
                    try {
                        // An invalid UDZ aborts the reply with a JMSException linking the cause.
                        outgoingUdz.setUDZ((String)key, (String) incomingUdz.get(key));
                    } catch (InvalidMessageAttributesException imaE) {
                        JMSException jmsE = new JMSException("UDZ exception");
                        jmsE.setLinkedException(imaE);
                        throw jmsE;
                    }
                }
            }
        }
        
        if (LOG.isInfoEnabled()) LOG.info("<<< copyUDZ");
    }
    
    /**
     * Initialize the header of the reply message
     * @param fromMsg   IFSA Request message received from GWE
     * @param toMsg     IFSA Reply message send to GWE
     */
    private void initHeader(IFSAMessage fromMsg, IFSAMessage toMsg)
            throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> initHeader()");
            LOG.info(new StringBuffer(">>><<< fromMsg: ").append(Formatter.render(fromMsg)).toString());
            LOG.info(new StringBuffer(">>><<< toMsg: ").append(Formatter.render(toMsg)).toString());
        }
        
        // create a short cut to the header of the fromMsg (request message) and toMsg (reply)
        IFSAHeader fromMsgHdr = fromMsg.getIFSAHeader();
        IFSAHeader toMsgHdr = toMsg.getIFSAHeader();
        
        // The reply goes back to the request's source.
        toMsg.IFSAsetStringProperty("ifsa_destination", fromMsgHdr.getIFSA_Source());
        
        String serviceRequested = IFSAServiceName.changeURI(fromMsgHdr.getIFSA_Destination(), IFSAConstants.URIVersions.URI_V21);
        
        // The source becomes "<applicationName>#<service>", for example "P1#X" for application P1
        // and service X. A null name gives "null#X".
        toMsgHdr.setIFSA_Source(new StringBuffer(String.valueOf(applicationName)).append("#").append(serviceRequested).toString());
        
        // The hop count is reset to three spaces.
        toMsg.IFSAsetStringProperty("ifsa_hop_count", "   ");
        
        // set BIF information from original request message
        if (fromMsg.getIFSAHeader().hasBIF())
            setBIF(fromMsg, toMsg);
        
        if (LOG.isInfoEnabled()) LOG.info("<<< initHeader");
    }

    /**
     * Set the obligatory fields in a BIF to the reply message
     * @param fromMsg
     * @param toMsg
     * @throws JMSException
     */
    private void setBIF(IFSAMessage fromMsg, IFSAMessage toMsg)
            throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> setBIF()");
            LOG.info(new StringBuffer(">>><<< fromMsg: ").append(Formatter.render(fromMsg)).toString());
            LOG.info(new StringBuffer(">>><<< toMsg: ").append(Formatter.render(toMsg)).toString());
        }
        
        String bifId = fromMsg.getBifName();
        // a non-null bifName means there is a BIF on the request
        if (bifId != null) {
            BIFGenerator bifGenerator = new BIFGenerator();
            byte[] btcData = fromMsg.getIFSAHeader().getIFSA_BtcData();
            
            BIF requestBif = new BIF(
                    bifId,
                    fromMsg.getIFSAHeader().getIFSA_BifType(),
                    btcData);
            
            BIF bif = bifGenerator.propagateReply(requestBif);
            
            toMsg.getIFSAHeader().setIFSA_BifId(bif.getId());
            toMsg.getIFSAHeader().setIFSA_BifType(bif.getLoggingType());
            // The generated BTC is used only when the provider has not set BTC data itself.
            if (toMsg.getBtcData() == null && bif.getBtc() != null)
                toMsg.getIFSAHeader().setIFSA_BtcData(bif.getBtc());
        }
        
        if (LOG.isInfoEnabled()) LOG.info("<<< setBIF");
    }

    /**
     * Set the JMS information of the reply message
     * @param fromMsg   IFSA Request message received from GWE
     * @param toMsg     IFSA Reply message send to GWE
     */
    private void setJMSProperties(IFSAMessage fromMsg, IFSAMessage toMsg)
            throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> setJMSProperties()");
            LOG.info(new StringBuffer(">>><<< fromMsg: ").append(Formatter.render(fromMsg)).toString());
            LOG.info(new StringBuffer(">>><<< toMsg: ").append(Formatter.render(toMsg)).toString());
        }
        
        // The reply is correlated to the request's message id.
        toMsg.IFSAsetJMSCorrelationID(fromMsg.getJMSMessageID());
        if (toMsg instanceof BytesMessage)
            toMsg.IFSAsetStringProperty("JMS_IBM_Character_Set", "UTF8");
        
        // JMS-IBM_Msgtype must be set MANDATORY
        toMsg.IFSAsetIntProperty("JMS_IBM_MsgType", 2);
        
        toMsg.setJMSExpiration(fromMsg.getJMSExpiration());
        
        // super.priority is stored on the sender and passed to ifsaSend() by sendReply().
        super.priority = super.priorityValidator.getGatePriority(toMsg.getIFSAHeader().getIFSA_PriorityValue());
        
        if (LOG.isInfoEnabled()) LOG.info("<<< setJMSProperties");
    }

    /**
     * Put the outgoing User Defined Zone on the message properties
     * @param msg IFSA Message to set the properties on
     * @throws JMSException
     */
    private void setUDZ(IFSAMessage msg) throws JMSException {
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> setUDZ()").append(Formatter.render(msg)).toString());
        
        // UDZ
        IFSAUDZ udz = msg.getOutgoingUDZObject();
        // No outgoing UDZ object means no UDZ properties are set.
        if (udz != null) {
            for (Iterator iterUdz = udz.keySet().iterator(); iterUdz.hasNext();) {
                String key = (String) iterUdz.next();
                String value = (String) udz.get(key);
                
                // Key "abc" becomes property "ifsa_udz_abc". copyHeader() skips properties with
                // this prefix.
                msg.IFSAsetStringProperty(new StringBuffer("ifsa_udz_").append(key).toString(), value);
            }
        }
        
        if (LOG.isInfoEnabled()) LOG.info("<<< setUDZ");
    }

    private void logBIF(IFSAMessage msg) {
        if (LOG.isInfoEnabled()) LOG.info(">>> logBIF()");
        
        try {
            int kindCode = msg.getIFSAHeader().getIFSA_BifType();
            
            String kind = null;
            // BIF type 2 logs as "T" and 1 as "C". Any other type writes no log entry.
            if (kindCode == BIF.BIF_LOGGING_TRANSACTION)
                kind = "T";
            else if (kindCode == BIF.BIF_LOGGING_CONTEXT)
                kind = "C";
            
            if (kind != null) {
                BIFLogEntry entry = new BIFLogEntry(serviceImplementation.getId(),
                        msg.getIFSAHeader().getIFSA_PriorityValue(),
                        "P",
                        msg.getBifName(),
                        kind);
                LogPIFactory.getLogPI().logEntry(entry);
            }
        } catch (JMSException e) {
            LOG.warn(">>><<< logBIF()", e);
        }
        
        if (LOG.isInfoEnabled()) LOG.info("<<< logBIF");
    }

    /***
     * Calculate RBT, and create a RBT Log Entry and pass that to the LogPIFactory.
     * Implementation note: can only be called AFTER all processing, including compression, 
     * is complete for both the request and reply messages.
     * @param requestMsg
     * @param replyMsg
     */
    private void logRBT(IFSAMessage requestMsg, IFSAMessage replyMsg)
    {
        if (LOG.isInfoEnabled()) LOG.info(">>> logRBT()");

        // Example: start 1000, finish 1250 and reply compression time 30 give 220.
        long elapsedTime = requestMsg.getBusinessProcessingFinishTime() - requestMsg.getBusinessProcessingStartTime();
        // Subtract compression work from RBT.
        elapsedTime -= replyMsg.getCompressionTime();

        boolean replyCompressed = false;
        boolean requestCompressed = false;
        long replySize = 0;
        long requestSize = 0;
        IFSAHeader requestHdr = requestMsg.getIFSAHeader();
        IFSAHeader replyHdr = replyMsg.getIFSAHeader();
        try {
            requestCompressed = requestHdr.isCompressed();
            // For a compressed message the original length is logged, so both sizes are
            // uncompressed sizes.
            if (requestCompressed) {
                requestSize = requestHdr.getIFSA_Original_length();
            }
            else {
                requestSize = requestMsg.getPayloadSize();
            }

            replyCompressed = replyHdr.isCompressed();
            if (replyCompressed) {
                replySize = replyHdr.getIFSA_Original_length();
            }
            else {
                replySize = replyMsg.getPayloadSize();
            }

            int requestPriorityValue;
            if (requestHdr.hasPriorityValue()) {
                requestPriorityValue = requestHdr.getIFSA_PriorityValue();
            } else {
                // This is the same NORMAL default checkPriority() applies to replies.
                requestPriorityValue = super.priorityValidator.getPriorityValueRequestReply(PriorityClass.NORMAL);
            }

            LogPIFactory.getLogPI().logEntry(
                    new ReplyBusinessTimeLogEntry(serviceImplementation.getId(),
                            requestPriorityValue,
                            elapsedTime, requestSize, replySize,
                            requestCompressed, replyCompressed,
                            requestMsg.getCompressionRatio(), replyMsg.getCompressionRatio(),
                            requestMsg.getCompressionTime(), replyMsg.getCompressionTime()));            
        } catch (JMSException e) {
            LOG.warn(">>><<< logRBT()", e);
        }
        if (LOG.isInfoEnabled()) LOG.info("<<< logRBT");
    }    
}
