/*
 * Represents the result of a request whose wait for a reply timed out, as an IFSAReply built only
 * from that request's IFSAMessageContext. The constructor stores the context and caches its
 * IFSAHeader. The working accessors then read the cached header to build the message reference, or
 * the context for the message id, the context bytes and the outgoing UDZ. Most other JMS Message
 * methods log the call and throw a JMSException whose linked IFSAException lists the usable
 * methods, so callers must recognise this type before treating a reply as a real message. Two
 * business-processing times are held separately and change only through their setters.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.exceptions.IFSAException;
import com.brarerix.ifsa.exceptions.InvalidMessageAttributesException;

import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * Reply object handed out when waiting for a reply has timed out.
 * Only the context, message id, outgoing UDZ and message reference
 * accessors can be used; all other message methods throw a JMSException.
 */
public class IFSATimeOutMessage implements IFSAReply {

  /**
   * One log4j logger is shared by all instances. Each method's info logging is guarded by
   * isInfoEnabled, so the argument text is only concatenated when info logging is on.
   */
  private static final Logger LOG = Logger.getLogger(IFSATimeOutMessage.class);

  /**
   * A reference to the IFSAHeader object of the associated request context
   */
  IFSAHeader ifsaHdr;

  /**
   * A reference to the IFSAMessageContext object of the sended request message
   */
  IFSAMessageContext ifsaMsgContext;

  /**
   * Nothing in this class sets this from the context or the clock, so it stays 0 until
   * setBusinessProcessingStartTime is called.
   */
  protected long businessProcessingStartTime;
  /**
   * Like the start time, this stays 0 unless setBusinessProcessingFinishTime is called; neither
   * time is derived from the request.
   */
  protected long businessProcessingFinishTime;

  /**
   * Constructs a timeout message for the given request context
   *
   * @param ifsaMsgContext  the context of the request that timed out
   */
  public IFSATimeOutMessage(IFSAMessageContext ifsaMsgContext) {
    // The guard skips building the message, which calls toString on the context, when info logging
    // is off.
    if (LOG.isInfoEnabled())
      LOG.info(">> IFSATimeOutMessage(" + ifsaMsgContext + ")");

    // The context must be non-null: the next line dereferences it, so a null argument fails with a
    // NullPointerException during construction.
    this.ifsaMsgContext = ifsaMsgContext;
      // The header is read once here and cached. getMessageReference uses this cached header, so
      // if the context later holds a different header object, the reference is still built from
      // the one captured now.
      ifsaHdr = ifsaMsgContext.getIFSAHeader();

    if (LOG.isInfoEnabled()) LOG.info("<< IFSATimeOutMessage");
  } //end Constructor()

  /**
   * Returns the message context of the request this timeout belongs to.
   *
   * @return the request message context
   */
  public IFSAMessageContext getAssociatedRequestInfo() {
    // Only logs entry and exit in one line, since the method has no work of its own beyond
    // returning the stored field.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getAssociatedRequestInfo()");
    // Returns the very reference stored by the constructor, so changes made through it are seen by
    // the other accessors, which all read this field.
    return ifsaMsgContext;
  }

  /**
   * Every Reply has to answer on a request with a messagereference.
   * When you get a IFSAReply and invoke this method the messagerefence of
   * the associated  request is returned.
   *
   * @return unique messagerefence
   */
  public String getMessageReference() throws JMSException {
    // Builds the reference fresh on each call, with no caching, so it follows whatever the context
    // and cached header hold at call time.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getMessageReference()");

    // Starts empty so the appends below join four parts in a fixed order: node id, source, unique
    // id, then the trimmed request message id.
    String msgReference = "";

    // Each header value is appended through string conversion, so a null value adds the text null
    // instead of failing.
    msgReference += ifsaHdr.getIFSA_Node_ID();
    msgReference += ifsaHdr.getIFSA_Source();
    msgReference += ifsaHdr.getIFSA_Unique_ID();
    // substring(3) drops the first three characters of the request message id. A message id
    // shorter than three characters throws StringIndexOutOfBoundsException, and a null id throws
    // NullPointerException. Worked example: node id N1, source S, unique id 7 and message id ID:42
    // give N1 + S + 7 + 42 = N1S742.
    msgReference += ifsaMsgContext.getMessageID().substring(3);

    // The parts are joined with no separator, so distinct part values can yield the same string;
    // for example node id A with source BC and node id AB with source C both start with ABC.
    return msgReference;
  }

  /**
   * Returns the UDZ object (the UDZ from the request message) stored in the associated requestinfo
   *
   * @return The request UDZ object (UDZ from outgoing request message)
   */
  public IFSAUDZ getOutgoingUDZObject() {
    // Logged like the other supported accessors, so a trace of allowed and rejected calls appears
    // side by side in the log.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getOutgoingUDZObject()");
    // Delegates to the context, so the UDZ returned is the one recorded for the outgoing request;
    // a timeout has no reply UDZ of its own.
    return ifsaMsgContext.getRequestUDZFields();
  }

  /**
   * This method retrieves the UDZ at the given position from the associated request
   *
   * @param index the position of the UDZ this method returns.
   * @return the data contained in UDZ
   * @exception InvalidMessageAttributesException thrown when index does not exists.
   */
  public byte getContext(int index) throws InvalidMessageAttributesException {
    // Logs the requested index before delegating, so a failing lookup can be matched to its index
    // in the log.
    if (LOG.isInfoEnabled()) LOG.info(">><< getContext(" + index + ")");
    // Index checking is left to the context; an index it does not hold surfaces as the
    // InvalidMessageAttributesException declared here, passed through unchanged.
    return ifsaMsgContext.getContext(index);
  } //end getContext

  /**
   * Returns an array of the IFSA Context UDZ's of the associated request
   *
   * @return The context byte array
   */
  public byte[] getContext() {
    // Unlike the indexed overload, this logs no argument because it returns the whole context.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getContext()");
    // The whole context byte array is taken from the request context on each call rather than
    // being stored in this object.
    return ifsaMsgContext.getContext();
  }

  /**
   * Returns the message id of the associated request
   *
   * @return the message id stored in the request message context
   */
  public String getJMSMessageID() throws JMSException{
    // Supported, unlike most JMS header getters here, because the request message id is all a
    // timeout can identify itself by.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSMessageID()");
    // This is the request's message id, not a reply's. The same value is returned by
    // getJMSCorrelationID and, minus its first three characters, ends getMessageReference.
    return ifsaMsgContext.getMessageID();
  } //end getJMSMessageID


  // The methods below are not supported on a timeout message and always throw.
  public String getStringProperty(String name) throws JMSException {
    // Logs the property name before throwing, so the info log shows which unsupported accessor the
    // caller tried and with what argument.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getStringProperty("+ name + ")");
    // The outer JMSException carries only a generic text. The list of allowed methods is in the
    // linked IFSAException, so a caller that prints only getMessage will not see it.
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                       "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    // Thrown on every call; the method has no path that returns a value.
    throw jmse;
  }

  public void setJMSRedelivered(boolean redelivered) throws JMSException {
    // Setters fail the same way as getters: the argument is only logged, nothing is stored, so a
    // timeout message cannot be turned into a usable message by filling in fields.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSRedelivered("+ redelivered + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                       "getContext , getJMSMessageId , getOutgoingUDZ , getMessageReference"));
    throw jmse;
  }

  public boolean getJMSRedelivered()  throws JMSException {
    // Redelivery checks also throw, so code that inspects every reply for redelivery must catch
    // JMSException or exclude this type first.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSRedelivered");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                       "getContext , getJMSMessageId , getOutgoingUDZ , getMessageReference"));
    throw jmse;
  }

  /**
   * The message type is not available; a dispatcher that switches on getJMSType must handle this
   * class before calling it.
   */
  public String getJMSType() throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSType()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                       "getContext , getJMSMessageId , getOutgoingUDZ , getMessageReference"));
    throw jmse;
  }

  public void setJMSType(String type) throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSType("+ type + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }

  /**
   * Numeric property setters log both name and value, then throw; the value is never kept.
   */
  public void setByteProperty(String name, byte value)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setByteProperty("+ name + ", "+ value + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }

  public void setLongProperty(String name, long value)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setLongProperty("+ name + ", "+ value + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setObjectProperty(String name, Object value)  throws JMSException {
    // Logging the value concatenates it, which calls its toString, or prints null, before the
    // exception is thrown.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setObjectProperty("+ name + ", "+ value + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Typed getters throw rather than returning a default such as false or 0, so a missing value
   * cannot be mistaken for a real one.
   */
  public boolean getBooleanProperty(String name)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getBooleanProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setFloatProperty(String name, float value)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setFloatProperty("+ name + ", "+ value + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public float getFloatProperty(String name)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getFloatProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Same behaviour as the other primitive getters: no default value is returned; every call ends
   * in the JMSException.
   */
  public int getIntProperty(String name)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getIntProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setIntProperty(String name, int value)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setIntProperty("+ name + ", "+ value + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setStringProperty(String name, String value)  throws JMSException {
    // Only the name is logged here, not the value, unlike the other property setters.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setStringProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Expiration cannot be changed; the timeout already happened, and this object keeps no JMS
   * header fields to change.
   */
  public void setJMSExpiration(long expiration) throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSExpiration("+ expiration + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }

  /**
   * The reply-to destination is unavailable, so a caller cannot answer or forward a timeout
   * message through this object.
   */
  public Destination getJMSReplyTo()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSReplyTo()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * No timestamp is exposed; timing for a timeout is only available through the
   * business-processing time accessors near the end of the class.
   */
  public long getJMSTimestamp()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSTimestamp()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setJMSMessageID(String messageID)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSMessageID("+ messageID + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Clearing is rejected too, so even an operation that would only remove state throws.
   */
  public void clearProperties()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< clearProperties()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ , getMessageReference"));
    throw jmse;
  }
  public void setJMSDestination(Destination destination)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSDestination("+ destination + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setJMSPriority(int priority)  throws JMSException {
    // Priority setters and getters both throw, so this object cannot be requeued with adjusted
    // priority.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSPriority("+ priority + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }

  public void setBooleanProperty(String name, boolean value)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setBooleanProperty("+ name + ", "+ value + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public byte getByteProperty(String name)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getByteProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setDoubleProperty(String name, double value)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setDoubleProperty("+ name + ", "+ value + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public double getDoubleProperty(String name) throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getDoubleProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setJMSCorrelationIDAsBytes(byte[] values) throws JMSException {
    // Concatenating the byte array into the log prints the array's identity text from Java's
    // default toString, not its contents.
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSCorrelationIDAsBytes("+ values + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Acknowledging throws as well, so a consumer that acknowledges each received reply must skip
   * instances of this class.
   */
  public void acknowledge()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< acknowledge()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }

  public Object getObjectProperty(String name)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getObjectProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }

  /**
   * Throws instead of returning an empty enumeration, so generic code that lists all properties
   * fails on this type.
   */
  public Enumeration getPropertyNames()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getPropertyNames()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSCorrelationIDAsBytes()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * No destination is held here; the request's details must be read through
   * getAssociatedRequestInfo instead.
   */
  public Destination getJMSDestination()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSDestination()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Clearing the body throws like the other mutators, keeping the object unchanged after
   * construction apart from its business times.
   */
  public void clearBody()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< clearBody()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setJMSCorrelationID(String correlationID)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSCorrelationID("+ correlationID + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Delivery mode can be neither set nor read; the getter further down throws the same exception.
   */
  public void setJMSDeliveryMode(int deliveryMode)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSDeliveryMode("+ deliveryMode + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setJMSReplyTo(Destination destination)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSReplyTo("+ destination + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public long getLongProperty(String name)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getLongProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Throws like the setter above; no delivery mode is held.
   */
  public int getJMSDeliveryMode()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSDeliveryMode()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public void setShortProperty(String name, short value)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setShortProperty("+ name + ", "+ value + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }

  /**
   * Throws like setJMSPriority; no priority is held.
   */
  public int getJMSPriority()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSPriority()");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  public short getShortProperty(String name)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getShortProperty("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Throws rather than returning false, so it cannot be used to test for a property before reading
   * it.
   */
  public boolean propertyExists(String name)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< propertyExists("+ name + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Setting a timestamp throws, matching getJMSTimestamp above.
   */
  public void setJMSTimestamp(long timestamp)  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< setJMSTimestamp("+ timestamp + ")");
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }
  /**
   * Unlike the surrounding JMS accessors, this one returns a value instead of throwing.
   */
  public String getJMSCorrelationID()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSCorrelationID()");
    // Returns the request's message id, the same string getJMSMessageID returns, so the
    // correlation id here points back at the request that timed out.
    return ifsaMsgContext.getMessageID();
  }
  public long getJMSExpiration()  throws JMSException {
    if (LOG.isInfoEnabled()) LOG.info(">>><<< getJMSExpiration()");
    // Expiration reads throw like the setter earlier in the class.
    JMSException jmse = new JMSException("IFSA usage error MessageObject. See linked error");
    jmse.setLinkedException(new IFSAException("This is a timeout message, you can only use methods " +
                                              "getContext , getJMSMessageId , getOutgoingUDZ,getMessageReference"));
    throw jmse;
  }

  /**
   * Returns the time business processing finished
   */
  public long getBusinessProcessingFinishTime() {
    // Returns 0 unless setBusinessProcessingFinishTime was called first.
    return businessProcessingFinishTime;
  }

  /**
   * Returns the time business processing started
   */
  public long getBusinessProcessingStartTime() {
    // Returns 0 unless setBusinessProcessingStartTime was called first; no start time is taken
    // from the request context.
    return businessProcessingStartTime;
  }

  /**
   * A plain store with no check against the start time, so a finish earlier than the start is
   * accepted as given.
   */
  public void setBusinessProcessingFinishTime(long time) {
    businessProcessingFinishTime = time;
  }

  /**
   * A plain store; any duration must be computed by the caller from the two getters, since none is
   * kept here.
   */
  public void setBusinessProcessingStartTime(long time) {
    businessProcessingStartTime = time;
  }

  public void setAssociatedRequestInfo(IFSAMessageContext assocRequestInfo) {
    if (LOG.isInfoEnabled()) LOG.info(">><< setAssociatedRequestInfo("+ assocRequestInfo + ")");
  }
} //end class IFSATimeOutMessage
