package com.brarerix.ifsa;

import com.ibm.mq.MQException;
import com.brarerix.ifsa.bai.ServiceUsage;
import com.brarerix.ifsa.internal.BIF;
import com.brarerix.ifsa.internal.BIFData;
import com.brarerix.ifsa.internal.BIFGenerator;
import com.brarerix.ifsa.internal.InvalidMessageException;
import com.brarerix.ifsa.internal.InvalidPriorityException;
import com.brarerix.ifsa.internal.MessageValidator;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.BIFLogEntry;
import com.brarerix.ifsa.logpi.api.entry.SlotReleasedLogEntry;
import com.brarerix.ifsa.trace.Formatter;

import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * Implements the IFSA extension to the JMS Queue Sender for request/reply
 * messages. It implements the send methods in which the special IFSA messages
 * must be sent to an IFSA Server. Note that the send methods which specify a
 * destination queue or delivery settings are not supported and always throw.
 */

public class  IFSARequestorRRQueueSender extends IFSAQueueSender {

  	// Class Variables
	private static final Logger LOG = Logger
						.getLogger(IFSARequestorRRQueueSender.class);

	protected ServiceUsage serviceUsage;

    protected int serviceMaxSize;

    private boolean bifPropagated = false;

	/**
	 * Constructor of the IFSARequestorRRQueueSender class.
	 *
     * @param mqqSender
     *            is the queue sender class that we use as base class.
     * @param ifsa_event
     *            instance of the IFSAEvent
     * @param ifsaRelatedQ
     *            destination queue to which messages must be sent
	 *
	 */
	public  IFSARequestorRRQueueSender (QueueSender mqqSender,
										IFSAEventPI ifsa_event,
										IFSARequestQueue ifsaRelatedQ) {
		super (mqqSender,ifsa_event, ifsaRelatedQ);

		if (LOG.isInfoEnabled()) {
			LOG.info(">> IFSARequestorRRQueueSender("+mqqSender+ ", "+
							                       ifsa_event+ ", "+
			                                       ifsaRelatedQ+ ")");
		}
		serviceUsage = ifsaRelatedQ.getServiceDefinition();
		// Request/reply messages from this sender are always non-persistent; the send(msg,
		// delivery, ...) overloads that could change this always throw.
		super.deliveryMode = DeliveryMode.NON_PERSISTENT;
        serviceMaxSize = serviceUsage.getMaxMessageLength();
        // The queue reports this limit as a long and it is narrowed to int here. checkSize
        // compares every payload against it before anything is sent.
        super.systemMaxSize = (int)ifsaRelatedQ.getBaicnfMaxRRLength();

		if (LOG.isInfoEnabled()) {
			LOG.info("<< IFSARequestorRRQueueSender");
		}
	}

    private void ifsaSend(IFSAMessage msg,
                          int deliveryMode,
                          int priority,
                          long timeToLive)
                                            throws JMSException {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> ifsaSend()");
			LOG.info(">>><<< msg: "          + Formatter.render(msg));
			LOG.info(">>><<< deliveryMode: " + deliveryMode);
			LOG.info(">>><<< priority: "     + priority);
			LOG.info(">>><<< timeToLive: "   + timeToLive);
		}

		try {
			// Size is checked first because checkSize may compress the payload, and the compressed
			// size is what must fit.
			checkSize(msg);
			setUDZ(msg);
            setEPZ(msg);
			// Validation runs only after setUDZ and setEPZ have written to the message.
			checkMessageZones(msg);
            msg.getIFSAHeader().setAuthorised(
                                            serviceUsage.isAuthorisationNeeded());
            msg.getIFSAHeader().setExpiry(timeToLive);

            // --------------- Set the IFSA_Service_Name property ---------------
            if (super.ifsaDestinationQ instanceof IFSARequestQueue) {
               IFSARequestQueue iRequestQ = (IFSARequestQueue)super.ifsaDestinationQ;
	           msg.setRequestIFSAServiceName(iRequestQ.getServiceName());
            }

			// Header fields must all be set before this call; nothing written to the message
			// afterwards reaches the queue.
			super.qSender.send(msg.getObjectToBeSend(),
							   deliveryMode,
							   priority,
							   timeToLive);
			// These steps run only after a successful send, so a failed send never registers
			// request data or logs a BIF.
			msg.businessProcessingStartTime = System.currentTimeMillis();
            msg.setServiceUsage(serviceUsage);
            ApplicationUtilities.getInstance().addRequestData(msg);
			if (msg.getIFSAHeader().hasBIF() ) {
				logBIF(msg);
			}

		} catch (JMSException jmsE) {
			boolean eventSent = false;
			String serviceId = serviceUsage.getId();
			Exception linkedEx = jmsE.getLinkedException();
			if (linkedEx != null) {
				// A linked MQ reason code 2053 is reported as a local capacity overflow event.
				// Every other JMSException is reported as a send exception. Either way the
				// original exception is rethrown.
				if (linkedEx          instanceof MQException &&
					((MQException)linkedEx).reasonCode == MQException.MQRC_Q_FULL) {

	                super.ifsaEventPI.LogException(EventConstants.LOCAL_CAPACITY_OVERFLOW,
											 "Failed to send message",
											 serviceId);
					eventSent = true;;
				}
			}
			if (!eventSent) {
				String exceptionMessage = jmsE.toString();
				exceptionMessage +=  " Linked Exception: " + linkedEx;
	            super.ifsaEventPI.LogSendException(serviceId,
										   exceptionMessage);
			}
			throw jmsE;
		}
		if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< Message sent: " + Formatter.render(msg));
			LOG.info("<<< ifsaSend");
		}
    }

    /**
     * Checks payload and send complete ifsamessage to the sendingQueue
     * The delivery_mode, priority and ttl are set from defaults. (they may not
     * be set in send(msg) call).
     *
     *	@param message
     *          must be IFSAMessage.
     *
	 *
     *	@throws JMSException
     *
     */
    public void send(Message message) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> send() " + Formatter.render(message));
		}

		IFSARequestorReplyQueue ifsaRequesterReplyQ= null;
		try {
	        if (!(message instanceof IFSAMessage)) {
	            JMSException e = new JMSException("IFSA usage error "+
			                                      "QueueRequestorSender-001. "+
									              "See linked error");
	            e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("This message is not a valid IFSA Message"));
	            throw e;
	        }

			IFSAMessage ifsaMsg = (IFSAMessage) message;
			// The reply-to destination must be an IFSARequestorReplyQueue. Without a reply queue a
			// request/reply message is rejected.
			ifsaRequesterReplyQ =(IFSARequestorReplyQueue)ifsaMsg.getJMSReplyTo();

	        if (ifsaRequesterReplyQ == null) {
	            JMSException e = new JMSException("IFSA usage error "+
	                                              "QueueSender-007. "+
									              "See linked error");
	            e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("The Reply Queue is not specified. "+
	                                          "A Request/Reply message cannot "+
	                                          "be sent without a valid reply queue"));
	            throw e;
	        }
	        // The reply queue carries the IFSA suffix only for the duration of this send. The
	        // finally block restores it even when a later step throws.
	        ifsaRequesterReplyQ.setIFSAExtention();
	        ifsaMsg.getIFSAHeader().setIFSA_Destination(serviceUsage.getDestinationService());

			// Order matters: setPriority stores the gate priority in super.priority, which is read
			// as the ifsaSend argument below.
			checkPayload(ifsaMsg);
			if (!bifPropagated) {
				setBIF(ifsaMsg);
			}
			setPriority(ifsaMsg);

            ifsaSend(ifsaMsg,
					 super.deliveryMode,
					 super.priority,
					 ((IFSARequestQueue)super.ifsaDestinationQ).getExpiry());
		} finally {
			// Null only when the message was rejected before a reply queue was obtained, so there
			// is nothing to reset.
			if (ifsaRequesterReplyQ != null) {
				ifsaRequesterReplyQ.resetIFSAExtention();
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< send");
		}
	}

    /**
     * Checks payload and send complete ifsamessage to the sendingQueue	The
     * delivery_mode, priority and timeToLive will be set from defaults. (they
     * may not be set in send(msg) call).
     *
     * @param request	Message to be sent
     * @param incomingRequest	the incoming request whose BIF is propagated, or null
	 *
     */
    public void send(Message request, Message incomingRequest)
                                            throws JMSException {

		if (LOG.isInfoEnabled()) {
			if (LOG.isInfoEnabled()) {
				LOG.info(">>> send()");
			}
			LOG.info(">>><<< request: "      + Formatter.render(request));
			LOG.info(">>><<< incomingRequest: " + Formatter.render(incomingRequest));
		}

		IFSAMessage  ifsaRequestMsg = (IFSAMessage) request;
		IFSAHeader   ifsaRequestHdr =  ifsaRequestMsg.getIFSAHeader();
		BIF bif;
		BIFGenerator bifGenerator = new BIFGenerator();

		// Get the BIF from the incoming request IFSAMessage if one was given
        BIFData bifData = new BIFData(
                                        ifsaRequestMsg.getBifName(),
                                        serviceUsage.getId(),
                                        ApplicationUtilities.getInstance().getApplication().getId(),
                                        ifsaRequestHdr.getIFSA_BtcData(),
                                        serviceUsage.getBifLoggingType());
 		// With no incoming message a fresh BIF is generated. Otherwise the incoming BIF is
 		// propagated, and an empty BIF is used when the incoming header carries none.
 		if (incomingRequest == null) {
			bif =bifGenerator.generate(bifData);
		} else {
			IFSAMessage ifsaIncomingMsg = (IFSAMessage) incomingRequest;
			IFSAHeader  ifsaIncomingHdr = ifsaIncomingMsg.getIFSAHeader();
			BIF  incomingBif;
			if (ifsaIncomingHdr.hasBIF()) {
				incomingBif = new BIF(ifsaIncomingMsg.getBifName(),
										  ifsaIncomingHdr.getIFSA_BifType(),
										  ifsaIncomingHdr.getIFSA_BtcData());
			} else {
				incomingBif =new BIF();
			}
			bif = bifGenerator.propagateRequest(incomingBif,
												bifData);
		}
		/* Set the (new) BIF Id in the request */
		ifsaRequestHdr.setIFSA_BifId(bif.getId());
		ifsaRequestHdr.setIFSA_BifType(bif.getLoggingType());
		/* Send the request */
		bifPropagated = true;
		try {
			send(request);
		} finally {
			bifPropagated = false;
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< send");
		}
    }


    /**
     * Sends the message.
     * This function has been disabled because for IFSA it doesn't make sense to
     * set the delivery; priority & tTL
     *
     * @param msg
     *          must be IFSAMessage.
     *
     * @param delivery
     *          The delivery mode for this message.
     * @param priority
     *          The message priority level (0-9)
     * @param timeToLive
     *          The message's lifetime in milliseconds,  0 if unclimited
     *
     * @throws JMSException
     *
     */
    public void send (Message msg,
                      int delivery,
                      int priority,
                      long timeToLive) throws JMSException {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< send()");
			LOG.info(   ">>><<< msg: "        + Formatter.render(msg));
			LOG.info(   ">>><<< deliveryMode\t: " + delivery);
			LOG.info(   ">>><<< priority\t\t: "   + priority);
			LOG.info(   ">>><<< timeToLive\t\t: " + timeToLive);
		}
		JMSException e = new JMSException("IFSA usage error "+
			                              "QueueSender-003. "+
		                                  "See linked error");
		e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException(
						"IFSA does not allow to specify delivery,priority & "+
						"timetolive. Use send(message) function instead. "+
						"<Optionally use setJMSExpiration >"));
		// Always throws; delivery mode, priority and expiry come from the sender and the request
		// queue.
		throw e;

    }

    /**
     * Sends the message To the destination specified. This function has been
     * disabled because for IFSA it doesn't make sense to set the destination of
     * the message.
     *
     * @param queue
     *          the destination queue.
     * @param msg
     *          The message to be sent.
     *
     * @throws JMSException
     *
     */
    public void send(Queue queue, Message msg ) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< send()");
			LOG.info(   ">>><<< queue: "      + queue);
			LOG.info(">>><<< msg: " + Formatter.render(msg));
		}
		JMSException e = new JMSException("IFSA usage error QueueSender-005. "+
		                                  "See linked error");
		e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException(
						"IFSA does not allow runtime changes of Queue "));
		// Always throws; the destination is fixed at construction.
		throw e;

    }

    /**
     * Sends to the specified destination. <code>
     * queue.send(Queue,message)</code> is the same as: <code>
     * queue.send(Queue,message,queue.getDeliveryMode(),queue.getPriority(),
     * queue.getTimeToLive()) </code>
     * This function has been disabled because for IFSA it doesn't make sense to
     * set the destination of the message.
     *
     * @param queue
     *          the destination queue.
     * @param msg
     *          The message to be sent.
     * @param delivery
     *          The delivery mode for this message.
     * @param priority
     *          The message priority level (0-9)
     * @param timeToLive
     *          The message's lifetime in milliseconds,  0 if unclimited
     *
     * @throws JMSException
     *
     */
    public void send (Queue queue, Message msg, int delivery, int priority,
                         long timeToLive) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< send()");
			LOG.info(   ">>><<< queue: "      + queue);
			LOG.info(   ">>><<< msg: "        + Formatter.render(msg));
			LOG.info(   ">>><<< deliveryMode\t: " + delivery);
			LOG.info(   ">>><<< priority\t\t: "   + priority);
			LOG.info(   ">>><<< timeToLive\t\t: " + timeToLive);
		}
		JMSException e = new JMSException("IFSA usage error QueueSender-003. "+
		                                  "See linked error");
		e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException(
						   "IFSA does not allow to specify delivery,priority & "+
						   "timetolive. Use send(queue,message) function "+
						   "instead "));
		// Always throws, like the other overloads that take a destination or delivery settings.
		throw e;
    }

    /**
     * Closes queuesender
     * and logs the release of the service slot
     *
     * @throws JMSException
     *
     */
    public void close() throws JMSException {
        // If super.close() throws, the slot release is not logged.
        super.close();
  		if (LOG.isInfoEnabled()) {
  			LOG.info(">>><<< close()");
  		}
        LogPIFactory.getLogPI().logEntry(new SlotReleasedLogEntry(serviceUsage.getId()));
    }

    /**
     * Reads outgoing MessageZones from the message and checks them on count & length.
     *
     *	@param	msg		  Outgoing IFSA message
     *
     */
    private void checkMessageZones(IFSAMessage msg) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> checkMessageZones()");
		}
        try {
            MessageValidator.validateMessageZones(msg.getOutgoingMessageZones(),
		                                   IFSACommonConfig.MaxUDZLength,
		                                   IFSACommonConfig.MaxUdz);
        } catch (InvalidMessageException imE) {
			JMSException jmsE = new JMSException(
						"IFSA usage error QueueSender-009. See linked error");
			jmsE.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException(imE.getMessage()));
			throw jmsE;
        }
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< checkMessageZones");
		}
    }

    /**
     * The service's message format decides the required JMS type: 1 needs a TextMessage, 2 a
     * BytesMessage. Any other format value accepts either type.
     */
    private void checkPayload(IFSAMessage msg)
                                       throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> checkPayload()");
		}
		int payLoadType = serviceUsage.
									  getMessageFormat();
		// 1 = text payload, 2 = binary payload
		if (1 == payLoadType &&
			!(msg instanceof TextMessage)) {

			throw new JMSException("QueueSender-001 Payload type must be text");
		}
		if (2 == payLoadType &&
			!(msg instanceof BytesMessage)) {

			throw new JMSException("QueueSender-002 Payload must be binary");
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< checkPayload");
		}
    }

    private void checkSize(IFSAMessage msg) throws JMSException {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> checkSize()");
        }

        long msgSize = msg.getPayloadSize();
        // An empty payload is always rejected, whatever the limits.
        if (msgSize == 0) {
            LOG.warn(  ">>><<< checkSize() "+
                       "Message payload size is 0");
            throw new JMSException (
                      "QueueSender-004 Message size is zero. "+
                      "Message must have at least payload 1");
        }
        // Compression is tried only for payloads above the system limit, and only when the service
        // enables it. The size is then measured again.
        if (msgSize > super.systemMaxSize ) {
            if (serviceUsage.isCompressionEnabled()) {
                try {
                    msg.compressData();
                    msgSize = msg.getPayloadSize();
                } catch (Exception e) {
                    super.ifsaEventPI.MessageCompressionError(msg,e.toString());
                    throw new JMSException(
                          "QueueSender-011 Compressing oversized data gave "+
                          "error: "+e.toString());
                }
            }
        }

        // Above the system limit the send fails. Above only the service limit it is reported as an
        // event and the send continues. For example, with a system limit of 4096 and a service
        // limit of 2048, a 3000-byte payload is reported and sent. A 5000-byte payload that cannot
        // be compressed below 4096 is rejected.
        if (msgSize > super.systemMaxSize) {
            super.ifsaEventPI.MessageSizeTooBig(msgSize, super.systemMaxSize, serviceUsage.getId());

            throw new JMSException(
                  "QueueSender-010 Message size error: this message size is "+
                  msgSize+
                  " (maximum allowed: "+super.systemMaxSize+
                  ")");
        } else if (msgSize > serviceMaxSize) {
            super.ifsaEventPI. MessageSizeForThisServiceTooBig(msgSize, serviceMaxSize, serviceUsage.getId());
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< checkSize");
        }
    }

	/**
	 * The BIF id and logging type are written to the header on every send(Message) call.
	 */
	private void setBIF(IFSAMessage msg) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> setBIF() " + Formatter.render(msg));
		}
		BIF bif = null;
		BIFGenerator bifGenerator = new BIFGenerator();
		BIFData bifData = new BIFData(msg.getBifName(),
									  serviceUsage.getId(),
									  ApplicationUtilities.getInstance().getApplication().getId(),
									  msg.getIFSAHeader().getIFSA_BtcData(),
									  serviceUsage.getBifLoggingType(),
									  msg.isBifSetByBusinness());
		bif = bifGenerator.generate(bifData);
		msg.getIFSAHeader().setIFSA_BifId(bif.getId());
		msg.getIFSAHeader().setIFSA_BifType(bif.getLoggingType());
		// The business flag is cleared after use, so resending the same message does not carry it
		// over.
		msg.setBifSetByBusinness(false);
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< setBIF");
		}
	}

    /**
     * Fills the Extended Parameter Zone with the value given by the application
     *
     * @param	msg		message
     */
    private void setEPZ(IFSAMessage msg) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> setEPZ() " + Formatter.render(msg));
		}

        // Every entry of the request queue's extended parameter zone is copied onto the message. A
        // null map adds nothing.
        if (super.ifsaDestinationQ instanceof IFSARequestQueue) {
            Map epz = ((IFSARequestQueue)super.ifsaDestinationQ).getExtendedParameterZone();

            if (epz != null) {
                Iterator iterEpz = epz.keySet().iterator();
                while (iterEpz.hasNext()) {
                    String key = (String)iterEpz.next();
                    String value = (String)epz.get(key);
                    msg.setEpzValues(key, value);
                }
            }
        }
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< setEPZ");
		}
    }

	private void setPriority(IFSAMessage msg) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> setPriority() " + Formatter.render(msg));
		}
		/* The priority class is always taken from the message */
		try {
            // The priority class always comes from the message and is validated against this
            // service. An invalid class becomes a JMSException with the cause linked.
            super.priorityClass = msg.getPriorityClass();
            super.priorityValue = super.priorityValidator.
							validateRequestReply(serviceUsage.getId(),
												 super.priorityClass);
            msg.getIFSAHeader().setIFSA_PriorityValue(super.priorityValue);
		} catch (InvalidPriorityException ipE) {
			JMSException jmsE = new JMSException(
						"Invalid Priority error: " + ipE);
			jmsE.setLinkedException(ipE);
			throw jmsE;
		}
		// The gate priority is derived from the validated priority value and becomes the JMS
		// priority used by send(Message).
		super.priority =
			super.priorityValidator.getGatePriority(super.priorityValue);
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< setPriority");
		}
	}

    /**
     * Fills the user defined zone (UDZ) with the key value given by
     * the application
     *
     * @param	msg		message
     */
    private void setUDZ(IFSAMessage msg) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> setUDZ() "+ Formatter.render(msg));
		}

		IFSAUDZ udz =msg.getOutgoingUDZObject();
        if (udz != null){
            Iterator iterUdz = udz.keySet().iterator();
            while (iterUdz.hasNext()) {
                String key = (String)iterUdz.next();
                String value = (String)udz.get(key);
                // Each UDZ key becomes a string property with the prefix "ifsa_udz_". For example,
                // key "ref" is sent as property "ifsa_udz_ref".
                msg.getMsg().setStringProperty("ifsa_udz_"+ key, value);
             }
        }
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< setUDZ");
		}
    }

	/**
	 * Generates a BIFLogEntry and writes it through the LogPI
	 */

	private void logBIF(IFSAMessage msg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> logBIF()");
		}
		try {
			// Only BIF types 1 and 2 produce a log entry; any other type is skipped.
			int kindCode = msg.getIFSAHeader().getIFSA_BifType();
			String kind = null;
			if (kindCode == BIF.BIF_LOGGING_TRANSACTION) {
				kind = "T";
			} else if (kindCode == BIF.BIF_LOGGING_CONTEXT) {
				kind = "C";
			}

			if (kind != null) {
				BIFLogEntry entry = new BIFLogEntry(
									serviceUsage.getId(),
									msg.getIFSAHeader().getIFSA_PriorityValue(),
									"S",
									msg.getBifName(),
									kind);
			LogPIFactory.getLogPI().logEntry(entry);
			}
		} catch (JMSException e) {
			// This runs after the message was already sent, so a failure while logging is only
			// warned about and not rethrown.
			LOG.warn(">>><<< logBIF()",e);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< logBIF");
		}
	}
}
