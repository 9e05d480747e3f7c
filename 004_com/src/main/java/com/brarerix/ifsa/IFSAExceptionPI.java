/*
 * Moves rejected JMS messages to a reject queue and records why on a reject-reason queue. For some
 * reasons it first sends an MQ report message back to the rejected message's reply-to queue. One
 * constructor reuses a caller's session, which must be transacted unless the gate is XA; the other
 * creates its own transacted session from a connection. rejectMessage copies the rejected
 * message's body and properties into a new message, sends it, then sends an XML reason record that
 * carries the new message's ID. It commits only a session it owns, and close shuts the session in
 * both cases.
 */
package com.brarerix.ifsa;

import com.ibm.mq.jms.MQQueue;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.utils.StringUtil;

import java.util.Enumeration;
import java.util.HashMap;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.log4j.Logger;

class IFSAExceptionPI {
  
  /** Logger for this class. */ 
  private static final Logger LOG = Logger.getLogger(IFSAExceptionPI.class);
  
  /**
   * All senders and created messages belong to this session; isUsingSeparateSession records
   * whether it was borrowed from the caller or created and owned here.
   */
  QueueSession exceptionQSession;
  QueueSender reasonQSender;
  QueueSender rejectQSender;
  private boolean isUsingSeparateSession = false;
  private MQQueue reasonMsgMQQ;
  private MQQueue rejectMsgMQQ;
  private boolean isApplicationTransaction;
  /**
   * Filled only by setApplicationProfile and read when building the reason XML; if unset, string
   * concatenation writes the text null there.
   */
  private String ifsaApplicationName;
  private String ifsaApplicationUniqueId;
  /**
   * Reject reasons that also trigger a report to the reply-to queue; only key presence is checked,
   * the stored "true" is never read.
   */
  private HashMap reportReasonsMap = new HashMap(11);
  /**
   * Kept across calls: rejectMessage overwrites it only when the rejected message has a
   * destination, otherwise the previous value goes into dst_queue.
   */
  private String rejectedMsgDestinationQ = "";
  
  /**
  * IFSAExceptionPI: the constructor of the class IFSAExceptionPI
  * receives a parameter:
  * qSession
  * 
  */
  IFSAExceptionPI(QueueSession qSession) throws JMSException {
    
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> IFSAExceptionPI(").append(qSession).append(")").toString());
      
    // Checked before any queue objects are built: a borrowed session must be transacted unless the
    // gate runs XA, so the sends in rejectMessage stay in the caller's unit of work.
    if (!IFSAGate.getInstance().isXA() && !qSession.getTransacted())
      throw new JMSException("Session must be transacted.");
    try {
      isUsingSeparateSession = false;
      exceptionQSession   = qSession;
      // Destination settings match the connection constructor except for priority, which is 0 here
      // and 2 there; only the reason queue sets a target client.
      reasonMsgMQQ=new MQQueue(IFSAConstants.REJECT_REASON_QUEUE_NAME); 
      reasonMsgMQQ.setPersistence(2);
      reasonMsgMQQ.setTargetClient(1);
      reasonMsgMQQ.setExpiry(-2L);
      reasonMsgMQQ.setPriority(0);
      rejectMsgMQQ=new MQQueue(IFSAConstants.REJECT_QUEUE_NAME); 
      rejectMsgMQQ.setPersistence(2);
      rejectMsgMQQ.setExpiry(-2L);
      rejectMsgMQQ.setPriority(0);
      
      reasonQSender = exceptionQSession.createSender(reasonMsgMQQ);
      rejectQSender = exceptionQSession.createSender(rejectMsgMQQ);        
              
    } catch (JMSException e) {
      // The wrapper carries e's linked exception rather than e itself, and the borrowed session is
      // left open because the caller owns it.
      JMSException ex = new JMSException("IFSAException-001 Error while creating IFSA Reject System" + e.getMessage());
      ex.setLinkedException(e.getLinkedException());
      throw ex;
    }
    
    InitReportReasons();
    
    if (LOG.isInfoEnabled())
      LOG.info("<< IFSAExceptionPI");
  }
  
  /**
  * IFSAExceptionPI: the constructor of the class IFSAExceptionPI
  * receives a parameter:
  * qc
  * 
  */
  IFSAExceptionPI(QueueConnection qc) throws JMSException {
    
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> IFSAExceptionPI(").append(qc).append(")").toString());
    
    try {
      // always transactional
      isUsingSeparateSession = true;
      // Owned session, transacted so that rejectMessage can commit the reject copy and the reason
      // record as one unit.
      exceptionQSession   = qc.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);

      reasonMsgMQQ=new MQQueue(IFSAConstants.REJECT_REASON_QUEUE_NAME); 
      reasonMsgMQQ.setPersistence(2);
      reasonMsgMQQ.setTargetClient(1);
      reasonMsgMQQ.setExpiry(-2L);
      reasonMsgMQQ.setPriority(2);
      
      rejectMsgMQQ=new MQQueue(IFSAConstants.REJECT_QUEUE_NAME); 
      rejectMsgMQQ.setPersistence(2);
      rejectMsgMQQ.setExpiry(-2L);
      rejectMsgMQQ.setPriority(2);
      
      reasonQSender = exceptionQSession.createSender(reasonMsgMQQ);
      rejectQSender = exceptionQSession.createSender(rejectMsgMQQ);        
            
    } catch (JMSException e) {
      // Closes the session created above when a later step fails, so a failed construction leaves
      // no open session; a close failure is only logged and the original error is still thrown.
      if (exceptionQSession != null) {
        try { exceptionQSession.close(); } catch (JMSException ce) { LOG.warn("session close failed", ce); }
      }
      JMSException ex = new JMSException("Error while creating IFSA Reject System" + e.getMessage());
      ex.setLinkedException(e.getLinkedException());
      throw ex;
    }
    
    InitReportReasons();
    
    if (LOG.isInfoEnabled())
      LOG.info("<< IFSAExceptionPI");
  }
  
   /**
    * Both constructors call this last, after the senders exist; any reason not put here makes
    * sendReportMessage skip the report.
    */
   void InitReportReasons(){

    reportReasonsMap.put(RejectConstants.RejectReasons.INVALID_AUTH, "true");
    reportReasonsMap.put(RejectConstants.RejectReasons.INVALID_QOS, "true");
    reportReasonsMap.put(RejectConstants.RejectReasons.SERVICE_NOT_REGISTER, "true");
    reportReasonsMap.put(RejectConstants.RejectReasons.SERVICE_NOT_PROVIDED, "true"); 
  }
  /**
   * rejectMessage
   */
  void rejectMessage(String reason, String comment, String type, javax.jms.Message rejectedMsg)throws JMSException{

    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> rejectMessage(").append(reason).append(", ").append(comment).append(", ").append(type).append(", ").append(rejectedMsg).append(")").toString());

    // TODO : What about the XA Session at the IFSA Gate???
    javax.jms.Message newRejectMsg=null;

    // The report is sent before the reject copy is built; sendReportMessage logs its own JMS
    // failures, so a failed report does not stop the reject.
    if (rejectedMsg.getJMSReplyTo()!=null) {
       sendReportMessage(reason, rejectedMsg);
    }
    
    if (rejectedMsg instanceof javax.jms.TextMessage){
      newRejectMsg=exceptionQSession.createTextMessage(((javax.jms.TextMessage)rejectedMsg).getText());
    }
    else if (rejectedMsg instanceof javax.jms.BytesMessage){
      // Copies the body from the current read position in chunks of up to 100000 bytes until
      // readBytes returns -1; for example a 250000-byte body goes over as 100000, 100000 and then
      // 50000.
      byte[] msgBytes = new byte[100000];
      int bytesRead = 0;
      newRejectMsg=exceptionQSession.createBytesMessage();
      while((bytesRead=((javax.jms.BytesMessage)rejectedMsg).readBytes(msgBytes))>0){
        ((javax.jms.BytesMessage)newRejectMsg).writeBytes(msgBytes,0,bytesRead);
      }
    }
    else if (rejectedMsg instanceof javax.jms.MapMessage){
      javax.jms.MapMessage mapMsg=(javax.jms.MapMessage)rejectedMsg;
      newRejectMsg=exceptionQSession.createMapMessage();
      Enumeration names=mapMsg.getMapNames();
      while(names.hasMoreElements()){
        String name=(String)names.nextElement();
        // Map entries with a null name are skipped.
        if (name!=null){
          Object obj=mapMsg.getObject(name);
          ((javax.jms.MapMessage)newRejectMsg).setObject(name, obj);
        }
      }
    }
    else if (rejectedMsg instanceof javax.jms.StreamMessage){
      newRejectMsg=exceptionQSession.createStreamMessage();
      // The only exit is MessageEOFException, raised once every value of the stream body has been
      // read.
      while(true){
        try{
          Object obj;
          obj=((javax.jms.StreamMessage)rejectedMsg).readObject();
          ((javax.jms.StreamMessage)newRejectMsg).writeObject(obj);
        }
        catch(javax.jms.MessageEOFException e){
          break;
        }
      }
    }
    else if (rejectedMsg instanceof javax.jms.ObjectMessage){
      newRejectMsg=exceptionQSession.createObjectMessage();
      ((javax.jms.ObjectMessage)newRejectMsg).setObject(((javax.jms.ObjectMessage)
                                                rejectedMsg).getObject());
    }
    else {
      // Any other message type gets a body-less message, but its properties and header fields are
      // still copied below.
      newRejectMsg=exceptionQSession.createMessage();
    }

    // Get rejected Q and remember it in a String.
    if (rejectedMsg.getJMSDestination() != null) {
      // The destination must be an MQQueue or the cast fails; its base queue name is written into
      // dst_queue of the reason record.
      rejectedMsgDestinationQ = ((MQQueue)rejectedMsg.getJMSDestination()).getBaseQueueName();
    }  
      
    // copy appl. properties of message on new message
    IFSA tool = new IFSA();
    // Both messages must be IBM MQ JMS messages for these casts; application properties are copied
    // first and the header fields are then set on top.
    tool.CopyAllProperties((com.ibm.jms.JMSMessage)rejectedMsg, (com.ibm.jms.JMSMessage)newRejectMsg);
    //messages on reject queues must be persisted
    ((com.ibm.jms.JMSMessage)newRejectMsg).setJMSDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
    //set all important aspect of a MQJMS on a rejectQ
    ((com.ibm.jms.JMSMessage)newRejectMsg).setJMSType(((com.ibm.jms.JMSMessage)rejectedMsg).getJMSType());
    ((com.ibm.jms.JMSMessage)newRejectMsg).setJMSPriority(((com.ibm.jms.JMSMessage)rejectedMsg).getJMSPriority());
    ((com.ibm.jms.JMSMessage)newRejectMsg).setJMSExpiration(0);
    ((com.ibm.jms.JMSMessage)newRejectMsg).setJMSReplyTo(((com.ibm.jms.JMSMessage)rejectedMsg).getJMSReplyTo());
    
    // The reject copy is sent before the reason XML is built because JMS assigns its message ID on
    // send, and rej_msgid needs that ID. Both IDs drop their first three characters, the "ID:"
    // prefix JMS message IDs carry. Only the comment value is XML-escaped.
    rejectQSender.send(newRejectMsg);

    // Maak de reject reason XML-message
    String rejectReason = "<reject><version>"  + IFSAConstants.IFSAHeader.API_VERSION + "</version>" +
                                "<date>" + IFSAEventPI.getDate() + "</date>" +
                                "<time>" + IFSAEventPI.getTime() + "</time>" +
                                "<reason>" + reason + "</reason>" +
                                "<ori_msgid>" + (rejectedMsg.getJMSMessageID()).substring(3) + "</ori_msgid>" +
                                "<type>" + type + "</type>" +
                                "<source>04</source>" +
                                "<rej_msgid>" + (newRejectMsg.getJMSMessageID()).substring(3) + "</rej_msgid>" +
                                "<comment>" + StringUtil.escapeXml(comment) + "</comment>" +
                                "<application>" + "<name>" + ifsaApplicationName + "</name>" + 
                                "<id>" + ifsaApplicationUniqueId + "</id>" + "</application>" + 
                                "<dst_queue>" + rejectedMsgDestinationQ + "</dst_queue>" + 
                                "</reject>";

    // maak het bericht
    javax.jms.TextMessage reasonMsg = exceptionQSession.createTextMessage(rejectReason);
    
    // schrijf het op de reject reason queue
    reasonQSender.send(reasonMsg);
    
    // Commits only a session owned here; with a borrowed session, the report, reject copy and
    // reason record wait for the caller's commit.
    if (isUsingSeparateSession)
      if((exceptionQSession).getTransacted())
          (exceptionQSession).commit();
    if (LOG.isInfoEnabled())
      LOG.info("<< rejectMessage");
  } 

  /**
   * Call before rejectMessage so the application name and id appear in the reason record; app is
   * dereferenced, so it must not be null.
   */
  void setApplicationProfile(Application app){
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> setApplicationProfile(): Application ").append(app).toString());
    ifsaApplicationName = app.getId();
    ifsaApplicationUniqueId = app.getUniqueId();  
    if (LOG.isInfoEnabled())
      LOG.info("<< setApplicationProfile");
  }
  
  /**
   * Closes exceptionQSession in both modes, including a session handed in through the first
   * constructor.
   */
  void close() throws JMSException {
    if (LOG.isInfoEnabled())
      LOG.info(">> close()");
    (exceptionQSession).close();
    if (LOG.isInfoEnabled())
      LOG.info("<< close");
  }
  
  /**
   * Sends a report only when the rejected message has a reply-to queue and reason is a key of
   * reportReasonsMap. Any JMSException is logged and swallowed, so rejectMessage carries on.
   */
  void sendReportMessage(String reason, javax.jms.Message rejectedMsg) {
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> sendReportMessage(").append(reason).append(")").toString());
    MQQueue destinationMQQ = null;
    try{
      destinationMQQ = (MQQueue)rejectedMsg.getJMSReplyTo();

      if (destinationMQQ!=null && reportReasonsMap.get(reason) != null) {
        if (LOG.isInfoEnabled())
          LOG.info(new StringBuffer("sendReportMessage(): reason ").append(reason).toString());

        Message ReportMessage = exceptionQSession.createTextMessage();
        // A new sender is opened for each report, and the finally block closes it even when
        // setting properties or sending fails.
        QueueSender ReportSender = exceptionQSession.createSender(destinationMQQ);
        try {
        // Changes persistence and priority on the reply-to destination object itself, with the
        // priority taken from the rejected message.
        destinationMQQ.setPersistence(1);
        destinationMQQ.setPriority(rejectedMsg.getJMSPriority());
        
        // reason must be a decimal integer string here because it becomes the feedback code; for
        // example reason "12" gives JMS_IBM_Feedback 12.
        Integer tmp = new Integer(reason);
        // message type 4: report message
        ReportMessage.setIntProperty("JMS_IBM_MsgType", 4);
        ReportMessage.setIntProperty("JMS_IBM_Feedback", tmp.intValue());
        // The rejected message's ID becomes the report's correlation ID, so the sender can match
        // the report to its request.
        ReportMessage.setJMSCorrelationID(rejectedMsg.getJMSMessageID());

        ReportSender.send(ReportMessage);
        } finally {
          ReportSender.close();
        }
      }
   }
   catch (JMSException e) {
     LOG.fatal("sendReportMessage exception " , e) ;
   }   

   if (LOG.isInfoEnabled())
      LOG.info("<<sendReportMessage");
  }
}
