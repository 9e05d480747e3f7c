/*
 * Adapts a received JMS report message to the IFSAReply interface so it can be handled where a
 * reply is expected. The constructor keeps the raw message, reads its JMS_IBM_Feedback int
 * property once into a reason code, and creates an empty IFSAMessageContext of its own.
 * setAssociatedRequestInfo then has to copy the original request's header, UDZ fields, message id
 * and context into that object, because getMessageReference, getOutgoingUDZObject and
 * getJMSMessageID read only from it; the two correlation ID getters read the raw message instead.
 * Nearly every other Message method logs entry and exit and then throws a JMSException whose
 * linked IFSAException names the methods a report supports.
 */
package com.brarerix.ifsa;

import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

import com.brarerix.ifsa.exceptions.IFSAException;

/**
 * Every JMS Message accessor is implemented, but only the reason code, the copied request context
 * and the correlation IDs give real data; the business processing times are plain stored values
 * with no link to the wrapped message.
 */
public class IFSAReportMessage implements IFSAReply {

  private static final Logger LOG = Logger.getLogger(IFSAReportMessage.class);


  /**
   * Created once in the constructor and never replaced; setAssociatedRequestInfo writes into this
   * object rather than swapping it, so a reference returned by getAssociatedRequestInfo before
   * that call sees the copied values afterwards.
   */
  private IFSAMessageContext ifsaMsgContext = null;
  /**
   * The raw message as received; after construction it is read only by getJMSCorrelationID and
   * getJMSCorrelationIDAsBytes.
   */
  private Message ifsaReportMsg = null;
  /**
   * Stays 0 when the feedback property cannot be read, so a 0 from getNoReplyReason can mean
   * either a reported 0 or a failed read.
   */
  private int reasonValue = 0;

  /**
   * Both times default to 0 and change only through their setters or a subclass, since they are
   * protected; nothing here fills them from the message.
   */
  protected long businessProcessingStartTime;
  protected long businessProcessingFinishTime;

  /**
   * A null msg is stored as is: the property read then throws, the catch below logs it, and the
   * constructor still returns normally with a reason of 0.
   */
  public IFSAReportMessage(Message msg) {
    ifsaReportMsg = msg;
    ifsaMsgContext = new IFSAMessageContext();

    try {
      // The reason is copied once here and never reread, so getNoReplyReason always returns this
      // snapshot even if the wrapped message changes later.
      reasonValue = msg.getIntProperty("JMS_IBM_Feedback");
    }
    catch (Exception e) {
      // Any exception from the read, checked or unchecked, is logged at fatal level and swallowed,
      // so construction never fails on a missing or unreadable feedback property.
      LOG.fatal(">>><<< IFSAReportMessage() Exception", e);
    }
  }

  /**
   * Returns the value captured at construction, with no logging and no access to the wrapped
   * message.
   */
  public int getNoReplyReason() {
    return reasonValue;
  }

  /**
   * Returns the live internal context, not a copy, so changes a caller makes to it also change
   * what getMessageReference and the other context-based getters return.
   */
  public IFSAMessageContext getAssociatedRequestInfo(){
    if (LOG.isInfoEnabled()) {
      LOG.info(">><< getAssociatedRequestInfo()");
    }

    return ifsaMsgContext;
  }

  /**
   * The given context is not kept. Its UDZ fields, context, header and message id are set onto
   * this object's own context. A null msgCtx passes the log line but fails on the first getter.
   */
  public void setAssociatedRequestInfo(IFSAMessageContext msgCtx) {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setAssociatedRequestInfo(").append(msgCtx).append(")"));
    }
    ifsaMsgContext.setRequestUDZFields(msgCtx.getRequestUDZFields());
    ifsaMsgContext.setIFSAHeader(msgCtx.getIFSAHeader());
    ifsaMsgContext.setMessageId(msgCtx.getMessageID());
    // Only the context copy is guarded: if it throws, a warning is logged and the header, UDZ
    // fields and message id already set above remain, leaving a partly filled context.
    try {
      ifsaMsgContext.setContext(msgCtx.getContext());
    }
    catch (Exception e) {
      LOG.warn(">>> setAssociatedRequestInfo()", e);
    }

    if (LOG.isInfoEnabled()) {
      LOG.info("<< setAssociatedRequestInfo");
    }
  }

  /**
   * Builds the reference by concatenating header fields from the internal context with its message
   * ID, so setAssociatedRequestInfo must have filled that context first. Example: node id N1,
   * source SRC, unique id U7 and message id ID:A1B2 give N1SRCU7A1B2.
   */
  public String getMessageReference() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getMessageReference()");
    }
    com.brarerix.ifsa.IFSAHeader hdr = ifsaMsgContext.getIFSAHeader();
    // A null header part turns into the text null through string concatenation, while a null
    // header object fails here with a NullPointerException.
    String msgRef = hdr.getIFSA_Node_ID();
    msgRef += hdr.getIFSA_Source();
    msgRef += hdr.getIFSA_Unique_ID();
    // 0x03 is simply 3: the first three characters of the message ID are dropped, so ID:A1B2
    // contributes A1B2; an ID shorter than three characters throws
    // StringIndexOutOfBoundsException.
    msgRef += ifsaMsgContext.getMessageID().substring(0x03);
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer("<< getMessageReference return msgRef: ").append(msgRef));
    }
    return msgRef;

  }

  /**
   * Hands back the UDZ object copied from the request by setAssociatedRequestInfo, taken from the
   * internal context and not from the wrapped report message.
   */
  public IFSAUDZ getOutgoingUDZObject() {
    if (LOG.isInfoEnabled()) {
      LOG.info(">><< getOutgoingUDZObject()");
    }
    return ifsaMsgContext.getRequestUDZFields();
  }

  /**
   * Returns the message ID copied from the associated request; the report message's own JMS
   * message ID is never read by this class.
   */
  public String getJMSMessageID() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">><< getJMSMessageID()");
    }
    return ifsaMsgContext.getMessageID();
  }

  /**
   * As in most Message methods here, the JMSException is created first, the exit line is logged,
   * and only then is it thrown, so the log shows both entry and exit for a call that fails. The
   * outer text is identical in every such method; callers must check getLinkedException to see
   * which methods are allowed.
   */
  public String getStringProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getStringProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getStringProperty");
    }
    throw e;
  }

  public byte getByteProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getByteProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getByteProperty");
    }
    throw e;
  }

  /**
   * Setters reject every write as well, so no property or header of the wrapped message can be
   * changed through this object; the name and value only reach the log line.
   */
  public void setObjectProperty(String name, java.lang.Object value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setObjectProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setObjectProperty");
    }
    throw e;
  }

  /**
   * The timestamp is only logged; the wrapped message keeps its own value, which this object also
   * refuses to return.
   */
  public void setJMSTimestamp(long timestamp) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSTimestamp(").append(timestamp).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSTimestamp");
    }
    throw e;
  }

  /**
   * From here the linked hint lists getContext, getJMSMessageId, getOutgoingUDZ and
   * getMessageReference instead of getNoReplyReason; the outer exception and the behaviour are
   * otherwise the same.
   */
  public boolean getJMSRedelivered() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getJMSRedelivered()");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use methods getContext , getJMSMessageId , " +
                                           "getOutgoingUDZ , getMessageReference"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getJMSRedelivered");
    }
    throw e;
  }

  /**
   * Nothing is cleared: the call throws after logging, so the wrapped message's properties,
   * including the feedback property already read, are untouched.
   */
  public void clearProperties() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> clearProperties");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use methods getContext , getJMSMessageId , " +
                                           "getOutgoingUDZ , getMessageReference"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< clearProperties");
    }
    throw e;
  }

  public void setJMSRedelivered(boolean redelivered) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSRedelivered(").append(redelivered).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use methods getContext , getJMSMessageId , " +
                                           "getOutgoingUDZ , getMessageReference"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSRedelivered");
    }
    throw e;
  }

  public String getJMSType() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getJMSType()");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use methods getContext , getJMSMessageId , " +
                                           "getOutgoingUDZ , getMessageReference"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getJMSType");
    }
    throw e;
  }

  /**
   * Getters throw too even though the wrapped message carries these headers; they are never
   * forwarded to it.
   */
  public int getJMSDeliveryMode() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getJMSDeliveryMode");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getJMSDeliveryMode");
    }
    throw e;
  }

  public void setJMSExpiration(long expiration) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSExpiration(").append(expiration).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSExpiration");
    }
    throw e;
  }

  /**
   * Only reads of the correlation ID reach the wrapped message; this setter and
   * setJMSCorrelationIDAsBytes both refuse writes in the same way.
   */
  public void setJMSCorrelationID(String correlationID) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSCorrelationID(").append(correlationID).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSCorrelationID");
    }
    throw e;
  }

  public void setJMSDestination(Destination destination) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSDestination(").append(destination).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSDestination");
    }
    throw e;
  }

  /**
   * This also covers the feedback property itself, so getNoReplyReason is the only way to obtain
   * that value.
   */
  public int getIntProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getIntProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getIntProperty");
    }
    throw e;
  }

  public void setJMSReplyTo(Destination destination) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSReplyTo(").append(destination).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSReplyTo");
    }
    throw e;
  }

  public float getFloatProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getFloatProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getFloatProperty");
    }
    throw e;
  }

  public void setJMSDeliveryMode(int deliveryMode) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">>  setJMSDeliveryMode(").append(deliveryMode).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<<  setJMSDeliveryMode");
    }
    throw e;
  }

  /**
   * Expiration, like the other standard headers, is neither read from nor written to the wrapped
   * message.
   */
  public long getJMSExpiration() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getJMSExpiration");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getJMSExpiration");
    }
    throw e;
  }

  public long getLongProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getLongProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getLongProperty");
    }
    throw e;
  }

  public void setIntProperty(String name, int value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setIntProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setIntProperty");
    }
    throw e;
  }

  public double getDoubleProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getDoubleProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getDoubleProperty");
    }
    throw e;
  }

  public void setDoubleProperty(String name, double value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setDoubleProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setDoubleProperty");
    }
    throw e;
  }

  public java.lang.Object getObjectProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getObjectProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getObjectProperty");
    }
    throw e;
  }

  /**
   * Unlike its neighbours this getter neither logs nor throws; it returns null whatever the
   * wrapped message carries, so a caller using it to address a response gets no destination.
   */
  public javax.jms.Destination getJMSReplyTo() throws JMSException {
    return null;
  }

  public void setJMSMessageID(String messageID) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSMessageID(").append(messageID).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSMessageID");
    }
    throw e;
  }

  /**
   * The body is never reached through this class: there is no body accessor, and clearing it is
   * refused like any other change.
   */
  public void clearBody() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> clearBody()");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< clearBody");
    }
    throw e;
  }

  public void setShortProperty(String name, short value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setShortProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<<  setShortProperty");
    }
    throw e;
  }

  public void setByteProperty(String name, byte value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setByteProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setByteProperty");
    }
    throw e;
  }

  public boolean getBooleanProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getBooleanProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getBooleanProperty");
    }
    throw e;
  }

  /**
   * Reads straight through to the wrapped message on each call; an object built from a null
   * message fails here with a NullPointerException.
   */
  public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>><<< getJMSCorrelationIDAsBytes()");
    }
    return ifsaReportMsg.getJMSCorrelationIDAsBytes();
  }

  /**
   * Writing the correlation ID is refused in byte form as well, even though reading it in either
   * form works.
   */
  public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException {
    if (LOG.isInfoEnabled()) {
      // Appending the array logs only its identity string, not the bytes it holds.
      LOG.info(new StringBuffer(">> setJMSCorrelationIDAsBytes(").append(correlationID).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSCorrelationIDAsBytes");
    }
    throw e;
  }

  public void setBooleanProperty(String name, boolean value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setBooleanProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setBooleanProperty");
    }
    throw e;
  }

  /**
   * The JMS timestamp is refused on read as well; the business processing times at the end of the
   * class are separate fields and are not derived from it.
   */
  public long getJMSTimestamp() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getJMSTimestamp()");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getJMSTimestamp");
    }
    throw e;
  }

  public void setLongProperty(String name, long value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setLongProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setLongProperty");
    }
    throw e;
  }

  /**
   * Throws rather than returning false, so callers cannot probe for a property before reading it.
   */
  public boolean propertyExists(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> propertyExists(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< propertyExists");
    }
    throw e;
  }

  public int getJMSPriority() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getJMSPriority()");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getJMSPriority");
    }
    throw e;
  }

  public void setStringProperty(String name, String value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setStringProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setStringProperty");
    }
    throw e;
  }

  public void setJMSPriority(int priority) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSPriority(").append(priority).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSPriority");
    }
    throw e;
  }

  /**
   * Property names cannot be listed either, so with propertyExists and every typed getter
   * throwing, no property of the wrapped message is reachable except through the reason code.
   */
  public Enumeration getPropertyNames() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getPropertyNames");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getPropertyNames");
    }
    throw e;
  }

  /**
   * Destination headers are refused in both directions; getJMSReplyTo is the only destination
   * getter that returns.
   */
  public Destination getJMSDestination() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> getJMSDestination()");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<<getJMSDestination");
    }
    throw e;
  }

  public void setFloatProperty(String name, float value) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setFloatProperty(").append(name).append(", ").append(value).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setFloatProperty");
    }
    throw e;
  }

  public short getShortProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> getShortProperty(").append(name).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< getShortProperty");
    }
    throw e;
  }

  /**
   * Same read-through as the byte form above: the correlation ID comes from the report message
   * itself, whereas getJMSMessageID comes from the associated request.
   */
  public String getJMSCorrelationID() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">><< getJMSCorrelationID()");
    }
    return ifsaReportMsg.getJMSCorrelationID();
  }

  public void setJMSType(String type) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">> setJMSType(").append(type).append(")"));
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< setJMSType");
    }
    throw e;
  }

  /**
   * Acknowledging through this object always fails after logging; the wrapped message is not
   * acknowledged here.
   */
  public void acknowledge() throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">> acknowledge()");
    }
    JMSException e = new JMSException("IFSA usage error MessageObject. See linked error");
    e.setLinkedException(new IFSAException("This is a ReportMessage message, " +
                                           "you can only use method getNoReplyReason"));
    if (LOG.isInfoEnabled()) {
      LOG.info("<< acknowledge");
    }
    throw e;
  }
  
  /**
   * The four timing accessors store and return plain values with no logging and no checks; any
   * long, negative included, is accepted.
   */
  public long getBusinessProcessingFinishTime() {
    return businessProcessingFinishTime;
  }
  public long getBusinessProcessingStartTime() {
    return businessProcessingStartTime;
  }
  public void setBusinessProcessingFinishTime(long businessProcessingFinishTime) {
    this.businessProcessingFinishTime = businessProcessingFinishTime;
  }
  public void setBusinessProcessingStartTime(long businessProcessingStartTime) {
    this.businessProcessingStartTime = businessProcessingStartTime;
  }
}
