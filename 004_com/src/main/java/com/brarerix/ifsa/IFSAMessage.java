/*
 * Wraps an IBM JMS message so that application code sees a javax.jms.Message that refuses most
 * writes. Public header and property setters throw a JMSException carrying a linked IFSAException,
 * while package-private IFSAset... twins write straight through to the wrapped message for the
 * library itself. The constructor builds an IFSAHeader, then sorts the incoming properties by
 * prefix: some go into the reply user-data zone of a new IFSAPendingRequest and others into a
 * local EPZ map. getStringProperty reads only that EPZ map. The reply-to, service, BIF and BTC
 * accessors read and write named properties of the wrapped message, and the zone methods bundle
 * UDZ, EPZ and BTC data into one map.
 */
package com.brarerix.ifsa;

import com.ibm.jms.JMSMessage;
import com.ibm.mq.jms.MQQueue;
import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.bai.ServiceUsage;
import com.brarerix.ifsa.exceptions.InvalidMessageAttributesException;
import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.utils.Converter;
import com.brarerix.ifsa.utils.collection.CaseInsensitiveMap;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

public class IFSAMessage implements Message {
  private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(IFSAMessage.class);

  /**
   * The wrapped message that every getter and pass-through setter delegates to. It is cast in the
   * constructor, so any Message that is not a JMSMessage fails there with a ClassCastException.
   */
  JMSMessage msg;
  /**
   * EPZ values keyed by property name with the "ifsa_epz_" prefix removed. The constructor fills
   * it from incoming properties and setEpzValues adds to it. getStringProperty and both zone maps
   * read it directly.
   */
  private Map epzValues;
  /**
   * Set to true by setBifName. It can also be read and reset through isBifSetByBusinness and
   * setBifSetByBusinness.
   */
  private boolean bifSetByBusinness;
  protected IFSAPendingRequest ifsaPendingRequest;
  protected long payloadSize;
  /**
   * Stays null until setJMSReplyTo stores a requestor queue. getJMSReplyTo returns it whenever the
   * provider-request branch does not apply.
   */
  protected IFSARequestorReplyQueue ifsaRequestorReplyQ;
  protected IFSAHeaderFactory ifsaHdrFactory;
  private ServiceImplementation serviceImplementation;
  private ServiceUsage serviceUsage;
  private boolean isProviderRequest;
  private IFSAHeader ifsaHdr;
  private boolean isProviderReply;
  private PriorityClass priorityClass;
  private String bifName;
  private byte[] btcData;
  protected int compressionRatio;
  protected long compressionTime;
  protected long businessProcessingStartTime;
  protected long businessProcessingFinishTime;
  /**
   * Keys of the maps built by getIncomingMessageZones and getOutgoingMessageZones.
   */
  protected String BTC = "BTC";
  protected String EPZ = "EPZ";
  protected String UDZ = "UDZ";
  /**
   * When non-null, getService and getServiceString return this name instead of parsing the
   * "ifsa_destination" property.
   */
  private IFSAServiceName requestIFSAServiceName;

  {
    // The instance initializer runs before the constructor body, so the EPZ map already exists
    // when the property loop below fills it.
    epzValues = new CaseInsensitiveMap();
    isProviderRequest = false;
    isProviderReply = false;
  }


  /**
   * Wraps a received or newly created message. Prefixed properties are copied into the zone
   * objects once, here, so later changes to the wrapped message's properties do not reach them.
   */
  IFSAMessage(Message m) {
    msg = (JMSMessage) m;
    payloadSize = 0;
    ifsaPendingRequest = new IFSAPendingRequest();
    ifsaRequestorReplyQ = null;
    ifsaHdr = new IFSAHeader(m);
    // This is the reply UDZ object held by the new pending request, so the puts below fill what
    // getIncomingUDZObject later returns.
    IFSAUDZ replyUDZ = ifsaPendingRequest.getReplyUDZFields();
    try {
      ifsaHdr.createNewIFSAHeader();
      Enumeration propertyNames = m.getPropertyNames();
      while (propertyNames.hasMoreElements()) {
        String fieldName = (String) propertyNames.nextElement();
        if (fieldName.startsWith(IFSAConstants.UDZPREFIX)) {
          // The UDZ prefix is cut off before the value is stored, so the zone keys are bare field
          // names.
          replyUDZ.put(fieldName.substring(IFSAConstants.UDZPREFIX_LENGTH), m.getStringProperty(fieldName));
        } else if (fieldName.startsWith("ifsa_epz_")) {
          // The prefix "ifsa_epz_" is stripped, so a property named "ifsa_epz_abc" is stored under
          // the key "abc".
          epzValues.put(fieldName.substring("ifsa_epz_".length()), m.getStringProperty(fieldName));
        }
      }

    } catch (Exception e) {
      // Any failure, in header creation or in reading a property, is only logged. The object is
      // still built, with whatever the loop had stored before the failure.
      LOG.error(">>><<< IFSAMessage()" + Formatter.render(m) + "\nException ", e);
    }
  }


  public String getMessageReference() throws JMSException {
    // Concatenates node ID, source and unique ID from the header with the JMS message ID minus its
    // first three characters, which drops the standard "ID:" prefix. For example, "ID:414d51"
    // contributes "414d51".
    return new StringBuffer(String.valueOf(ifsaHdr.getIFSA_Node_ID()))
        .append(ifsaHdr.getIFSA_Source())
        .append(ifsaHdr.getIFSA_Unique_ID())
        .append(msg.getJMSMessageID().substring(3))
        .toString();
  }


  public String getJMSMessageID() throws JMSException {
    return msg.getJMSMessageID();
  }


  public void setJMSMessageID(String id) throws JMSException {
    msg.setJMSMessageID(id);
  }

  public long getJMSTimestamp() throws JMSException {
    return msg.getJMSTimestamp();
  }


  public void setJMSTimestamp(long timestamp) throws JMSException {
    msg.setJMSTimestamp(timestamp);
  }


  public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
    return msg.getJMSCorrelationIDAsBytes();
  }

  public void setJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException {
    // Every rejected setter builds the same error code with a linked IFSAException and always
    // throws it, so nothing on the wrapped message changes. Library code uses the matching
    // package-private IFSAset method instead.
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  /**
   * A package-private twin of the rejected public setter that writes through to the wrapped
   * message.
   */
  void IFSAsetJMSCorrelationIDAsBytes(byte[] correlationID) throws JMSException {
    msg.setJMSCorrelationIDAsBytes(correlationID);
  }

  public String getJMSCorrelationID() throws JMSException {
    return msg.getJMSCorrelationID();
  }

  public void setJMSCorrelationID(String correlationID) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetJMSCorrelationID(String correlationID) throws JMSException {
    msg.setJMSCorrelationID(correlationID);
  }

  public Destination getJMSReplyTo()throws JMSException{
     // When the wrapped message has no reply-to, the result is null even if a requestor queue was
     // stored earlier.
     if ( msg.getJMSReplyTo() == null) {
            return null;
        }
        // On a provider request with no requestor queue, a new IFSAReplyQueue is built on each
        // call around the wrapped reply-to, which must be an MQQueue or the cast fails. In every
        // other case the stored requestor queue is returned, and it can be null.
        if (isProviderRequest() && (ifsaRequestorReplyQ == null)) {
            IFSAReplyQueue tmp = new IFSAReplyQueue((MQQueue) msg.getJMSReplyTo());
            return tmp;
        } else {
            return ifsaRequestorReplyQ;
        }

  }

  public void setJMSReplyTo(Destination replyTo) throws JMSException {
    // Only IFSARequestorReplyQueue instances pass this check, and null fails instanceof too.
    if (!(replyTo instanceof IFSARequestorReplyQueue)) {
      JMSException e = new JMSException("IFSA usage error MessageObject-002. See linked error");
      e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("The queue given as parameter is not a valid IFSA Queue"));
      throw e;
    }
    // The wrapped message gets the underlying MQ queue, the JMS_IBM_MsgType property is set to 1,
    // and the header's report settings are applied. The queue is stored last, so a failure in any
    // earlier step leaves the field unchanged.
    msg.setJMSReplyTo(((IFSAQueue) replyTo).getMQQueue());
    msg.setIntProperty("JMS_IBM_MsgType", 1);
    getIFSAHeader().setReportSettings();

    ifsaRequestorReplyQ = (IFSARequestorReplyQueue) replyTo;
  }

  public Destination getJMSDestination() throws JMSException {
    return msg.getJMSDestination();
  }

  public void setJMSDestination(Destination destination) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetJMSDestination(Destination destination) throws JMSException {
    msg.setJMSDestination(destination);
  }

  public int getJMSDeliveryMode() throws JMSException {
    return msg.getJMSDeliveryMode();
  }

  public void setJMSDeliveryMode(int deliveryMode) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetJMSDeliveryMode(int deliveryMode) throws JMSException {
    msg.setJMSDeliveryMode(deliveryMode);
  }

  public boolean getJMSRedelivered() throws JMSException {
    return msg.getJMSRedelivered();
  }

  /**
   * setJMSRedelivered and setJMSType have no package-private twin, so even library code cannot set
   * these fields through this class.
   */
  public void setJMSRedelivered(boolean redelivered) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  public String getJMSType() throws JMSException {
    return msg.getJMSType();
  }

  public void setJMSType(String type) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  public long getJMSExpiration() throws JMSException {
    return msg.getJMSExpiration();
  }

  public void setJMSExpiration(long expiration) throws JMSException {
    // Unlike most header setters, expiration passes straight through to the wrapped message.
    msg.setJMSExpiration(expiration);
  }

  public int getJMSPriority() throws JMSException {
    return msg.getJMSPriority();
  }

  public void setJMSPriority(int priority) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetJMSPriority(int priority) throws JMSException {
    msg.setJMSPriority(priority);
  }

  public void clearProperties() throws JMSException {
    // Clears the wrapped message's properties, including the prefixed ones. The EPZ map and the
    // UDZ objects keep the values they copied earlier.
    msg.clearProperties();
  }

  public boolean propertyExists(String name) throws JMSException {
    return msg.propertyExists(name);
  }

  public boolean getBooleanProperty(String name) throws JMSException {
    return msg.getBooleanProperty(name);
  }

  public byte getByteProperty(String name) throws JMSException {
    return msg.getByteProperty(name);
  }

  public short getShortProperty(String name) throws JMSException {
    return msg.getShortProperty(name);
  }

  public int getIntProperty(String name) throws JMSException {
    return msg.getIntProperty(name);
  }

  public long getLongProperty(String name) throws JMSException {
    return msg.getLongProperty(name);
  }

  public float getFloatProperty(String name) throws JMSException {
    return msg.getFloatProperty(name);
  }

  public double getDoubleProperty(String name) throws JMSException {
    return msg.getDoubleProperty(name);
  }

  public String getStringProperty(String name) throws JMSException {
    // Reads only the EPZ map, not the wrapped message. The caller passes the stripped key, for
    // example "abc" for the property "ifsa_epz_abc", and any other name returns null.
    return (String) epzValues.get(name);
  }

  /*
   * For IFSA use in message.
   */
  public String getRejectProperty(String name) throws JMSException {
    // Prefixes the name with "ifsa_sys_", so "reason" reads the property "ifsa_sys_reason" from
    // the wrapped message.
    return msg.getStringProperty("ifsa_sys_" + name);
  }

  public Object getObjectProperty(String name) throws JMSException {
    return msg.getObjectProperty(name);
  }

  public Enumeration getPropertyNames() throws JMSException {
    // Returns the wrapped message's full property names with their prefixes, and these names will
    // not match what getStringProperty expects.
    return msg.getPropertyNames();
  }

  public void setBooleanProperty(String name, boolean value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetBooleanProperty(String name, boolean value) throws JMSException {
    msg.setBooleanProperty(name, value);
  }

  public void setByteProperty(String name, byte value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetByteProperty(String name, byte value) throws JMSException {
    msg.setByteProperty(name, value);
  }

  public void setShortProperty(String name, short value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetShortProperty(String name, short value) throws JMSException {
    msg.setShortProperty(name, value);
  }

  public void setIntProperty(String name, int value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetIntProperty(String name, int value) throws JMSException {
    msg.setIntProperty(name, value);
  }

  public void setLongProperty(String name, long value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetLongProperty(String name, long value) throws JMSException {
    msg.setLongProperty(name, value);
  }

  public void setFloatProperty(String name, float value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetFloatProperty(String name, float value) throws JMSException {
    msg.setFloatProperty(name, value);
  }

  public void setDoubleProperty(String name, double value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetDoubleProperty(String name, double value) throws JMSException {
    msg.setDoubleProperty(name, value);
  }

  public void setStringProperty(String name, String value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow Application to use this function"));
    throw e;
  }

  void IFSAsetStringProperty(String name, String value) throws JMSException {
    msg.setStringProperty(name, value);
  }

  public void setObjectProperty(String name, Object value) throws JMSException {
    JMSException e = new JMSException("IFSA usage error MessageObject-001. See linked error");
    // Has no package-private twin, and its linked message differs from the other rejected setters.
    e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("Not allowed to set message property"));
    throw e;
  }

  public void acknowledge() throws JMSException {
    msg.acknowledge();
  }

  public void clearBody() throws JMSException {
    msg.clearBody();
  }

  public String getServiceString() throws JMSException {
    // If no request service name is stored, "ifsa_destination" is parsed again on each call and
    // normalised through IFSAServiceName.getFullServiceName. A missing property logs at info level
    // and returns null.
    if (null == requestIFSAServiceName) {
      String fullServiceName = msg.getStringProperty("ifsa_destination");
      if (null != fullServiceName) {
        IFSAServiceName serviceName = new IFSAServiceName(fullServiceName);
        return serviceName.getFullServiceName();
      } else {
        if (LOG.isInfoEnabled())
          LOG.info(">>><<< getServiceString() service  is null");
        return null;
      }
    } else {
      return requestIFSAServiceName.getFullServiceName();
    }
  }

  public IFSAServiceName getService() throws JMSException {
    if (null == requestIFSAServiceName) {
      // Same lookup as getServiceString, but it returns the parsed object. A new IFSAServiceName
      // is built on each call and it is not cached.
      String fullServiceName = msg.getStringProperty("ifsa_destination");
      if (null != fullServiceName) {
        return new IFSAServiceName(fullServiceName);
      } else {
        if (LOG.isInfoEnabled())
          LOG.info(">>><<< getService() service name is null");
        return null;
      }
    } else {
      return requestIFSAServiceName;
    }
  }

  String getFullService() {
    String FullService;
    // A failure reading the property, a missing property and a value without the marker all give
    // null.
    try {
      FullService = msg.getStringProperty("ifsa_destination");
    } catch (Exception e) {
      return null;
    }
    if (FullService == null) {
      return null;
    }
    int index = FullService.lastIndexOf("IFSA://SERVICE/");
    if (index == -1) {
      return null;
    } else {
      int startOfService = index;
      return FullService.substring(startOfService, FullService.length());

    }
  }

  Message getObjectToBeSend() throws JMSException {
    // Returns the wrapped message itself, not a copy, so every write made through this wrapper is
    // part of what gets sent.
    return msg;
  }

  Message getMsg() {
    return msg;
  }

  public IFSAHeader getIFSAHeader() {
    return ifsaHdr;
  }

  void setIFSAHeader(IFSAHeader newIFSAheader) {
    ifsaHdr = newIFSAheader;
  }

  /*
   * Get userdata Object. All userdata should be set prior to sending.
   */

  public IFSAUDZ getOutgoingUDZObject() {
    // Returns the request UDZ of the pending request, as opposed to the reply UDZ that the
    // constructor filled from incoming properties.
    return ifsaPendingRequest.getRequestUDZFields();
  }

  public IFSAUDZ getIncomingUDZObject() {
    return ifsaPendingRequest.getReplyUDZFields();
  }

  public byte getContext(int index) throws InvalidMessageAttributesException {
    // Context bytes live in the pending request, which also handles index checks and raises
    // InvalidMessageAttributesException.
    return ifsaPendingRequest.getContext(index);
  }

  public byte[] getContext() {
    return ifsaPendingRequest.getContext();
  }

  public void setContext(int index, byte context) throws InvalidMessageAttributesException {
    ifsaPendingRequest.setContext(index, context);
  }

  public void setContext(byte[] context) throws InvalidMessageAttributesException {
    ifsaPendingRequest.setContext(context);
  }

  IFSAPendingRequest getMessageContext() {
    return ifsaPendingRequest;
  }

  long getPayloadSize() throws JMSException {
    return payloadSize;
  }

  void setPayloadSize(long PayloadSize) {
    payloadSize = PayloadSize;
  }

  ServiceImplementation getServiceImplementation() {
    return serviceImplementation;
  }

  void setServiceImplementation(ServiceImplementation implementation) {
    serviceImplementation = implementation;
  }

  ServiceUsage getServiceUsage() {
    return serviceUsage;
  }

  void setServiceUsage(ServiceUsage usage) {
    serviceUsage = usage;
  }

  boolean isProviderRequest() {
    return isProviderRequest;
  }

  void setIsProviderRequest(boolean isProviderRequest) {
    this.isProviderRequest = isProviderRequest;
  }

  boolean isProviderReply() {
    return isProviderReply;
  }

  void setIsProviderReply(boolean isProviderReply) {
    this.isProviderReply = isProviderReply;
  }

//  hook methods
  void compressData() throws JMSException {
  }

  void decompressData() throws JMSException {
  }

  long getCompressedPayloadSize() {
    // Returns zero in this class, as the other hook methods here do nothing.
    return 0;
  }

  void resetUncompressedData() throws JMSException {
  }

  public PriorityClass getPriorityClass() {
    return priorityClass;
  }
  public void setPriorityClass(PriorityClass priorityClass) {
    this.priorityClass = priorityClass;
  }

  public String getBifName() throws JMSException {
    // Reads the property directly. The bifName field is not consulted.
    return msg.getStringProperty("ifsa_bif_id");
  }
  public void setBifName(String string) throws JMSException {
    // Writes through the wrapped message directly, bypassing the rejected public
    // setStringProperty, and then records that the BIF was set here.
    msg.setStringProperty("ifsa_bif_id", string);
    bifSetByBusinness = true;
  }

  public byte[] getBtcData() throws JMSException {
    // The BTC bytes are stored as a hex string property and decoded with Converter on each read.
    return Converter.hexToByte(msg.getStringProperty("ifsa_btc_data"));

  }
  public void setBtcData(byte[] bs) throws JMSException {
    // A null array is ignored, so any earlier "ifsa_btc_data" value stays in place.
    if (bs != null) {
      msg.setStringProperty("ifsa_btc_data", Converter.byteToHex(bs));
    }
  }
  
  /*
   * Statistical data
   */
  public int getCompressionRatio() {
    return compressionRatio;
  }

  public long getCompressionTime() {
    return compressionTime;
  }

  public long getBusinessProcessingFinishTime() {
    return businessProcessingFinishTime;
  }

  public long getBusinessProcessingStartTime() {
    return businessProcessingStartTime;
  }

  Map getIncomingMessageZones() throws JMSException {
    // A new HashMap is built on each call. The EPZ entry is the live EPZ map rather than a copy,
    // and the BTC entry is rebuilt from the property.
    Map messageZones = new HashMap();
    messageZones.put(UDZ, getIncomingUDZObject());
    messageZones.put(EPZ, epzValues);
    messageZones.put(BTC, getBTCValues());
    return messageZones;
  }

  Map getOutgoingMessageZones() throws JMSException {
    // Differs from getIncomingMessageZones only in the UDZ entry, which here is the request UDZ of
    // the pending request.
    Map messageZones = new HashMap();
    messageZones.put(UDZ, getOutgoingUDZObject());
    messageZones.put(EPZ, epzValues);
    messageZones.put(BTC, getBTCValues());
    return messageZones;
  }

  private Map getBTCValues() throws JMSException {
    // Holds a single "data" entry with the raw hex string when "ifsa_btc_data" is present, and is
    // empty otherwise.
    Map btcValues = new HashMap();
    String btcData = msg.getStringProperty("ifsa_btc_data");
    if (btcData != null) {
      btcValues.put("data", btcData);
    }
    return btcValues;

  }

  Map getEpzValues() {
    return epzValues;
  }

  void setEpzValues(String key, String value) throws JMSException {
    // The property is written first, so if the wrapped message rejects it the local map stays
    // unchanged. Key "abc" writes the property "ifsa_epz_abc", which keeps the sent message and
    // getStringProperty in agreement.
    msg.setStringProperty("ifsa_epz_" + key, value);
    epzValues.put(key, value);
  }

  IFSAServiceName getRequestIFSAServiceName() {
    return requestIFSAServiceName;
  }

  void setRequestIFSAServiceName(IFSAServiceName ifsaServiceName) {
    // Once set, this name takes precedence over "ifsa_destination" in getService and
    // getServiceString.
    requestIFSAServiceName = ifsaServiceName;
  }

  public String toString() {
    // Renders the wrapped message through Formatter, the same rendering the constructor logs on
    // failure.
    return Formatter.render(msg);
  }

  boolean isBifSetByBusinness() {
    return bifSetByBusinness;
  }

  void setBifSetByBusinness(boolean b) {
    bifSetByBusinness = b;
  }
}
