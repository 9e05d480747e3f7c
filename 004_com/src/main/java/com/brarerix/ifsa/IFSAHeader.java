package com.brarerix.ifsa;

import com.ibm.jms.JMSMessage;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.utils.Converter;
import com.brarerix.ifsa.utils.StringUtil;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageNotWriteableException;

import org.apache.log4j.Logger;

/**
 * This class is the IFSA header for discovery and querying of the
 * fields that make up the IFSA header.
 */
public class IFSAHeader {

	/**
	 * Declare an instance of the Logger class
	 */
	private static final Logger LOG = Logger.getLogger(IFSAHeader.class);

	/**
	 * The JMS message that caused this header to be created
	 */
	private JMSMessage jmsMsg;

  /**
   * Construct a new IFSAHeader instance.
   * <P>
   * It is intentional that this method is package private
   * <p>
   * @param msg
   *            the javax.jms.message.
   */
  IFSAHeader(Message msg)
  {
  	// check if the msg is IFSAMessage or JMSMessage
  	if ( msg instanceof IFSAMessage ){
			// Both branches cast to JMSMessage, so any other Message implementation fails here
			// with ClassCastException.
			jmsMsg = (JMSMessage)((IFSAMessage)msg).getMsg();
		} else {
			jmsMsg = (JMSMessage)msg;
  }
}

  /**
   * This method creates the new IFSA header
   */
  void createNewIFSAHeader() {

   try {

			// The first failing set aborts the rest. On a received, read-only message the header
			// is left as it arrived and only logged.
			jmsMsg.setStringProperty("ifsa", "_IFSA_HEADER_");

			jmsMsg.setStringProperty("ifsa_header_version", IFSAConstants.IFSAHeader.
				IFSA_HEADER_VERSION);

			jmsMsg.setStringProperty("ifsa_cil_version", IFSAConstants.IFSAHeader.
				IFSA_JCIL_VERSION);

			jmsMsg.setStringProperty("ifsa_api_version", IFSAConstants.IFSAHeader.
				API_VERSION);

			jmsMsg.setStringProperty("ifsa_api", "jms_wrapper");

			// IFSA Original Header Values
			jmsMsg.setStringProperty("ifsa_ori_area", "                                                            ");

			jmsMsg.setStringProperty("ifsa_ori_rtq", "                                                ");

			jmsMsg.setStringProperty("ifsa_ori_rtqm", "                                                ");

			jmsMsg.setStringProperty("ifsa_auth_flag", "0");
			// The hop count is kept as a three-digit string.
			jmsMsg.setStringProperty("ifsa_hop_count", "000");

			jmsMsg.setStringProperty("ifsa_bulk", "0");

			jmsMsg.setStringProperty("ifsa_bulk_auth_flag", "0");

			jmsMsg.setStringProperty("ifsa_expiry", "0");

			jmsMsg.setStringProperty("ifsa_node_id", "UNKNOWN_NODEID");

			jmsMsg.setStringProperty("ifsa_unique_id", "UNKNOWN_UNIQUEID");

			// set values for compression header fields
			// but dont set the compression algorithm just now
			jmsMsg.setStringProperty("ifsa_comp_algo","");

			// An empty format makes compressedType throw until setIFSA_Original_Format is called.
			jmsMsg.setStringProperty("ifsa_ori_format","");
			
			// An empty length makes getIFSA_Original_length throw NumberFormatException until a
			// length is set.
			jmsMsg.setStringProperty("ifsa_ori_length","");
		}

	catch ( MessageNotWriteableException  mnwE) {
	    // log at a lower level
	    if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< createNewIFSAHeader() header values already set");
		}
	    
		} catch (JMSException e ) {
			LOG.error(">>><<< createNewIFSAHeader() Exception", e);
		}
  }
  /**
   * If the header is present the string value of the "ifsa" property is returned,
   * otherwise null is returned. A value of "_IFSA_HEADER_"
   * indicates that the message is produced in an IF SA compliant manner to allow the support
   * of the information flows defined in the product specification.
   * <p>
   * @return String the IF SA Header
   * @exception JMSException
   *                from javax.jms
   */
  public String getIFSA_Header() throws JMSException
  {
    // This returns null if the message carries no IFSA header.
    return jmsMsg.getStringProperty("ifsa");
  }

  /**
   * Returns the header version, read from the header version field.
   */
  String getIFSA_Header_Version() throws JMSException
  {
		// the header version is taken from the header version field
       return jmsMsg.getStringProperty("ifsa_header_version");

  }

  /**
   * Returns the kernel version, read from the CIL version field.
   */
  String getIFSA_Kernel_Version() throws JMSException
  {
   // The kernel version reads the CIL version property.
   return jmsMsg.getStringProperty("ifsa_cil_version");
  }


  /**
   * Returns the API information of the header.
   */
  public String getIFSA_API() throws JMSException
  {
    return jmsMsg.getStringProperty("ifsa_api");
  }

  /**
   * Returns the API version of the header.
   */
  String getIFSA_API_Version() throws JMSException
  {
              return jmsMsg.getStringProperty("ifsa_api_version");              
  }

  /**
   * Bulk is not supported, so this always reports 0 atoms.
   */
  int getNumberOfBulkAtoms(){
		return 0;
  }

  /**
   * Bulk messages are not supported; always returns false.
   */
  boolean isBulk(){
		return false ;
  }

  /**
     * Bulk messages are not supported; always returns false.
     */
  boolean isBulkAuthorised(){
		return false;
  }

 /**
    * Information about the AUTH flag:
    * "0" is Not authorised
    * "1" is Authorised
    */

  boolean isAuthorised() throws JMSException {

    // This throws NullPointerException if the flag is absent. Any value other than "1" counts as
    // not authorised.
    if ((jmsMsg.getStringProperty("ifsa_auth_flag")).equalsIgnoreCase("1"))
      return true;
    else
      return false;
  }

  void setAuthorised(boolean flag) throws JMSException {
      if (flag) jmsMsg.setStringProperty("ifsa_auth_flag","1");
      else jmsMsg.setStringProperty("ifsa_auth_flag","0");

  }
  /**
   * This corresponds to the right part of the Destination. Or the Right Part
   * of the concatenation of the left and right part of the Destination,
   * preceded either by IFCF/1.0/ for the T11 flow or
   * IFCF/2.0/ for the T12 flow.
   * <pre>
   * An example of the use of the Destination is shown below.
   *
   * IFCF/1.0:Group.Function....
   *      or
   * IFCF/2.0:Group.Function....
   * </pre>
   * <p>
   * @return String the IFSA Destination
   * @exception JMSException from javax.jms
   */
  public String getIFSA_Destination() throws JMSException {

      // The stored form is URI_V21, as written by setIFSA_Destination, and it is returned
      // converted to URI_V22.
      return IFSAServiceName.changeURI(jmsMsg.getStringProperty(
		"ifsa_destination"),IFSAConstants.URIVersions.URI_V22);

  }

  void setIFSA_Destination(String Destination) throws JMSException
  {

       String ModDestination = IFSAServiceName.changeURI(Destination,IFSAConstants.URIVersions.URI_V21);
       jmsMsg.setStringProperty("ifsa_destination",
         ModDestination);
  }

  /**
   * This corresponds to the right part of the Source. Or the Right Part of
   * the concatenation of the left and right part of the Source,
   * preceded either by IFCF/1.0/ for the T11 flow or
   * IFCF/2.0/ for the T12 flow.
   */
  public String getIFSA_Source()
    throws JMSException
  {
    return jmsMsg.getStringProperty("ifsa_source");
  }

  void setIFSA_Source(String Source)
    throws JMSException
  {
      jmsMsg.setStringProperty("ifsa_source",Source);
  }

  /**
   * This corresponds to the right part of the IFSA_SOURCE
   * preceded by IFCF/URI_VERSION.
   * <p>
   * The source service is the application service dependent part
   * of the source of the IFSA message that the wrapper will offer
   * to destination wrappers without having to inspect the message body.
   * URI_VERSION is the protocol identification in the source URI
   * generated by the correspondent IFSA wrapper.
   * <p>
   * @return String IFSA Source
   * @exception JMSException from javax.jms
   */
  public String getIFSA_Source_Service() throws JMSException {

      // This reads the same property as getIFSA_Source.
      return (jmsMsg.getStringProperty(
		"ifsa_source"));

  }

  /**
   *Informs the target api whether or not the message is compressed and using
   * which algorithm the message is compressed.
   */
  String getIFSA_Compression_Algorithm() throws JMSException
  {
    return jmsMsg.getStringProperty("ifsa_comp_algo");
  }

  /**
   * Returns true if a compression algorithm is set in the header
   */
 boolean isCompressed() throws JMSException {
    // Unlike the static isCompressed, this relies on StringUtil.isEmpty rather than trimming, so a
    // blank algorithm may be treated differently.
    return !(StringUtil.isEmpty(jmsMsg.
        getStringProperty("ifsa_comp_algo")));
  }

/** This method sets the Algorithm used for compression
   * @param Algorithm String representing algorithm used to compress
   * @throws JMSException
   */
  void setIFSA_Compression_Algorithm(String Algorithm)
    throws JMSException
  {
    jmsMsg.setStringProperty("ifsa_comp_algo",Algorithm);
  }
  /**
   *Allows Target API to query the size of the original message when the
   * message has been compressed
   */
  int getIFSA_Original_length() throws JMSException
  {
    // The value is written as a long but parsed as an int. A length above 2147483647 cannot be
    // read back.
    Integer tmp = new Integer(jmsMsg.getStringProperty("ifsa_ori_length"));
    return tmp.intValue();
  }
  void setIFSA_Original_length(long length) throws JMSException
  {
    Long tmp = new Long(length);
    jmsMsg.setStringProperty("ifsa_ori_length",tmp.toString());
  }
  /**
   * The id of the node that originated this message.
   */
  public String getIFSA_Node_ID() throws JMSException
  {
    return jmsMsg.getStringProperty("ifsa_node_id");
  }

  void setIFSA_Node_ID(String NodeID) throws JMSException
  {
  	 jmsMsg.setStringProperty("ifsa_node_id",
      NodeID);
  }

  /**
   * The unique string that identifies the message.
   */
  public String getIFSA_Unique_ID() throws JMSException
  {
    return jmsMsg.getStringProperty("ifsa_unique_id");
  }

  void setIFSA_Unique_ID(String UniqueID) throws JMSException
  {
    jmsMsg.setStringProperty("ifsa_unique_id",
      UniqueID);
  }

  /**
   * Returns the expiry of the message converted from a string, or -1 if
   * no expiry is set
   */
  long getExpiry() throws JMSException {
  	// Older jms_wrapper messages carry no usable ifsa_expiry, so the expiry is derived. For
  	// example, expiration 1000500 minus timestamp 1000000 gives 500. A missing ifsa_api throws
  	// NullPointerException.
  	if(IsOlderThanCurrentVersion() && (jmsMsg.getStringProperty("ifsa_api")).
  	equalsIgnoreCase("jms_wrapper")){
			// older messages: expiry is the JMS expiration minus the
			// message's timestamp
  			return (jmsMsg.getJMSExpiration()-jmsMsg.getJMSTimestamp());
		} else {
  	   String Expiry = jmsMsg.getStringProperty("ifsa_expiry");
  	   // The -1 result applies only when the property is absent. An empty or non-numeric value
  	   // throws NumberFormatException below.
  	   if (Expiry == null) {
  	   	return -1L;
  	   }
			Long myLong = new Long(jmsMsg.getStringProperty("ifsa_expiry"));
			return myLong.longValue();
		}
	}

 void setExpiry(long exp) throws JMSException{
		Long l = new Long(exp);
		jmsMsg.setStringProperty("ifsa_expiry",l.toString());
	}

	/**
	 * Check if the received message is old version message or new version
	 */
 boolean IsOlderThanCurrentVersion() throws JMSException{
		// This is a plain string comparison. It orders correctly only for zero-padded "NN.NN.NNN"
		// versions, for example "01.05.000" is less than "02.00.000". A missing version throws
		// NullPointerException.
		if ((getIFSA_Header_Version()).compareTo("02.00.000") < 0){
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Returns 1 if the compressed type is TEXT ( T ), 2 if it is binary ( B )
	 */
  int compressedType() throws JMSException
  {
  	String format = jmsMsg.
  	getStringProperty("ifsa_ori_format");
  	// The match ignores case. A missing format throws NullPointerException rather than the
  	// JMSException below.
  	if (format.equalsIgnoreCase("T")){
  		 return BAIConstants.PAYLOAD_TEXT;
		}
		else if(format.equalsIgnoreCase("B")){
			 return BAIConstants.PAYLOAD_BINARY;
		}
		else throw new JMSException("Error in pre-compression type. Not Text or Binary. Value found is " + format);
  }
/**
   * Sets the original format of the message. This property stores whether
   * the message is binary ( B ) or text ( T ).
   * @throws JMSException
   */
  void setIFSA_Original_Format(String Format) throws JMSException
  {
    jmsMsg.setStringProperty("ifsa_ori_format",Format);
  }

  /**
   * Enable exception reporting
   */
  void setReportSettings()
    throws JMSException
  {
    // These IBM MQ report options are reset to 0 by clearReportSettings.
    jmsMsg.setIntProperty("JMS_IBM_Report_Exception",
      16777216);
    jmsMsg.setIntProperty("JMS_IBM_Report_NAN",
      2);
  }

  /**
   * Disable exception reporting
   */
  static void clearReportSettings(Message MQJMSMessage) throws JMSException {
    // This resets the same options set by setReportSettings, and the discard option as well.
    MQJMSMessage.setIntProperty("JMS_IBM_Report_Exception",
      0);
    MQJMSMessage.setIntProperty("JMS_IBM_Report_NAN",
      0);
    // disable discarding of the message as well
    MQJMSMessage.setIntProperty("JMS_IBM_Report_Discard_Msg",0);
  }

  /**
   * Method to send messages as Fire and Forget
   * @param MQJMSMessage
   */
  static void setFireForgetMessage(Message MQJMSMessage) 
    			throws JMSException
  {
    MQJMSMessage.setIntProperty("JMS_IBM_MsgType", 8);
  }


	/**
  * This method allows the IFSA Wrapper to determine whether the message
  * is a report message
  * @return true if the message type is a report
  * @throws JMSException
  */
  boolean isReportMessage() throws JMSException
  {
    if(jmsMsg.getIntProperty("JMS_IBM_MsgType") == 4) return true;
    else return false;
  }
/**
     * This method allows the IFSA Wrapper to determine whether the given
     * message is a report message
     * @return true if the message type is a report
     * @param MQJMSMessage a Message object
     * @throws JMSException
     */
  static boolean isReportMessage(Message MQJMSMessage) throws JMSException {
    if(MQJMSMessage.getIntProperty("JMS_IBM_MsgType") == 4) return true;
    else return false;
  }
/**
     * This method allows the IFSA Wrapper to determine whether or not an incoming
     * message object is compressed
     * @return true if a compression algorithm is set
     * @param MQJMSMessage a Message object
     * @throws JMSException
     */
  static boolean isCompressed(Message MQJMSMessage) throws JMSException {
    String property = MQJMSMessage.getStringProperty("ifsa_comp_algo");
    if(property == null) return false;
	 else if(property.trim().length() != 0) return true;
	 else return false;
  }
    
    /**
     * This method returns priority value as integer
     * @return integer
     * @throws JMSException
     */
    int getIFSA_PriorityValue() throws JMSException {
        // This throws NumberFormatException when the property is absent, so check hasPriorityValue
        // first.
        return Integer.parseInt(jmsMsg.getStringProperty("ifsa_priority"));
	}
  
    public boolean hasPriorityValue() throws JMSException {
        // returns false if property is not set to a value
        return !StringUtil.isEmpty(jmsMsg.getStringProperty("ifsa_priority"));
    }
    
    /**
     * The priority is stored as a decimal string, which getIFSA_PriorityValue parses back.
     */
    void setIFSA_PriorityValue(int priorityValue) throws JMSException{
    	jmsMsg.setStringProperty("ifsa_priority", Integer.toString(priorityValue));
    }
    
    /**
     * @return String
     * @throws JMSException
     * returns value for BIF Id in the header.
     */
    String getIFSA_BifId() throws JMSException {
	 return jmsMsg.getStringProperty("ifsa_bif_id");
	}

	void setIFSA_BifId(String bifId) throws JMSException{
		jmsMsg.setStringProperty("ifsa_bif_id", bifId);
	}
	
	/**
	 * @return Int
	 * @throws JMSException
	 * returns value for BIF type in the header.
	 * @throws NumberFormatException if the value is not a number
	 */
	
	int getIFSA_BifType() throws JMSException {
		// to retrieve value from a string property
		return Integer.parseInt(jmsMsg.getStringProperty("ifsa_bif_type"));
	}
	
	/**
	 * The BIF type is checked only for presence. getIFSA_BifType can still throw if its value is
	 * not numeric.
	 */
	public boolean hasBIF() throws JMSException {
		// this method checks for the BIF ID and BIF TYPE fields are valid to indicate whether this is a BIF
	 if ( ( !StringUtil.isEmpty(jmsMsg.getStringProperty("ifsa_bif_id")) ) && (jmsMsg.getObjectProperty("ifsa_bif_type") != null) ) {
	 	return true;
	 } else
	 	return false;
	}
	
	void setIFSA_BifType(int bifType) throws JMSException {
		// converting bif type to string to set property
		jmsMsg.setStringProperty("ifsa_bif_type", Integer.toString(bifType));
	}


	byte[] getIFSA_BtcData() throws JMSException{
		// The hex string written by setIFSA_BtcData is turned back into bytes.
		return Converter.hexToByte(jmsMsg.getStringProperty("ifsa_btc_data"));
	}
	
	void setIFSA_BtcData(final byte[] btcData) throws JMSException{
		jmsMsg.setStringProperty("ifsa_btc_data", Converter.byteToHex(btcData));
	}
} /* end of class IFSAHeader */
