/*
 * Sends fire-and-forget requests for one service over a JMS queue sender, using the service
 * profile that the request queue holds. The constructor copies the profile and size limits from
 * the queue and fixes persistent delivery with expiry 0. send(Message) rejects the wrong kinds of
 * message, sets the destination service and message type, checks the payload format, adds a BIF
 * unless one was already propagated, and derives the priority. It then hands off to ifsaSend,
 * which checks size (compressing if the service allows), copies the UDZ and EPZ into the message,
 * validates the zones, sends, and logs. send(Message, Message) builds the BIF from an incoming
 * request and then goes through send(Message), using the bifPropagated flag to keep that BIF.
 */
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
import com.brarerix.ifsa.logpi.api.entry.FireForgetThroughputLogEntry;
import com.brarerix.ifsa.logpi.api.entry.SlotReleasedLogEntry;
import com.brarerix.ifsa.trace.Formatter;

import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSender;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * IFSA specific class, representing an outgoing REQUESTOR FIRE AND FORGET queue sender.
 * 
 */
public class IFSARequestorFFQueueSender extends IFSAQueueSender {
	
	private static final Logger LOG = Logger.getLogger(IFSARequestorFFQueueSender.class);

    /**
     * Service profile read from the request queue at construction. The queue's service profile
     * must be set before this sender is built, or the constructor fails on
     * serviceUsage.getMaxMessageLength().
     */
    protected ServiceUsage serviceUsage;
    /**
     * Per-service size limit; exceeding it only raises an event in checkSize, whereas exceeding
     * systemMaxSize rejects the message.
     */
    protected int serviceMaxSize;    

    /**
     * True only while send(Message, Message) delegates to send(Message), so setBIF does not
     * replace the BIF propagated from the incoming request; the finally block there resets it.
     */
    private boolean bifPropagated = false;
    
    /**
     * Constructor of class IFSARequestorFFQueueSender
     * @param QueueSender   Reference to a JMS queueSender
     * @param EventPI   Reference to an EventPI
     * @param Queue    Reference to an IFSARequestQueue
     */
    public IFSARequestorFFQueueSender(QueueSender qSender, IFSAEventPI eventPI, IFSARequestQueue ifsaRequestQ) {
       super(qSender, eventPI, ifsaRequestQ);
       
		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">> IFSARequestorFFQueueSender(").append(qSender).append(", ").append(eventPI).append(", ").append(ifsaRequestQ)); 
		}
       // An expiry of 0 is passed to the JMS send as timeToLive, which JMS treats as no expiry.
       // The system limit is the BAI_CNF fire-and-forget length, stored as int on the queue, so
       // the narrowing cast loses nothing.
       serviceUsage = ifsaRequestQ.getServiceDefinition();
       super.expiry = 0L;
       super.deliveryMode = DeliveryMode.PERSISTENT;
       serviceMaxSize = serviceUsage.getMaxMessageLength();
       super.systemMaxSize = (int)ifsaRequestQ.getBaicnfMaxFFLength();
       
		if (LOG.isInfoEnabled()) {
	        LOG.info("<< IFSARequestorFFQueueSender"); 
		}
    }

    /**
     * Sends the IFSA message to its destination.
     * @param IFSAMessage  IFSA message
     * @param deliveryMode  JMS deliveryMode DeliveryMode.PERSISTENT or DeliveryMode.NON_PERSISTENT
     * @param priority      JMS message priority.
     * @param timeToLive    Message time to live.
     * @throws JMSException
     */
    private void ifsaSend(IFSAMessage msg, int deliveryMode, int priority, long timeToLive) throws JMSException {
	
		if (LOG.isInfoEnabled()) {
	        LOG.info(">>> ifsaSend()"); 
	        LOG.info(new StringBuffer(">>><<< msg: ").append(Formatter.render(msg))); 
	        LOG.info(new StringBuffer(">>><<< deliveryMode: ").append(deliveryMode));
	        LOG.info(new StringBuffer(">>><<< priority: ").append(priority));
	        LOG.info(new StringBuffer(">>><<< timeToLive: ").append(timeToLive));
		}

        // Every JMSException in this block goes through the catch, including size and zone check
        // failures, so validation errors also raise a send event before being rethrown.
        try{

            // Size is checked first because checkSize may compress the payload; the zones are
            // validated only after the UDZ and EPZ have been copied into the message.
            checkSize(msg);
        	setUDZ(msg);
        	setEPZ(msg);
            checkMessageZones(msg);
            msg.getIFSAHeader().setAuthorised(serviceUsage.isAuthorisationNeeded());
            // The header expiry mirrors the JMS timeToLive, which is super.expiry (0 from the
            // constructor unless changed in the superclass).
            msg.getIFSAHeader().setExpiry(timeToLive);
            if (super.ifsaDestinationQ instanceof IFSARequestQueue)
            {
                // The service name is added only when the destination is an IFSARequestQueue;
                // other destinations are sent without it.
                msg.setRequestIFSAServiceName(((IFSARequestQueue)super.ifsaDestinationQ).getServiceName());
            }
    	    super.qSender.send(msg.getObjectToBeSend(), deliveryMode, priority, timeToLive);
    	    // Logging happens only after a successful send, and logBIF and logFFT catch their own
    	    // JMSExceptions, so a logging failure never reports an already sent message as failed.
    	    if (msg.getIFSAHeader().hasBIF()) {
	            logBIF(msg);
    	    }
            logFFT(msg);
            
        }catch(JMSException jmsE){
            boolean eventSent = false;
            String serviceId = serviceUsage.getId();
            Exception cause = jmsE.getLinkedException();
            // A linked MQException with reason code MQRC_Q_FULL becomes a LOCAL_CAPACITY_OVERFLOW
            // event. Every other failure, including one with no linked exception, goes to
            // LogSendException with the cause appended, for example "... Linked Exception: null".
            if ((cause!=null) && (cause instanceof MQException) && (((MQException)cause).reasonCode == MQException.MQRC_Q_FULL)){
                super.ifsaEventPI.LogException(EventConstants.LOCAL_CAPACITY_OVERFLOW, "Failed to send message", serviceId);
                eventSent = true;
            } 
            if (!eventSent) {
            	String exceptionMessage = jmsE.toString();
            	exceptionMessage = new StringBuffer(exceptionMessage).append(" Linked Exception: ").append(cause).toString();
                super.ifsaEventPI.LogSendException(serviceId, exceptionMessage);
            }
            // The original exception is rethrown after the event, so the caller still sees the
            // failure.
            throw jmsE;
            
        }
		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">>><<< Message sent: ").append(Formatter.render(msg))); 
	        LOG.info("<<< ifsaSend"); 
		}
    }
    
    /**
     * Send method for an IFSA FIRE AND FORGET message. The message must be an IFSA message
     * without a reply-to destination.
     * @throws JMSException
     */
    public void send(Message message) throws JMSException{
	
		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">>> send() ").append(Formatter.render(message))); 
		}

        // Fire-and-forget messages must be IFSA messages (QueueSender-004) and must have no
        // reply-to destination (QueueSender-006).
        if(!(message instanceof IFSAMessage)){
            JMSException e = new JMSException("IFSA usage error QueueSender-004. See linked error");
            e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("This message is not a valid IFSA Message")); 
            throw e;   
         }   
         if (message.getJMSReplyTo() != null){
            JMSException e = new JMSException("IFSA usage error QueueSender-006. See linked error");
            e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("You cannot send a REQUEST message to a service defined to receive FIRE & FORGET messages")); 
            throw e;
         }
         IFSAMessage ifsaMsg = (IFSAMessage)message;
         // The destination service always comes from the profile and overwrites any value the
         // caller set.
         ifsaMsg.getIFSAHeader().setIFSA_Destination(serviceUsage.getDestinationService());
         ifsaMsg.getMsg().setIntProperty("JMS_IBM_MsgType", 8);
         // The payload format is checked before the BIF and the priority, so a message of the
         // wrong type fails without generating a BIF.
         checkPayload(ifsaMsg);
         if (!bifPropagated) {
             setBIF(ifsaMsg);
         }
         setPriority(ifsaMsg);
         // Uses the inherited PERSISTENT delivery mode, the priority just computed by setPriority,
         // and the inherited expiry.
         ifsaSend(ifsaMsg, super.deliveryMode, super.priority, super.expiry);         
			if (LOG.isInfoEnabled()) {
         LOG.info("<<< send"); 
			}
    }

    /**
     * Send method for an IFSA FIRE AND FORGET message
     * @param IFSAMessage Requestor outgoing message  
     * @param IFSAMessage Requestor incoming last checked message, also called REQUEST message
     * @throws JMSException
     */
    public void send(Message request, Message incomingRequest) throws JMSException{

		if (LOG.isInfoEnabled()) {
	        LOG.info(">>> send()"); 
	        LOG.info(new StringBuffer(">>><<< request: ").append(Formatter.render(request))); 
	        LOG.info(new StringBuffer(">>><<< incomingRequest: ").append(Formatter.render(incomingRequest))); 
		}
        // Both arguments must be IFSAMessage instances; these casts run before send(Message)
        // checks the message type.
        IFSAMessage ifsaRequestMsg = (IFSAMessage)request;
        IFSAHeader ifsaRequestHdr = ifsaRequestMsg.getIFSAHeader();
    	BIF bif = null;
    	BIFGenerator bifGenerator = new BIFGenerator();
        // Unlike setBIF, this BIFData omits the set-by-business flag.
        BIFData bifData = new BIFData(ifsaRequestMsg.getBifName(), serviceUsage.getId(), ApplicationUtilities.getInstance().getApplication().getId(), ifsaRequestHdr.getIFSA_BtcData(), serviceUsage.getBifLoggingType());
    	// With no incoming request, a fresh BIF is generated. Otherwise the BIF is propagated from
    	// the incoming header's BIF, or from an empty BIF when that header carries none.
    	if (incomingRequest==null){
    	   	//-- no REQUEST message: generate new BIF
            bif = bifGenerator.generate(bifData);
    	} else {
    	    //-- generate new BIF from incoming REQUEST message
            IFSAMessage ifsaIncomingMsg = (IFSAMessage)incomingRequest;
            IFSAHeader ifsaIncomingHdr = ifsaIncomingMsg.getIFSAHeader();
            BIF incomingBif;
            if (ifsaIncomingHdr.hasBIF()){
                incomingBif = new BIF(ifsaIncomingMsg.getBifName(), ifsaIncomingHdr.getIFSA_BifType(), ifsaIncomingHdr.getIFSA_BtcData());
            }else{
                incomingBif = new BIF();                
            }
            bif = bifGenerator.propagateRequest(incomingBif, bifData);            
    	} 
        ifsaRequestHdr.setIFSA_BifId(bif.getId());
        ifsaRequestHdr.setIFSA_BifType(bif.getLoggingType());
        ifsaRequestMsg.setBifSetByBusinness(false);
        // Delegates to send(Message) for the payload, priority and size checks and the actual
        // send, keeping the BIF set above.
        bifPropagated = true;
        // The finally resets the flag even when send throws, so a later plain send(Message)
        // generates its own BIF again.
        try {
            send(request);
        } finally {
            bifPropagated = false;
        }
				if (LOG.isInfoEnabled()) {
        LOG.info("<<< send"); 
				}
    }
    
    /** Closes the sender and logs that the service slot has been released.
     * @throws JMSException
     */
    public void close() throws JMSException {
    	// The slot-released entry is logged only after the superclass close returns; if that close
    	// throws, no entry is logged.
    	super.close();
		if (LOG.isInfoEnabled()) {
	        LOG.info(">>><<< close()");
		}
    	LogPIFactory.getLogPI().logEntry(new SlotReleasedLogEntry(serviceUsage.getId()));

    }

    private void checkMessageZones(IFSAMessage msg) throws JMSException {
      
		if (LOG.isInfoEnabled()) {
	        LOG.info(">>> checkMessageZones()"); 
		}
		
      try {
          // Zones are checked against the common configuration limits; an InvalidMessageException
          // is wrapped as QueueSender-009 carrying its message text.
          MessageValidator.validateMessageZones(msg.getOutgoingMessageZones(), IFSACommonConfig.MaxUDZLength , IFSACommonConfig.MaxUdz);
      } catch (InvalidMessageException imE) {
          JMSException jmsE = new JMSException("IFSA usage error QueueSender-009. See linked error");
          jmsE.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException(imE.getMessage()));
          throw jmsE;
      } 
      
		if (LOG.isInfoEnabled()) {
	        LOG.info("<<< checkMessageZones"); 
		}
    }


    private void checkPayload(IFSAMessage msg) throws JMSException {
        
		if (LOG.isInfoEnabled()) {
	        LOG.info(">>> checkPayload()"); 
		}
        
        // Format 1 requires a TextMessage and 2 a BytesMessage; any other format value accepts
        // either type.
        int payLoadType = serviceUsage.getMessageFormat();

        if ( (1 == payLoadType) && (!(msg instanceof TextMessage)) ){
            throw new JMSException("QueueSender-001 Payload type must be text");
        }
        if ( (2 == payLoadType) && (!(msg instanceof BytesMessage)) ){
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
        
        // Worked case: with systemMaxSize 4000, a 5000-byte payload and compression enabled, the
        // payload is compressed and re-measured. At 3000 it passes; if serviceMaxSize is 2000, an
        // event is raised but the send goes on. With compression disabled, 5000 fails with
        // QueueSender-010. A size of 0 is always rejected.
        long msgSize = msg.getPayloadSize();
        if (msgSize == 0){
	           LOG.warn(">>><<< checkSize() Message payload size is 0");
            throw new JMSException("QueueSender-004 Message size is zero. Message must have at least payload 1");
        }
        
        if ((msgSize > super.systemMaxSize) && serviceUsage.isCompressionEnabled()){
        	try {
        		msg.compressData();
        		msgSize = msg.getPayloadSize();
        	}catch(Exception e){
        		super.ifsaEventPI.MessageCompressionError(msg, e.toString());
        		// A compression failure raises a compression-error event and aborts the send with
        		// QueueSender-011; the message is not sent uncompressed.
        		throw new JMSException(new StringBuffer("QueueSender-011 Compressing oversized data gave error: ").append(e.toString()).toString()); 
        	}
        }
        
        if (msgSize > super.systemMaxSize){
            super.ifsaEventPI.MessageSizeTooBig(msgSize, super.systemMaxSize, serviceUsage.getId());
            throw new JMSException(new StringBuffer("QueueSender-010 Message size error: this message size is ").append(msgSize)
                    								.append(" (maximum allowed: ").append(super.systemMaxSize).append(")").toString()); 
        }
        
        if (msgSize > serviceMaxSize){
            super.ifsaEventPI.MessageSizeForThisServiceTooBig(msgSize, serviceMaxSize, serviceUsage.getId());
        }       
        
        
		if (LOG.isInfoEnabled()) {
	        LOG.info("<<< checkSize"); 
		}
    }
    

    /**
     * Sets the BIF message property with a BIF generated from the message en parameters.
     * @param IFSAMessage Outgoing Requestor message
     */

    private void setBIF(IFSAMessage msg) throws JMSException {

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">>> setBIF() ").append(Formatter.render(msg))); 
		}
    	BIF bif = null;
    	BIFGenerator bifGenerator = new BIFGenerator();
        // The set-by-business flag feeds BIF generation and is then cleared on the message.
        BIFData bifData = new BIFData(msg.getBifName(), serviceUsage.getId(), ApplicationUtilities.getInstance().getApplication().getId(), msg.getIFSAHeader().getIFSA_BtcData(), serviceUsage.getBifLoggingType(), msg.isBifSetByBusinness());
        bif = bifGenerator.generate(bifData);
        msg.getIFSAHeader().setIFSA_BifId(bif.getId());
        msg.getIFSAHeader().setIFSA_BifType(bif.getLoggingType());
        msg.setBifSetByBusinness(false);
     
		if (LOG.isInfoEnabled()) {
	        LOG.info("<<< setBIF"); 
		}
    }    
    
    /**
     * Set the Extended Parameter Zone in the message
     * @param IFSAMessage Outgoing Requestor message
     */
    private void setEPZ(IFSAMessage msg) throws JMSException{

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">>> setEPZ() ").append(Formatter.render(msg))); 
		}
        if (super.ifsaDestinationQ instanceof IFSARequestQueue){
            // The EPZ held on the destination queue is copied entry by entry. Keys and values must
            // be Strings or the casts fail, and a null map adds nothing.
            Map epz = ((IFSARequestQueue)super.ifsaDestinationQ).getExtendedParameterZone();
            if (epz != null){
                Iterator iterEpz = epz.keySet().iterator();
                while(iterEpz.hasNext()){ 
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
    
    
    /*
     * Validates the message's priority class for this service and derives the gate priority from it.
	*/
	private void setPriority(IFSAMessage msg)throws JMSException {
				
		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">>> setPriority() ").append(Formatter.render(msg))); 
		}	
		try {
          	// The priority class is validated for fire-and-forget on this service, and the
          	// resulting value is written to the header. An InvalidPriorityException is wrapped and
          	// linked as a JMSException.
          	super.priorityClass = msg.getPriorityClass();           
          	super.priorityValue = super.priorityValidator.validateFireForget(serviceUsage.getId(), super.priorityClass);
          	msg.getIFSAHeader().setIFSA_PriorityValue(super.priorityValue);
		} catch (InvalidPriorityException ipE){
              JMSException jmsE = new JMSException (new StringBuffer("Invalid Priority error: ").append(ipE).toString()); 
              jmsE.setLinkedException(ipE);
              throw jmsE; 
		}
		
		// Runs only after priorityValue is set above; the gate priority becomes the JMS priority
		// used by send(Message).
		super.priority = super.priorityValidator.getGatePriority(super.priorityValue );
		
		if (LOG.isInfoEnabled()) {
	        LOG.info("<<< setPriority"); 
		}
	}  
	
    /**
     * Sets the user defined Zone in the message by converting the UserDefinedZone
     * object to Message properties.
     * @param IFSAMessage Outgoing Requestor message
     */
    private void setUDZ(IFSAMessage msg) throws JMSException {

		if (LOG.isInfoEnabled()) {
	        LOG.info(new StringBuffer(">>> setUDZ() ").append(Formatter.render(msg)));
		}		
        // Each UDZ entry becomes a String property named "ifsa_udz_" plus its key, so key "ref"
        // becomes property "ifsa_udz_ref". Values must be Strings.
        IFSAUDZ udz = msg.getOutgoingUDZObject();
        if (udz != null){
            Iterator iterUdz = udz.keySet().iterator();
            while(iterUdz.hasNext()){ 
                String key = (String)iterUdz.next();
                String value = (String)udz.get(key);
               	msg.getMsg().setStringProperty(new StringBuffer("ifsa_udz_").append(key).toString(), value);
            }
        }
		if (LOG.isInfoEnabled()) {
	        LOG.info("<<< setUDZ"); 
		}
    }
    
    /**
     * Log the generated BIF for this new message.
     * @param IFSAMessage Outgoing Requestor message
     */
    private void logBIF(IFSAMessage msg){

		if (LOG.isInfoEnabled()) {
	        LOG.info(">>> logBIF()");
		}
    	try {
	        // -- log the generated BIF for the outgoing message
	        int kindCode = msg.getIFSAHeader().getIFSA_BifType();
	        String kind = null;
	        if (kindCode == BIF.BIF_LOGGING_TRANSACTION){
	            kind = "T";
	        }else if (kindCode == BIF.BIF_LOGGING_CONTEXT){
	            kind = "C";
	        }
	        if (kind != null){
	            BIFLogEntry entry = new BIFLogEntry(serviceUsage.getId(),
	                                                msg.getIFSAHeader().getIFSA_PriorityValue(),
	                                                "S",
	                                                msg.getBifName(),
	                                                kind);
	            LogPIFactory.getLogPI().logEntry(entry);
	        }        
    	}catch(JMSException e){
    		LOG.warn(">>><<< logBIF()", e);
    	}
		if (LOG.isInfoEnabled()) {
	        LOG.info("<<< logBIF"); 
		}
     }
    
    /**
     * Log an event stating the current throughput
     * @param IFSAMessage outgoing REQUESTOR FIRE FORGET message
     */
    private void logFFT(IFSAMessage msg){
	
		if (LOG.isInfoEnabled()) {
	        LOG.info(">>> logFFT()"); 
		}
    	try {
            // For compressed messages, the original length is reported as the size, so the
            // throughput entry gives the uncompressed size next to the compression ratio and time.
            boolean isCompressed = false;
            long size = 0L;
            isCompressed = msg.getIFSAHeader().isCompressed();
            if (isCompressed){
                size = msg.getIFSAHeader().getIFSA_Original_length();
            }else{
                size = msg.getPayloadSize();
            }
            LogPIFactory.getLogPI().logEntry(new FireForgetThroughputLogEntry(serviceUsage.getId(),
                    														  msg.getIFSAHeader().getIFSA_PriorityValue(),
													                          size,
													                          isCompressed,
							                                                  msg.getCompressionRatio(),
							                                                  msg.getCompressionTime())
                    );
        }catch(JMSException e){
        	LOG.warn(">>><<< logFFT()", e);
		}
		if (LOG.isInfoEnabled()) {
	        LOG.info("<<< logFFT"); 
		}	       
    }
}
