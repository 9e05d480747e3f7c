/*
 * Wraps one JMS Message and exposes IFSA header fields as typed accessors over its string
 * properties, so each header setter writes into the wrapped message and each header getter reads
 * from it. Zone maps (user-defined, extensible markup, BTC) are built by scanning property names
 * for a prefix and are cached per instance. Each zone's setter drops that zone's cache, so the
 * next read rescans the properties. getPayload reads the body once and turns text or bytes into a
 * BusinessMessage; when a compression algorithm header is present it goes through deCompress,
 * which picks text or binary from the original-format header. Further accessors cover reject
 * details stored under a system prefix, the priority and BIF headers, and the provider's
 * message-type, report and feedback int properties.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.api.BusinessMessage;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.utils.BytesMessageHelper;
import com.brarerix.ifsa.utils.Converter;
import com.brarerix.ifsa.utils.StringUtil;
import com.brarerix.ifsa.utils.compression.CompressionException;
import com.brarerix.ifsa.utils.compression.CompressionRegistry;
import com.brarerix.ifsa.utils.compression.Compressor;
import com.brarerix.ifsa.utils.compression.CompressorOutput;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * This class implements all specific header entries of an IFSA message.
 * All header zones are accessible via setters and getters.
 * This class is also responsible for reading the message body (payload).
 */

public class IFSAMessage {

  // Logger
  private static final Logger LOG =
    Logger.getLogger(IFSAMessage.class);

  // header property names
  public static final String MSG_HDR_IFSA_HEADER = "ifsa";
  /**
   * Each accessor below reads or writes the string property named by one of these constants on the
   * wrapped message, so changing a constant changes the property key stored in the message itself.
   */
  public static final String MSG_HDR_IFSA_HEADER_VERSION = "ifsa_header_version";
  public static final String MSG_HDR_IFSA_CIL_VERSION = "ifsa_cil_version";
  public static final String MSG_HDR_IFSA_API = "ifsa_api";
  public static final String MSG_HDR_IFSA_API_VERSION = "ifsa_api_version";
  public static final String MSG_HDR_IFSA_SOURCE = "ifsa_source";
  public static final String MSG_HDR_IFSA_DESTINATION = "ifsa_destination";
  public static final String MSG_HDR_IFSA_ORI_AREA = "ifsa_ori_area";
  public static final String MSG_HDR_IFSA_ORI_RTQ = "ifsa_ori_rtq";
  public static final String MSG_HDR_IFSA_ORI_RTQM = "ifsa_ori_rtqm";
  public static final String MSG_HDR_IFSA_AUTH_FLAG = "ifsa_auth_flag";
  public static final String MSG_HDR_IFSA_HOP_COUNT = "ifsa_hop_count";
  public static final String MSG_HDR_IFSA_BULK = "ifsa_bulk";
  public static final String MSG_HDR_IFSA_BULK_AUTHORITY = "ifsa_bulk_auth_flag";
  public static final String MSG_HDR_IFSA_EXPIRY = "ifsa_expiry";
  public static final String MSG_HDR_IFSA_NODE_ID = "ifsa_node_id";
  public static final String MSG_HDR_IFSA_UNIQUE_ID = "ifsa_unique_id";

  /**
   * A zone key k is stored as the property prefix+k. For example, setUserDefinedZone("abc", v)
   * writes "ifsa_udz_abc", and getUserDefinedZones strips the prefix back off to report key "abc".
   */
  public static final String UDZ_HEADER_PREFIX = "ifsa_udz_";
  public static final String EPZ_PREFIX = "ifsa_epz_";
  /**
   * Prepended to every reject field name by the reject getters, giving keys such as
   * "ifsa_sys_rej_reason".
   */
  public static final String SYSTEM_HEADER_PREFIX = "ifsa_sys_";

  /**
   * isCompressed treats the body as compressed when the algorithm header is non-blank, and
   * deCompress uses the original-format header to choose between rebuilding text or bytes.
   */
  public static final String MSG_HDR_IFSA_COMP_ALGO = "ifsa_comp_algo";
  public static final String MSG_HDR_IFSA_ORI_LENGTH = "ifsa_ori_length";
  public static final String MSG_HDR_IFSA_ORI_FORMAT = "ifsa_ori_format";

  // reject fields
  public static final String REJECT_SERVICE = "rej_service";
  public static final String REJECT_REASON = "rej_reason";
  public static final String REJECT_COMMENT = "rej_comment";
  public static final String REJECT_PROVIDER = "rej_provider";
  public static final String REJECT_DATETIME = "rej_datetime";
  public static final String REJECT_MSGID = "rej_msgid";
  public static final String REJECT_MSGREF = "rej_msgref";
  public static final String REJECT_REQUESTOR = "rej_requestor";
  
  
  // message zone constants
  public static final String BTC_HEADER_PREFIX = "ifsa_btc_";
  /**
   * Key inside the BTC zone that holds the hex form of the BTC bytes, so the full property name is
   * "ifsa_btc_data".
   */
  public static final String BTC_DATA = "data";

  /**
   * Priority and BIF type are kept as decimal strings; their accessors convert with
   * Integer.toString and Integer.parseInt.
   */
  public static final String MSG_HDR_IFSA_PRIORITY = "ifsa_priority";
  public static final String MSG_HDR_IFSA_BIF_TYPE = "ifsa_bif_type";
  public static final String MSG_HDR_IFSA_BIF_ID = "ifsa_bif_id"; 
  
  // flags for the BULK and other boolean properties
  public static final String MSG_FLAG_FALSE = "0";
  /**
   * Written as the string form of boolean flags. When a flag is read back, only this value counts
   * as true; anything else, including a missing property, reads as false.
   */
  public static final String MSG_FLAG_TRUE = "1";

  // Hops-Length-Attribute
  public static final int MSG_HDR_HOPCOUNT_LENGH = 3;

  // Max length of Source/Destination
  public static final int MSG_HDR_MAX_SRC_DEST_LENGH = 255;

  // Length of the original reply queue and queue manager fields
  public static final int MSG_HDR_ORI_LENGH = 48;

  // long variant of the original length
  public static final int MSG_HDR_ORI_LONG_LENGH = 60;

  /**
   * deCompress compares the original-format header against these two values. Any other value makes
   * it log a warning and return null.
   */
  public static final String ORIGINAL_FORMAT_TEXT = "T";
  public static final String ORIGINAL_FORMAT_BINARY = "B";

  /**
   * JMS-defined property holding the delivery attempt count, read as an int by getDeliveryCount.
   */
  private static final String DELIVERY_COUNT = "JMSXDeliveryCount";
  
  /**
   * Held by reference, not copied. Every header accessor and the payload reader work on this one
   * object.
   */
  private Message msg;

  /**
   * Set by the first getPayload call that builds a payload and returned as-is afterwards; nothing
   * in this class clears it.
   */
  private BusinessMessage fPayloadCache;
  /**
   * Built lazily by getUserDefinedZones and reset to null by setUserDefinedZone, so a read after a
   * write rescans the message properties.
   */
  private Map userDefinedZonesCache; 
  /**
   * Same lifecycle as the UDZ cache, driven by getExtensibleMarkupZones and
   * setExtensibleMarkupZone.
   */
  private Map extensibleMarkupZonesCache;
  /**
   * Same lifecycle, driven by getBTCZones and setBTCZone; setBTCData also clears it because it
   * writes through setBTCZone.
   */
  private Map btcZonesCache;  

  /**
   * Written only by deCompress, and only when the decompressor returned output. It stays 0 until
   * then and keeps its last value otherwise.
   */
  private int compressionRatio;
  private long compressionTime;

  /**
   * Constructs an IfsaMessage object based on a jms Message object. The
   * latter is both the source and the contents of the message. The jms
   * Message is not copied, any change in the ifsa message will be immediately
   * reflected in the jms message and vice versa.
   * 
   * @param msg
   */
  public IFSAMessage(Message msg) {
    if(LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(">>> IFSAMessage(").append(Formatter.render(msg)).append(")").toString());
    }
    this.msg = msg;
    if(LOG.isInfoEnabled()) {
      LOG.info("<<< IFSAMessage()");
    }
  }

  /**
   * Retrieves the JMS Message.
   */
  private Message getJMSMessage() {
    // Used by getPayload; returns the same reference that toJMS hands out.
    return msg;
  }

  // --------------------------------------------------------
  // Common properties.
  // --------------------------------------------------------

  public void setHeader(String value) throws JMSException {
    // These common accessors are one-line pass-throughs; none of them validates, trims or defaults
    // the value.
    msg.setStringProperty(MSG_HDR_IFSA_HEADER, value);
  }

  public String getHeader() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_HEADER);
  }

  public void setHeaderVersion(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_HEADER_VERSION, value);
  }

  public String getHeaderVersion() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_HEADER_VERSION);
  }

  public void setCILVersion(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_CIL_VERSION, value);
  }

  public String getCILVersion() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_CIL_VERSION);
  }

  public void setApi(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_API, value);
  }

  public String getApi() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_API);
  }

  public void setApiVersion(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_API_VERSION, value);
  }

  public String getApiVersion() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_API_VERSION);
  }

  public void setSource(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_SOURCE, value);
  }

  public String getSource() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_SOURCE);
  }

  public void setDestination(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_DESTINATION, value);
  }

  public String getDestination() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_DESTINATION);
  }

  /**
   * Sets a UserDefinedZone entry.
   * 
   * @param key
   *          the key for this entry in the UserDefinedZone
   * @param value
   *          the value for this entry in the UserDefinedZone
   * @exception JMSException
   */
  public void setUserDefinedZone(String key, String value) throws JMSException {
    // The cached map is dropped before the write, so a later getUserDefinedZones call sees the new
    // entry instead of an old snapshot.
    userDefinedZonesCache = null;
    msg.setStringProperty(new StringBuffer(UDZ_HEADER_PREFIX).append(key).toString(), value);
  }

  public void addUserDefinedZones(Map zones) throws JMSException {
    // Each entry goes through setUserDefinedZone, so every key gets its prefix and the cache is
    // cleared once per entry. Values are cast to String, so a non-String value throws
    // ClassCastException.
    for (Iterator iter = zones.keySet().iterator(); iter.hasNext();) {
      String key = (String) iter.next();
      String value = (String) zones.get(key);
      setUserDefinedZone(key, value);
    }
  }

  public Map getUserDefinedZones() throws JMSException {
    // All property names are scanned once, and the result is kept until a UDZ setter runs.
    // Properties written straight onto the JMS message afterwards do not refresh it.
    if(userDefinedZonesCache == null) {
      userDefinedZonesCache = new HashMap();
      Enumeration propertyNames = msg.getPropertyNames();
      while (propertyNames.hasMoreElements()) {
        String name = (String) propertyNames.nextElement();
        if (name.startsWith(UDZ_HEADER_PREFIX)) {
          // Strips the prefix, so "ifsa_udz_abc" becomes key "abc".
          String zoneName = name.substring(UDZ_HEADER_PREFIX.length());
          String value = msg.getStringProperty(name);
          userDefinedZonesCache.put(zoneName, value);
        }
      }
    }  
    // Returns the cached map itself, so a caller that edits it changes the cache but not the
    // message properties.
    return userDefinedZonesCache;
  }

  public void setExtensibleMarkupZone(String key, String value) throws JMSException {
    // Same invalidation as setUserDefinedZone, for keys under the "ifsa_epz_" prefix.
    extensibleMarkupZonesCache = null;
    msg.setStringProperty(new StringBuffer(EPZ_PREFIX).append(key).toString(), value);
  }

  public void addExtensibleMarkupZones(Map zones) throws JMSException {
    // Routes every entry through setExtensibleMarkupZone, with the same String cast and per-entry
    // cache reset as addUserDefinedZones.
    for (Iterator iter = zones.keySet().iterator(); iter.hasNext();) {
      String key = (String) iter.next();
      String value = (String) zones.get(key);
      setExtensibleMarkupZone(key, value);
    }
  }

  public Map getExtensibleMarkupZones() throws JMSException {
    // Built like the UDZ map but from "ifsa_epz_" properties, and each entry found is also logged
    // at info level.
    if(extensibleMarkupZonesCache == null) {    
      extensibleMarkupZonesCache = new HashMap();
      Enumeration properties = msg.getPropertyNames();
      while (properties.hasMoreElements()) {
        String name = (String) properties.nextElement();
        if (name.startsWith(EPZ_PREFIX)) {
          String zoneName = name.substring(EPZ_PREFIX.length());
          String value = msg.getStringProperty(name);
          extensibleMarkupZonesCache.put(zoneName, value);
          if(LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer(" EPZ ").append(" ").append(name).append(" = ").append(value).toString());
          }
        }
      }
    }  
    return extensibleMarkupZonesCache;
  }

  // --------------------------------------------------------
  // Origin properties.
  // --------------------------------------------------------

  public void setOriArea(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_ORI_AREA, value);
  }

  public String getOriArea() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_ORI_AREA);
  }

  public void setOriRtq(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_ORI_RTQ, value);
  }

  public String getOriRtq() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_ORI_RTQ);
  }

  public void setOriRtqm(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_ORI_RTQM, value);
  }

  public String getOriRtqm() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_ORI_RTQM);
  }

  public void setAuthFlag(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_AUTH_FLAG, value);
  }

  public String getAuthFlag() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_AUTH_FLAG);
  }

  public void setAuthorized(boolean authorized) throws JMSException {
    // The flag is stored as the string "1" or "0", not as a boolean property, to match what
    // isAuthorized compares against.
    String flag = authorized ? MSG_FLAG_TRUE : MSG_FLAG_FALSE;
    msg.setStringProperty(MSG_HDR_IFSA_AUTH_FLAG, flag);
  }

  /*
   * Only use when absolutely sure that the flag has been set.
   */
  public boolean isAuthorized() throws JMSException {
    String flag = msg.getStringProperty(MSG_HDR_IFSA_AUTH_FLAG);
    // Only "1" yields true. "0", any other text and a missing flag all yield false, so an unset
    // flag cannot be told apart from a false one.
    return MSG_FLAG_TRUE.equals(flag);
  }

  // / HOPCOUNT

  void setHopCountString(String value) throws JMSException {
    // Package-private, so only this package can write the hop count, while getHopCountString is
    // public.
    msg.setStringProperty(MSG_HDR_IFSA_HOP_COUNT, value);
  }

  public String getHopCountString() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_HOP_COUNT);
  }

  // / BULK

  /**
   * Sets the bulk value as a raw string. See also setBulk.
   * 
   * @param value
   * @exception JMSException
   */
  public void setBulkString(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_BULK, value);
  }

  public String getBulkString() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_BULK);
  }

  public void setBulk(int value) throws JMSException {
    // For example, setBulk(5) stores the string "5", which getBulk parses back to 5.
    msg.setStringProperty(MSG_HDR_IFSA_BULK, Integer.toString(value));
  }

  public int getBulk() throws JMSException {
    String bulk = msg.getStringProperty(MSG_HDR_IFSA_BULK);
    // A missing header reads as 0. A present but non-numeric value makes Integer.parseInt throw
    // NumberFormatException.
    return (bulk == null) ? 0 : Integer.parseInt(bulk);
  }

  public void setBulkAuthorityFlag(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_BULK_AUTHORITY, value);
  }

  public String getBulkAuthorityFlag() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_BULK_AUTHORITY);
  }

  public void setBulkAuthorized(boolean authorized) throws JMSException {
    // Compute proper setting of BulkAuthFlag
    String flag = authorized ? MSG_FLAG_TRUE : MSG_FLAG_FALSE;
    // Uses the same "1"/"0" encoding as setAuthorized, under the bulk authority property.
    msg.setStringProperty(MSG_HDR_IFSA_BULK_AUTHORITY, flag);
  }

  /*
   * Only use when absolutely sure that the flag has been set.
   */
  public boolean isBulkAuthorized() throws JMSException {
    String flag = msg.getStringProperty(MSG_HDR_IFSA_BULK_AUTHORITY);
    // Like isAuthorized, a missing flag and a false flag both return false.
    return MSG_FLAG_TRUE.equals(flag);
  }

  // / EXPIRY

  /**
   * Sets the expiry as a raw string. See also setExpiry.
   * 
   * @param value
   * @exception JMSException
   */
  public void setExpiryString(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_EXPIRY, value);
  }

  public String getExpiryString() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_EXPIRY);
  }

  public void setExpiry(long value) throws JMSException {
    // Stored as decimal text, so 30000 becomes "30000".
    msg.setStringProperty(MSG_HDR_IFSA_EXPIRY, Long.toString(value));
  }

  public long getExpiry() throws JMSException {
    String exp = msg.getStringProperty(MSG_HDR_IFSA_EXPIRY);
    // A missing expiry reads as 0. Non-numeric text makes Long.parseLong throw
    // NumberFormatException.
    return (exp == null) ? 0 : Long.parseLong(exp);
  }

  // / NODEID

  public void setNodeId(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_NODE_ID, value);
  }

  public String getNodeId() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_NODE_ID);
  }

  // / UNIQUEID

  public void setUniqueId(String value) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_UNIQUE_ID, value);
  }

  public String getUniqueId() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_UNIQUE_ID);
  }

  // --------------------------------------------------------
  // Payload.
  // --------------------------------------------------------

  // / PAYLOAD

  public BusinessMessage getPayload() throws JMSException {
    if(LOG.isInfoEnabled()) {
      LOG.info(">>> getPayload()");
    }
    // The body is read only once. Later calls return the cached object even if the body or the
    // compression headers have changed since.
    if (fPayloadCache == null) {
      Message msg = getJMSMessage();
      if (msg instanceof TextMessage) {
        String text = ((TextMessage) msg).getText();
        if(LOG.isInfoEnabled()) {
          LOG.info("new TextPayload");
        }
        // A text message with a null body becomes an empty string, so the text BusinessMessage
        // never wraps null.
        if(text == null) {
          if(LOG.isInfoEnabled()) {
            LOG.info("text == null --> text = \"\"");
          }
          text = "";
        }
        fPayloadCache = new BusinessMessage(text);
      } else if (msg instanceof BytesMessage) {
        // The raw body bytes are read first. Whether they are compressed is decided from the
        // algorithm header, not from the bytes.
        byte[] data = BytesMessageHelper.getBinaryPayload((BytesMessage) msg);
        if (isCompressed()) {
          try {
            // deCompress can also return null for an unknown original format. In that case the
            // cache stays null and the next call decompresses again.
            fPayloadCache = deCompress(data);
          } catch (CompressionException e) {
            // On failure an exception event is sent and a warning logged, but nothing is rethrown.
            // The cache stays null, so this call returns null and the next call retries.
            EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_EVENT_COMPRESSION_ERROR, "Compression failed");
            LOG.warn("Decompression failed ", e);
          }
        } else {
          if(LOG.isInfoEnabled()) {
            LOG.info("new BinaryPayload");
          }
          fPayloadCache = new BusinessMessage(data);
        }
      } else {
        // Map, object and stream messages produce no payload. Since nothing is cached, each call
        // repeats the type check and warns again.
        LOG.warn("getPayload: no text or binary message");
      }
    }
    if(LOG.isInfoEnabled()) {
      LOG.info("<<< getPayload");
    }
    // Null here means no payload was built: the message type is unsupported, decompression failed,
    // or the original format is unknown.
    return fPayloadCache;
  }

  public String toString() {
    // The class name on its own line, followed by the JMS message as rendered by Formatter.
    String result = this.getClass().getName() + "\n";
    result = result + Formatter.render(msg);
    return result;
  }

  /**
   * Retrieve the compression algorithm used
   * 
   * @return the compression algorithm
   * @throws JMSException
   */
  public String getCompressionAlgorithm() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_COMP_ALGO);
  }

  /**
   * Sets the compression algorithm of the message.
   * @param compressionAlgorithm
   * @throws JMSException
   */
  public void setCompressionAlgorithm(String compressionAlgorithm) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_COMP_ALGO, compressionAlgorithm);
  }

  public String getOriginalFormat() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_ORI_FORMAT);
  }

  public long getOriginalLength() throws JMSException {
    return msg.getLongProperty(MSG_HDR_IFSA_ORI_LENGTH);
  }

  public void setOriginalFormat(String originalFormat) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_ORI_FORMAT, originalFormat);
  }

  public void setOriginalLength(long originalLength) throws JMSException {
    msg.setLongProperty(MSG_HDR_IFSA_ORI_LENGTH, originalLength);
  }

  public boolean isCompressed() throws JMSException {
    String compressionAlgorithm = msg.getStringProperty(MSG_HDR_IFSA_COMP_ALGO);
    // Whitespace-only values count as absent: "  " gives false and "x" gives true.
    boolean result = (compressionAlgorithm != null) && compressionAlgorithm.trim().length() > 0;
    if(LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer("<<< isCompressed: return ").append(result).toString());
    }
    return result;
  }

  /**
   * Decompresses the payload and creates a BusinessMessage
   * based on the original format that was passed in by the sender.
   * @param data the compressed payload
   * @return a BusinessMessage containing the decompressed payload
   * @throws JMSException
   */
  private BusinessMessage deCompress(byte[] data) throws CompressionException, JMSException {
    if(LOG.isInfoEnabled()) {
      // Appending a byte[] to a StringBuffer logs the array's identity string, not its contents.
      LOG.info(new StringBuffer(">>> deCompress(").append(data).append(")").toString());
    }
    BusinessMessage result = null;
    Compressor compress = null;
    if(LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer("deCompress: input data length is ").append(data.length).toString());
    }
    // The compressor is looked up in the registry by the fixed identifier "001".
    compress = CompressionRegistry.getInstance().getCompressor("001");
    CompressorOutput output = null;
    // no need to decompress with empty data
    if(data.length > 0) {
      output = compress.deCompress(data);
    }
    // With empty input, output stays null. Ratio and time then keep their earlier values, and
    // plain is the empty input itself.
    if (output != null) {
      compressionRatio = output.getRatio();
      compressionTime = output.getTime();
    }
    byte[] plain = (output != null) ? output.getData() : data;
    // original format : "T" -> Text, "B" = Binary
    String originalFormat = getOriginalFormat();
    if (ORIGINAL_FORMAT_TEXT.equals(originalFormat)) {
      // Text is rebuilt with new String(byte[]), which decodes using the platform default charset.
      result = new BusinessMessage(new String(plain));
    } else if (ORIGINAL_FORMAT_BINARY.equals(originalFormat)) {
      result = new BusinessMessage(plain);
    } else {
      // A missing or unrecognised format leaves result null, which getPayload then returns.
      LOG.warn(new StringBuffer("deCompress: unknown original format: ")
        	                .append(originalFormat)
        	                .toString());
    }
    if(LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer("<<< deCompress: return ").append(result).toString());
    }
    return result;
  }

  /**
   * Returns whether the incoming jmsMessage is an MQ Report message or not.
   * 
   * @return true if it is a report message otherwise false
   * @throws JMSException
   */
  public boolean isReportMessage() throws JMSException {
    // Compares the provider message-type int property with 4. The same property backs getType and
    // setType.
    boolean result = msg.getIntProperty("JMS_IBM_MsgType") == 4;
    if(LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer("<<< isReportMessage: return ").append(result).toString());
    }
    return result;
  }

  /**
   * Requests exception and negative action reports for this message.
   * 
   * @throws JMSException
   */
  public void setRequestReport() throws JMSException {
    if(LOG.isInfoEnabled()) {
      LOG.info(">>> setRequestReport");
    }
    // setIntProperty overwrites any report options already present; the two values are written
    // exactly as given.
    msg.setIntProperty("JMS_IBM_Report_Exception", 16777216);
    msg.setIntProperty("JMS_IBM_Report_NAN", 2);
  }

  /**
   * Returns the reason of the report if this is indeed a report message. Otherwise zero is returned.
   * 
   * @return the report reason
   * @throws JMSException
   */
  public int getReportReason() throws JMSException {
    if(LOG.isInfoEnabled()) {
      LOG.info(">>> getReportReason");
    }
    if(LOG.isInfoEnabled()) {
      // The feedback property is read and logged as a string before the report check, so it is
      // read even for non-report messages.
      LOG.info(new StringBuffer("JMS_IBM_Feedback: ").append(msg.getStringProperty("JMS_IBM_Feedback")).toString());
    }
    int result = 0;
    // Non-report messages return 0 without reading feedback as an int.
    if (isReportMessage()) {
      result = msg.getIntProperty("JMS_IBM_Feedback");
    }
    if(LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer("<<< getReportReason: return ").append(result).toString());
    }
    return result;
  }

  //
  // A getter for each reject field, specific for IFSA.
  //

  /**
   * Returns the name of the IFSA service that was requested in this message
   * response.
   */
  public String getRejectService() throws JMSException {
    // The key is "ifsa_sys_rej_service"; each reject getter below builds its key the same way, as
    // prefix plus field name.
    return msg.getStringProperty(SYSTEM_HEADER_PREFIX + REJECT_SERVICE);
  }

  public String getRejectReason() throws JMSException {
    return msg.getStringProperty(SYSTEM_HEADER_PREFIX + REJECT_REASON);
  }

  public String getRejectComment() throws JMSException {
    return msg.getStringProperty(SYSTEM_HEADER_PREFIX + REJECT_COMMENT);
  }

  public String getRejectOriginator() throws JMSException {
    // Reads the rej_provider field.
    return msg.getStringProperty(SYSTEM_HEADER_PREFIX + REJECT_PROVIDER);
  }

  public String getRejectDateTime() throws JMSException {
    return msg.getStringProperty(SYSTEM_HEADER_PREFIX + REJECT_DATETIME);
  }

  public String getRejectMessageId() throws JMSException {
    return msg.getStringProperty(SYSTEM_HEADER_PREFIX + REJECT_MSGID);
  }

  public String getRejectMessageRef() throws JMSException {
    return msg.getStringProperty(SYSTEM_HEADER_PREFIX + REJECT_MSGREF);
  }
  
  public String getRejectRequestor() throws JMSException {
    return msg.getStringProperty(SYSTEM_HEADER_PREFIX + REJECT_REQUESTOR);
  }  
  
  /**
   * Returns the priority associated with this message.
   * 
   * @return the priority
   * @exception JMSException
   */
  public int getPriorityValue() throws JMSException {
    // Call hasPriorityValue first: a missing property passes null to Integer.parseInt, which
    // throws NumberFormatException.
    return Integer.parseInt(msg.getStringProperty(MSG_HDR_IFSA_PRIORITY));
  }
  
  /**
   * Changes the priority value associated with this message.
   * 
   * @param priorityValue
   * @exception JMSException
   */
  public void setPriorityValue(int priorityValue) throws JMSException {
    // Stored as decimal text, so setPriorityValue(3) writes "3".
    msg.setStringProperty(MSG_HDR_IFSA_PRIORITY, Integer.toString(priorityValue));
  }
  
  /**
   * Verifies whether the priority is available.
   * 
   * @return has a prio value
   * @exception JMSException
   */   
  public boolean hasPriorityValue() throws JMSException {
    // Checks the raw object property, so any stored value, even non-numeric text, counts as
    // present.
    if (msg.getObjectProperty(MSG_HDR_IFSA_PRIORITY) != null) {
        return true;
    } else {
        return false;
    }
  }
  
  public String getBifID() throws JMSException {
    return msg.getStringProperty(MSG_HDR_IFSA_BIF_ID);
  }
  
  public int getBifType() throws JMSException {
    // Same precondition as getPriorityValue; hasBIF confirms that the type property exists.
    return Integer.parseInt(msg.getStringProperty(MSG_HDR_IFSA_BIF_TYPE));
  }

  public void setBifID(String bifId) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_BIF_ID, bifId);
  }

  public void setBifType(int bifType) throws JMSException {
    msg.setStringProperty(MSG_HDR_IFSA_BIF_TYPE, Integer.toString(bifType));
  }

  // Message zones: BTC
  
  /**
   * Sets a BTCZone entry.
   * 
   * @param key
   *          the key for this entry in the BTCZone
   * @param value
   *          the value for this entry in the BTCZone
   * @exception JMSException
   */
  public void setBTCZone(String key, String value) throws JMSException {
    btcZonesCache = null;
    // Clears the BTC cache before writing, just as the other zone setters do for their own caches.
    msg.setStringProperty(new StringBuffer(BTC_HEADER_PREFIX).append(key).toString(), value);
  } 
  
  /**
   * Retrieves a BTCZone from headers.
   * 
   * @exception JMSException
   */
  public String getBTCZone(String key) throws JMSException {
    // Reads a single key without touching btcZonesCache, so it always sees the current property
    // value.
    return msg.getStringProperty(new StringBuffer(BTC_HEADER_PREFIX).append(key).toString());
  }  
  
  public void addBTCZones(Map zones) throws JMSException {
    for (Iterator iter = zones.keySet().iterator(); iter.hasNext();) {
      String key = (String) iter.next();
      String value = (String) zones.get(key);
      // Each entry goes through setBTCZone, with the same String cast and per-entry cache reset as
      // the other add methods.
      setBTCZone(key, value);
    }
  }
  
  public Map getBTCZones() throws JMSException {
    // Built like the other zone maps, from properties starting with "ifsa_btc_". The hex data
    // entry appears here under key "data".
    if(btcZonesCache == null) {
      btcZonesCache = new HashMap();
      Enumeration propertyNames = msg.getPropertyNames();
      while (propertyNames.hasMoreElements()) {
        String name = (String) propertyNames.nextElement();
        if (name.startsWith(BTC_HEADER_PREFIX)) {
          String zoneName = name.substring(BTC_HEADER_PREFIX.length());
          String value = msg.getStringProperty(name);
          btcZonesCache.put(zoneName, value);
        }
      }
    }  
    return btcZonesCache;
  }     

  public void setBTCData(byte[] btc) throws JMSException {
    if (btc != null) {
      // Null input is ignored and leaves any earlier BTC data in place. Otherwise the bytes are
      // stored as hex text under "ifsa_btc_data" through setBTCZone, which also clears the BTC
      // cache.
      setBTCZone("data", Converter.byteToHex(btc));
    }
  }
  
  public byte[] getBTCData() throws JMSException {
    // Reverses setBTCData with Converter.hexToByte. Check hasBTCData first, since with no data
    // stored a null string is passed on.
    return Converter.hexToByte(getBTCZone(BTC_DATA));
  }
  
  public boolean hasBTCData() throws JMSException {
    if(getBTCZone(BTC_DATA) !=null) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Verifies that both the BIF id and the BIF type are present.
   *
   * @return
   * @throws JMSException
   */
  public boolean hasBIF() throws JMSException
  {
    // Requires a non-empty BIF id and a BIF type property of any value. An id alone or a type
    // alone gives false.
    if(
        !StringUtil.isEmpty(msg.getStringProperty(MSG_HDR_IFSA_BIF_ID)) &&
        msg.getObjectProperty(IFSAMessage.MSG_HDR_IFSA_BIF_TYPE) != null
        )
    {
        return true;
    }
    else
    {
        return false;
    }
  }
  
  public boolean isRejected() throws JMSException {
    // A message counts as rejected exactly when "ifsa_sys_rej_datetime" is non-empty according to
    // StringUtil.isEmpty; the other reject fields play no part.
    return !StringUtil.isEmpty(getRejectDateTime());
  }
  
  public int getCompressionRatio() {
    // Value from the last deCompress call that produced output, or 0 if none has.
    return compressionRatio;
  }
  
  public long getCompressionTime() {
    return compressionTime;
  }
  
  public boolean isText() {
    // Returns false both when no message is wrapped and when the message is of another JMS type.
    if ((msg != null) && (msg instanceof TextMessage)) {
      return true;
    } else {
      return false;
    }
  }
  
  public boolean isBinary() {
    if ((msg != null) && (msg instanceof BytesMessage)) {
      return true;
    } else {
      return false;
    }
  } 
  
  public boolean isRedelivered() throws JMSException {
    // The null guard returns false when no message is wrapped, instead of calling the JMS getter.
    if ((msg != null) && (msg.getJMSRedelivered())) {
      return true;
    } else {
      return false;
    }
  }  
   
  /**
   * @return MessageID
   * @throws JMSException
   */
  public String getMessageID() throws JMSException {
    String result = null;
    // Returns null when no message is wrapped.
    if (msg != null) {
      result = msg.getJMSMessageID();
    }
    return result;
  }  
  
  /**
   * @return CorrelationID
   * @throws JMSException
   */
  public String getCorrelationID() throws JMSException {
    String result = null;
    if (msg != null) {
      result = msg.getJMSCorrelationID();
    }
    return result;
  }  
  
  public void setCorrelationID(String correlationId) throws JMSException {
    msg.setJMSCorrelationID(correlationId);
  }   
  
  public int getDeliveryCount() throws JMSException {
    // Reads the delivery count as an int.
    return msg.getIntProperty(DELIVERY_COUNT);
  }
  
  public int getType() throws JMSException {
    // The raw provider message-type value. setTypeReply writes fixed values of it, and
    // isRequestReply, isFireForget and isReply compare against fixed values.
    return msg.getIntProperty("JMS_IBM_MsgType");
  }  
  
  public void setType(int type) throws JMSException {
    msg.setIntProperty("JMS_IBM_MsgType", type);
  }
  
  public void setTypeReply() throws JMSException {
    // Writes 2, the same value that isReply tests for.
    setType(2);
  }
  
  public boolean isRequestReply() throws JMSException {
    if(getType() == 1) {
      return true;
    } else {
      return false;
    }
  }  
  
  public boolean isFireForget() throws JMSException {
    if(getType() == 8) {
      return true;
    } else {
      return false;
    }
  }    
  
  public boolean isReply() throws JMSException {
    if(getType() == 2) {
      return true;
    } else {
      return false;
    }
  }   
  
  public Destination getReplyTo() throws JMSException {
    return msg.getJMSReplyTo();    
  }
  
  public void setReplyTo(Destination destination) throws JMSException {
    msg.setJMSReplyTo(destination);     
  }
  
  public int getPriority() throws JMSException {
    return msg.getJMSPriority();
  }
  
  public int getDeliveryMode() throws JMSException {
    return msg.getJMSDeliveryMode();
  }  
  
  /**
   * Retrieves the JMS message. Use with care.
   * 
   * @return
   */
  public Message toJMS() {
    // Hands out the wrapped message itself. Property changes made through it bypass the zone
    // caches, so maps already read may not reflect them.
    return msg;
  }
  
  /**
   * This method returns the zones into a Map.
   *
   * @return
   * @throws JMSException
   */
  public Map getMessageZones() throws JMSException {
    // A fresh outer map is built on each call, but the three inner maps are the cached instances
    // from the zone getters, so editing them edits those caches.
    Map messageZones = new HashMap();

    messageZones.put(MessageZone.UDZ, getUserDefinedZones());
    messageZones.put(MessageZone.EPZ, getExtensibleMarkupZones());
    messageZones.put(MessageZone.BTC, getBTCZones());

    return messageZones;
  }  

  /**
   * Constant values for the message zones.
   */
  public static class MessageZone {
    /**
     * Keys for the map built by getMessageZones, which fills UDZ, EPZ and BTC.
     */
    public static final String UDZ = "UDZ";
    public static final String EPZ = "EPZ";
    public static final String BTC = "BTC";
    public static final String SYS = "SYS";
  }
}
