/*
 * Wraps a JMS MessageConsumer so that each receive call converts the raw message into an IFSA
 * message through the shared IFSACompliantMessage helper. Messages the helper rejects are passed
 * to its Handle method and skipped. Each accepted message goes through processMessage, which
 * stamps timing and session counters, sets the priority class and writes BIF and request-reply
 * round-trip log entries, using RequestData looked up by JMS correlation ID. setMessageListener
 * instead hands the helper, queue and session to an IFSAInternMessageListener wrapper, so these
 * must be set before receiving or registering a listener.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.internal.BIF;
import com.brarerix.ifsa.internal.PriorityValidator;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.BIFLogEntry;
import com.brarerix.ifsa.logpi.api.entry.RequestReplyRoundtripLogEntry;
import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.version.Version;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

public class IFSAMessageConsumer implements MessageConsumer
{
   private static final Logger LOG = Logger.getLogger(IFSAMessageConsumer.class);
   /**
    * The wrapped provider consumer; receive, selector and close calls delegate to it.
    */
   private MessageConsumer mqMessageConsumer;
   /**
    * Queue handed to the listener wrapper; stays null when the one-argument constructor is used.
    */
   IFSAQueue relatedQ;
   /**
    * Converts raw messages and handles their failures; in this class it is assigned only through
    * setCompliantMessageTestObject or direct package access, and it must be set before any receive
    * call.
    */
   IFSACompliantMessage ifsaCompliantMsg;
   /**
    * Set by setMessageListener; until then it is null, which getMessageListener reports as no
    * listener.
    */
   IFSAInternMessageListener ifsaInternMsgListener = null;
   
  /**
   * Message-type codes that logRRR writes into the round-trip log entry.
   */
  private static final int REPLY_PROVIDER =1;
  private static final int REPLY_TIMEOUT =2;
  private static final int REPLY_ERROR =3;
  
  /**
   * Session whose start time and message counter logInitialiser updates; it is also passed to the
   * listener wrapper.
   */
  private IFSAQueueSession ifsaQSession;
   
   IFSAMessageConsumer(MessageConsumer msgc, IFSAQueue q)
   {
      LOG.info(">> IFSAMessageConsumer(" + msgc + ", " + q + ")");
      mqMessageConsumer = msgc;
      relatedQ = q;
      LOG.info("<< IFSAMessageConsumer");
   }

   public String getMessageSelector() throws JMSException
   {
      LOG.info(">><< getMessageSelector()");
      return mqMessageConsumer.getMessageSelector();
   }

   public MessageListener getMessageListener() throws JMSException 
   {
	   LOG.info(">><< getMessageListener()");
	   // Returns the caller's listener held inside the wrapper, not the wrapper that is registered
	   // with the provider.
	   return ifsaInternMsgListener == null ? null : ifsaInternMsgListener.getMessageListener();
   }
   IFSAMessageConsumer(MessageConsumer msgc)
   {
      LOG.info(">> IFSAMessageConsumer(" + msgc + ")");
      mqMessageConsumer = msgc;
      LOG.info("<< IFSAMessageConsumer");
   }
   
   IFSAQueue getIFSAQueue()
   {
      LOG.info(">><< getIFSAQueue()");
      return relatedQ;
   }
   
 

   public void setMessageListener(MessageListener listener) throws JMSException
   {
      LOG.info(">> setMessageListener(" + listener + ")");
     
      // The wrapper takes the helper, queue and session as they are at this call; setting them on
      // this consumer later does not update a wrapper that is already registered.
      ifsaInternMsgListener = new IFSAInternMessageListener(listener, ifsaCompliantMsg);
      ifsaInternMsgListener.setIFSAQueue(relatedQ);
      ifsaInternMsgListener.setIfsaQSession(ifsaQSession);
      // Registers the wrapper rather than the caller's listener, so provider deliveries reach the
      // wrapper first.
      mqMessageConsumer.setMessageListener(ifsaInternMsgListener);
      LOG.info("<< setMessageListener");
   }

   
   /**
    * Blocks until a message converts into an IFSA message, discarding each message
    * createIFSAMessage rejects after passing its exception to Handle. Returns null only when the
    * underlying receive returns null.
    */
   public Message receive() throws JMSException
   {
      LOG.info(">> receive()");
      Message msg = null;
      boolean ifsaCompliant = false;
      try
      {
         while (!ifsaCompliant)
         {
            Message m = mqMessageConsumer.receive();
           
            if (m != null)
            {
               try
               {
                  msg = ifsaCompliantMsg.createIFSAMessage(m);
                 
                  // The flag is set before processing, so a JMSException from processMessage
                  // leaves the loop through the outer catch instead of retrying.
                  ifsaCompliant = true;
                  processMessage(msg);
               }
               catch (IFSANotCompliantException e)
               {
                  ifsaCompliantMsg.Handle(e);
                  ifsaCompliant = false;
               }
            }
            else
            {   
               LOG.info("<< receive");
             return null;
            }
         }
      }
      catch (JMSException e)
      {
         // Any provider or processing JMSException is reported to the helper and then rethrown
         // unchanged.
         ifsaCompliantMsg.Handle(e);
         throw e;
      }

      LOG.info("<< receive");
      return msg;
   }
   
   /**
    * Runs the same loop as receive(), but each rejected message shortens the remaining wait by the
    * time spent on that round, including conversion and handling. For example, with a 5000 ms
    * budget where a rejected message took 1200 ms, the next receive gets 3800 ms. A timeOut of 0
    * is passed through and never reduced.
    */
   public Message receive(long timeOut) throws JMSException 
   {
      LOG.info(">> receive(" + timeOut + ")");
      boolean ifsaCompliant = false;
      Message msg = null;
      try
      {
         while (!ifsaCompliant)
         {
            // Taken on each iteration so that only the current round is subtracted from the
            // budget.
            long StartReceivingTime = System.currentTimeMillis();
            Message m = mqMessageConsumer.receive(timeOut);
           
            if (m != null)
            {
               try
               {
                  msg = ifsaCompliantMsg.createIFSAMessage(m);
                 
                  ifsaCompliant = true;
                
                  processMessage(msg);
               }
               catch (IFSANotCompliantException e)
               {
                  ifsaCompliantMsg.Handle(e);
                  ifsaCompliant = false;
                  // reduce the remaining wait time by the time already spent
                  if(timeOut != 0)
                  {
                     timeOut = timeOut - (System.currentTimeMillis() - StartReceivingTime);
                     // A remainder of zero or less means the whole budget is spent, and the call
                     // returns null as if nothing arrived.
                     if (timeOut <= 0)
                     {
                         LOG.info("<< receive");  
                        return null;
                     }
                 }  
               }
            }
            else
            {
               LOG.info("<< receive");
               return null;
            }
         }
      }
      catch (JMSException e)
      {
         ifsaCompliantMsg.Handle(e);
         throw e;
      }
      LOG.info("<< receive");
      return msg;
   }
   
   /**
    * Polls without waiting; a rejected message is dropped and polling repeats at once, so the call
    * returns the first compliant message already available, or null when none is left.
    */
   public Message receiveNoWait() throws JMSException 
   {
      LOG.info(">> receiveNoWait()");
      Message msg = null;
      boolean ifsaCompliant = false;
      try
      {
         while (!ifsaCompliant)
         {
            Message m = mqMessageConsumer.receiveNoWait();
           
            if (m != null)
            {
               try
               {
                  msg = ifsaCompliantMsg.createIFSAMessage(m);
                 
                  ifsaCompliant = true;
                  processMessage(msg);
               }
               catch (IFSANotCompliantException e)
               {
                  ifsaCompliantMsg.Handle(e);
                  ifsaCompliant = false;
               }
            }
            else
            {
               LOG.info("<< receiveNoWait");
              return null;
            }
         }
      }
      catch (JMSException e)
      {
         ifsaCompliantMsg.Handle(e);
         throw e;
      }
      LOG.info("<< receiveNoWait");
      return msg;
   }
   
   public void close() throws JMSException 
   {
      LOG.info(">> close()");
      // Only the underlying consumer is closed; the listener wrapper and session are left as they
      // are.
      mqMessageConsumer.close();
      LOG.info("<< close");
   }
   
   //******** Test method ***********************************
   IFSACompliantMessage getCompliantMessageTestObject()
   {
      LOG.info(">><< getCompliantMessageTestObject()");
      return ifsaCompliantMsg;
   }
   
   //******** Test method ***********************************
   void setCompliantMessageTestObject(IFSACompliantMessage ifsaCompliantMsg)
   {
      LOG.info(">> setCompliantMessageTestObject(" + ifsaCompliantMsg + ")");
      this.ifsaCompliantMsg = ifsaCompliantMsg;
      LOG.info("<< setCompliantMessageTestObject");
   }

   
   /**
    * Messages whose ifsa_cil_version property passes Version.isAtLeastVersion against "22" get the
    * class that the PriorityValidator maps from the header's priority value; all other messages
    * get NORMAL.
    */
   void setPriorityClass(IFSAMessage ifsaMsg) throws JMSException
   {
      if (LOG.isInfoEnabled())
         LOG.info(">>> setPriorityClass()" + Formatter.render(ifsaMsg));

      String version = (String)(ifsaMsg.getObjectProperty("ifsa_cil_version") );
      if(Version.isAtLeastVersion("22", version))
      {
         PriorityValidator priorityValidator = ApplicationUtilities.getInstance().getPriorityValidator();
         int priorityValue = ifsaMsg.getIFSAHeader().getIFSA_PriorityValue();
         ifsaMsg.setPriorityClass(priorityValidator.getPriorityClass(priorityValue));
      }
      else  
      {
         ifsaMsg.setPriorityClass(PriorityClass.NORMAL);
      }
     
      LOG.info("<<< setPriorityClass");
   }
     
   /**
    * Writes a BIF log entry marked "R" for a received request that carries a BIF header, taking
    * the service name from the message itself. BIF types other than transaction or context, and
    * non-IFSA messages, produce no entry.
    */
   private void logBIFR(Message msg) {
      LOG.info(">>> logBIFR()");
      if (msg instanceof IFSAMessage) {
         IFSAMessage ifsaMsg = (IFSAMessage) msg;
         try {
            if (ifsaMsg.getIFSAHeader().hasBIF()) {
               int kindCode = ifsaMsg.getIFSAHeader().getIFSA_BifType();

               // BIF type 2 is logged as "T", type 1 as "C"
               String kind = null;
               if (kindCode == BIF.BIF_LOGGING_TRANSACTION) {
                  kind = "T";
               } else if (kindCode == BIF.BIF_LOGGING_CONTEXT) {
                  kind = "C";
               }

               if (kind != null) {
                  BIFLogEntry entry = new BIFLogEntry(ifsaMsg.getService().getFullServiceName(),
                          ifsaMsg.getIFSAHeader().getIFSA_PriorityValue(), "R", ifsaMsg.getBifName(), kind);
                  LogPIFactory.getLogPI().logEntry(entry);
               }
            }
         } catch (JMSException e) {
            // A JMSException while logging is only warned about, so the message is still
            // delivered.
            LOG.warn(">>><<< logBIFR()", e);
         }
      }

      LOG.info("<<< logBIFR");
   }
   
   /**
    * Reply counterpart of logBIFR, marked "Y". The service name is taken from the RequestData
    * stored under the correlation ID. This method must run before logRRR, which removes that
    * RequestData.
    */
   private void logBIFY(Message msg) {
      LOG.info(">>> logBIFY()");
      if (msg instanceof IFSAMessage) {
         IFSAMessage ifsaMsg = (IFSAMessage) msg;
         try {
            if (ifsaMsg.getIFSAHeader().hasBIF()) {
               int kindCode = ifsaMsg.getIFSAHeader().getIFSA_BifType();

               // BIF type 2 is logged as "T", type 1 as "C"
               String kind = null;
               if (kindCode == BIF.BIF_LOGGING_TRANSACTION) {
                  kind = "T";
               } else if (kindCode == BIF.BIF_LOGGING_CONTEXT) {
                  kind = "C";
               }

               if (kind != null) {
                  // Stays empty when no RequestData is found, and the entry is still written.
                  String serviceName = "";
                  RequestData requestData = ApplicationUtilities.getInstance().getRequestData(
                          msg.getJMSCorrelationID());

                  if (requestData != null) {
                     serviceName = requestData.getServiceId();
                  } else {
                     LOG.warn(">>><<< logBIFY() unable to retrieve service id");
                  }

                  BIFLogEntry entry = new BIFLogEntry(serviceName,
                          ifsaMsg.getIFSAHeader().getIFSA_PriorityValue(), "Y", ifsaMsg.getBifName(), kind);
                  LogPIFactory.getLogPI().logEntry(entry);
               }
            }
         } catch (JMSException e) {
            LOG.warn(">>><<< logBIFY()", e);
         }
      }

      LOG.info("<<< logBIFY");
   }
   
   /**
    * Builds one round-trip log entry by combining the request figures stored in RequestData with
    * the reply's own size and compression figures.
    */
   private void logRRR(Message msg) {
      LOG.info(">>> logRRR()");

      boolean replyCompressed = false;
      boolean requestCompressed = false;
      // These defaults stay in place when no RequestData exists: priority, sizes and start time
      // are 0, and the service name is null.
      int priority = 0;
      int replyCompressionRatio = 0;
      int requestCompressionRatio = 0;
      long businessProcessingStartTime = 0L;
      long elapsedTime = 0L;
      long msgType = 0;
      long replyCompressionTime = 0L;
      long replySize = 0L;
      long requestCompressionTime = 0L;
      long requestSize = 0L;
      String serviceName = null;

      try {
         RequestData requestData = ApplicationUtilities.getInstance().getRequestData(msg.getJMSCorrelationID());
         if (requestData != null) {
            serviceName = requestData.getServiceId();
            businessProcessingStartTime = requestData.getBusinessProcessingStartTime();
            priority = requestData.getPriority();
            if (requestData.isCompressed()) {
               requestCompressed = true;
            }
            requestSize = requestData.getSize();
            requestCompressionRatio = requestData.getCompressionRatio();
            requestCompressionTime = requestData.getCompressionTime();

            // Removed only after all reads, so each correlation ID's request data feeds one
            // round-trip entry; later lookups for it find nothing.
            ApplicationUtilities.getInstance().removeRequestData(msg.getJMSCorrelationID());

         }

         // message type: 1 = standard reply, 2 = timeout message, 3 = report message
         if (msg instanceof IFSAMessage) {
            msgType = REPLY_PROVIDER;
            replyCompressed = ((IFSAMessage) msg).getIFSAHeader().isCompressed();
            if (replyCompressed) {
               // For a compressed reply, the logged size is the original uncompressed length;
               // otherwise it is the payload size.
               replySize = ((IFSAMessage) msg).getIFSAHeader().getIFSA_Original_length();
               replyCompressionRatio = ((IFSAMessage) msg).getCompressionRatio();
               replyCompressionTime = ((IFSAMessage) msg).getCompressionTime();
            } else {
               replySize = ((IFSAMessage) msg).getPayloadSize();
            }
         } else if (msg instanceof IFSAReportMessage) {
            msgType = REPLY_ERROR;
         } else if (msg instanceof IFSATimeOutMessage) {
            msgType = REPLY_TIMEOUT;
         }

         // Reply compression time is subtracted from the span: start 1000, finish 1450 and
         // compression time 50 give 400 ms. Without RequestData the start is 0, so the value is
         // the raw finish timestamp less compression time.
         elapsedTime = ((IFSAReply) msg).getBusinessProcessingFinishTime()
               - businessProcessingStartTime - replyCompressionTime;

         LogPIFactory.getLogPI().logEntry(
               new RequestReplyRoundtripLogEntry(serviceName, priority, elapsedTime, msgType, requestSize, replySize,
                     requestCompressed, replyCompressed, requestCompressionRatio, replyCompressionRatio,
                     requestCompressionTime, replyCompressionTime));
      } catch (JMSException e) {
         LOG.warn(">>><<< logRRR()", e);
      }
      
      LOG.info("<<< logRRR");
   }

   IFSAQueueSession getIfsaQSession() {
      return ifsaQSession;
   }

   void setIfsaQSession(IFSAQueueSession ifsaQSession) {
      this.ifsaQSession = ifsaQSession;
   }

   /**
    * Sets the values used for logging.
    * 
    * @param ifsaMsg
    */
   void logInitialiser(IFSAMessage ifsaMsg, long businessTransactionStart) {
      // used for logging and should not be exposed externally
      ifsaMsg.businessProcessingStartTime = businessTransactionStart;

      // for logging Session Throughput - set time of first transaction
      if (ifsaQSession.getSessionStartTime() == 0L) {
         // 0 is the unset marker here. This relies on ifsaQSession having been set through
         // setIfsaQSession.
         ifsaQSession.setSessionStartTime(businessTransactionStart);
      }

      // for logging Session Throughput - increment session msg count
      ifsaQSession.incrementSessionMsgCntr();
   }
   
   /**
    * Post-processing for each accepted message. Non-reply IFSA messages get their start time and
    * session counts, and every IFSA message gets its priority class. Replies get a finish time
    * plus BIF and round-trip logging; everything else is logged as a received BIF.
    */
   private void processMessage(Message msg) throws JMSException {
      if (LOG.isInfoEnabled())
         LOG.info(">>> processMessage()" + Formatter.render(msg));
      
      if (msg instanceof IFSAMessage) {
         if (!(msg instanceof IFSAReply)) {
            // Replies are skipped here because logRRR takes their start time from the stored
            // RequestData, not from the time the reply arrived.
            logInitialiser((IFSAMessage) msg, System.currentTimeMillis());
         }
         setPriorityClass((IFSAMessage) msg);
      }
      
      if (msg instanceof IFSAReply) {
         // used for logging and should not be exposed externally
         ((IFSAReply) msg).setBusinessProcessingFinishTime(System.currentTimeMillis());
         // set original service name as well here
         if (msg instanceof IFSAMessage) {
            // Looked up before logBIFY and logRRR run, since logRRR removes this RequestData.
            RequestData requestData = ApplicationUtilities.getInstance().getRequestData(msg.getJMSCorrelationID());
            if (requestData != null && requestData.getIfsaServiceName() != null) {
               ((IFSAMessage) msg).setRequestIFSAServiceName(requestData.getIfsaServiceName());
            } else {
               LOG.warn(">>><<< processMessage() cannot set original request service name as RequestData IFSAServiceName value is NULL");
            }
         }

         // Order matters: logBIFY reads the RequestData that logRRR then deletes, and the finish
         // time stamped above must already be set when logRRR reads it.
         logBIFY(msg);
         logRRR(msg);

      } else {
         logBIFR(msg);
      }
      
      LOG.info("<<< processMessage");
   }

}
