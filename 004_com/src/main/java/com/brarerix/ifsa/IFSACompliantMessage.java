package com.brarerix.ifsa;

import com.ibm.jms.JMSMessage;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.trace.Formatter;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * This is a common class that encapsulates message initialization common to all message types.
 */
abstract class IFSACompliantMessage {
  private static final Logger LOG = Logger.getLogger(IFSACompliantMessage.class);
  /**
   * The application object that encapsulated this message.
   */
  protected Application application;

  /**
   * The EventPI as defined by IFSA that is used to send event information.
   */
  protected IFSAEventPI ifsaEventPI;

  /**
   * The ExceptionPI as defined by IFSA that is used to send exception information
   */
  protected IFSAExceptionPI ifsaExceptionPI;

  /**
   * The IFSA message header as defined by IFSA. This is a container that
   * holds all IFSA related message properties.
   */
  protected IFSAHeader ifsaMsgHdr;

  /**
   * The IFSA payload type. Present or the expected message type.
   */
  protected int payloadType;

  /**
   * The IFSA communication protocol. Present or the expected communication
   * protocol type.
   */
  protected int communicationProtocol;

  /**
   * The queue this message is related to.
   */
  protected IFSAQueue ifsaQ;

  protected boolean isCompressed = false;

  /**
   * Constructor for a compliant message.
   *
   * @param qs the <code>IFSAQueueSession</code> providing the EventPI and ExceptionPI.
   * @param app the <code>Application</code> object for this message.
   * @param q the <code>Queue</code> this message is related to.
   */
  IFSACompliantMessage(IFSAQueueSession qs, Application app, IFSAQueue q) {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> IFSACompliantMessage(" + qs + ", " + app + ", " + q +")");
    }
    application = app;
    ifsaQ       = q;
    // qs must not be null. The EventPI and ExceptionPI are taken from the session once, at
    // construction; the setters can replace them later.
    ifsaEventPI = qs.getEventPI();
    ifsaExceptionPI = qs.getExceptionPI();

    if (LOG.isInfoEnabled()) {
      LOG.info("<< IFSACompliantMessage");
    }
  }

  /**
  * Checks the IFSA header of the given message. Currently performs no checks.
  @param MQJMSMessage The message to check
  * */
  protected void checkCompliantHeader(Message MQJMSMessage)
  throws IFSANotCompliantException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">><< checkCompliantHeader()");
    }
  }

  /**
  *check if the message is a legal IFSA message and throw an
  *exception if it isnt.
  @param mqjmsMsg The message to check
  */
    void BasicTests(Message mqjmsMsg)
  throws IFSANotCompliantException  {

    int Communication;

    if (LOG.isInfoEnabled()) {
      LOG.info(">>> BasicTests()" + Formatter.render(mqjmsMsg));
    }

    // The header is built before the type is checked, so ifsaMsgHdr is replaced even for a message
    // that is then rejected.
    ifsaMsgHdr = new IFSAHeader(mqjmsMsg);

    try {
    // TextMessage is tested first. Compression is only considered for a BytesMessage, whose
    // payload type then comes from the header rather than the fixed value 2.
    if (mqjmsMsg instanceof TextMessage) {
      payloadType = BAIConstants.PAYLOAD_TEXT; // text payload
    }else if (mqjmsMsg instanceof BytesMessage) {
      isCompressed=ifsaMsgHdr.isCompressed();
      if(isCompressed){
        payloadType = ifsaMsgHdr.compressedType();
      }else{
        payloadType = BAIConstants.PAYLOAD_BINARY; // bytes payload
      }
    } else {
      throw new IFSANotCompliantException(EventConstants.NOT_IFSA_COMPLIANT,
                                          RejectConstants.RejectType.REJECT_TECH,
                                          RejectConstants.RejectReasons.INVALID_MSG,
                                          "Message type not Binary or Text",
                                          mqjmsMsg);
    }
    // The message must be an IBM JMS message. Any other implementation fails this cast with a
    // ClassCastException, which the catch blocks below do not convert.
    Communication = ((JMSMessage)mqjmsMsg).getIntProperty("JMS_IBM_MsgType");
    // The MQ message type 1 (request) maps to protocol 1, and 8 (datagram) maps to protocol 2. Any
    // other type leaves communicationProtocol unchanged.
    if (Communication == 1){
      communicationProtocol = 1;
    }else if (Communication == 8) {
      communicationProtocol = 2;
    }
    IFSAHeaderFactory HeaderFactory = new IFSAHeaderFactory();
    // The header is checked only after payloadType and communicationProtocol are set, so both
    // fields hold the new values even when the header check fails.
    HeaderFactory.checkHeader(ifsaMsgHdr);

    } catch (IFSAHeaderException Exc) {
      // A header failure is reported as not IFSA compliant. A JMS failure below is reported as a
      // generic exception that carries the JMS message text.
      throw new IFSANotCompliantException(EventConstants.NOT_IFSA_COMPLIANT,
                                          RejectConstants.RejectType.REJECT_TECH,
                                          RejectConstants.RejectReasons.INVALID_MSG,
                                          Exc.getMessage(),
                                          mqjmsMsg);
    } 
    catch (JMSException e) { 
      throw new IFSANotCompliantException(EventConstants.GENERIC_EXCEPTION,
                                                 RejectConstants.RejectType.REJECT_TECH,
                                                 RejectConstants.RejectReasons.FREE,
                                                 e.getMessage(),
                                                 mqjmsMsg);                                          
    }

    if (LOG.isInfoEnabled()) {
      LOG.info("<<< BasicTests");
    }
  }

  Message createIFSAMessage(Message jmsMsg)
  throws IFSANotCompliantException {

    if (LOG.isInfoEnabled()) {
      LOG.info(">>><<< createIFSAMessage()" + Formatter.render(jmsMsg)) ;
    }

     // This class always returns null here.
     return null;

  }

  abstract void Handle(Exception exc);

  abstract void Handle(IFSANotCompliantException exc);

  abstract void HandleMessageNotPending(Message msg)
  throws JMSException;

  /**
   * Will close the IFSA message. and clean up all the associated resources.
   */
  void close() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> close()");
    }

    // The EventPI is closed before the ExceptionPI. If the first close throws, the ExceptionPI
    // stays open.
    ifsaEventPI.close();
    ifsaExceptionPI.close();

    if (LOG.isInfoEnabled()) {
      LOG.info("<< close");
    }
  }
  /**
   * Will get the associated EventPI <br>
   * ONLY TO BE USED BY IFSA
   * @return EventPI The associated EventPI
   */
  IFSAEventPI getEventPI() {
    if (LOG.isInfoEnabled()) {
      LOG.info(">><< getEventPI()");
    }
    return ifsaEventPI;
  }

  /**
   * Will set the associated EventPI
   * @param epi EventPI to store with this message
   */
  void setEventPI(IFSAEventPI epi) {
    if (LOG.isInfoEnabled()) {
      LOG.info(">><< setEventPI()");
    }

    ifsaEventPI = epi;
  }

  /**
   * Will get the associated ExceptionPI <br>
   * ONLY TO BE USED BY IFSA
   * @return ExceptionPI The associated ExceptionPI
   */
  IFSAExceptionPI getExceptionPI() {
    if (LOG.isInfoEnabled()) {
      LOG.info(">><< getExceptionPI()");
    }

    return ifsaExceptionPI;
  }

  /**
   * Will set the associated ExceptionPI
   * @param epi ExceptionPI to store with this message
   */
  void setExceptionPI(IFSAExceptionPI epi) {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> setExceptionPI()" +epi);
    }

    ifsaExceptionPI = epi;
    if (LOG.isInfoEnabled()) {
        LOG.info("<<< setExceptionPI");
    }
  }

  /**
   * Will return the associated IFSAQueue
   * @return IFSAQueue The associated queue
   */
  IFSAQueue getQueue() {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>><<< getQueue()");
    }

    return ifsaQ;
  }
  /**
   * Will set the associated IFSAQueue
   * @param q the queue this message is related to
   */
  void setQueue(IFSAQueue q) {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>><<< setQueue(" + q + ")");
    }

    ifsaQ = q;
  }
}
