package com.brarerix.ifsa.reject;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.brarerix.ifsa.utils.StringUtil;

class RejectReasonXMLBean {
	private final static String version = "20.12.000";
	
	/**
	 * Fixed at construction, so the XML carries the date and time the bean was created, not when
	 * it was rendered.
	 */
	private final Date currentDate = new Date();
	private String reason = null;
	private String originalMessageID = null;
	private String rejectMessageID = null;
	private String comment = null;
	private String applicationUniqueID = null;
	private String applicationName = null;
	private String type = null;
	private String destinationQueue = null;
	
	private final static String DATE_FORMAT = "yyyyMMdd";
	private final static String TIME_FORMAT = "HH:mm:ss";
	
	/**
	 * Each bean has its own formatters because SimpleDateFormat is not thread-safe, so a bean
	 * should not be shared between threads.
	 */
	private SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);	
	private SimpleDateFormat tf = new SimpleDateFormat(TIME_FORMAT);
	
	public RejectReasonXMLBean() {
		super();
	}

	public String getComment() {
		return comment;
	}

	
	public String getOriginalMessageID() {
		return originalMessageID;
	}

	
	public String getReason() {
		return reason;
	}

	
	public String getRejectMessageID() {
		return rejectMessageID;
	}

	
	public void setComment(String comment) {
		this.comment = comment;
	}

	
	public void setOriginalMessageID(String originalMessageID) {
		this.originalMessageID = originalMessageID;
	}

	
	public void setReason(String reason) {
		this.reason = reason;
	}

	
	public void setRejectMessageID(String rejectMessageID) {
		this.rejectMessageID = rejectMessageID;
	}

	
	public void setType(String Type) {
		this.type = Type;
	}
	
	public void setApplicationName (String ApplicationName) {
		this.applicationName = ApplicationName;
	}
	
	public void setApplicationUniqueID (String ApplicationUniqueID) {
		this.applicationUniqueID = ApplicationUniqueID;
	}

	/**
	 * This is the format used to send the rejectreason back to a gateway
	 * @return Rejectreason in XML format, as specified by the Gateways.
	 */
	public String getRejectReasonXML(){
		
		
		// Both message IDs must be set and at least three characters long. Their first three
		// characters are dropped, so a JMS id "ID:abc" is written as "abc", and null or shorter
		// ids throw. The other values are inserted as they are, except that markup characters in
		// reason and comment are escaped, and an unset field appears as the text null.
		String result = "<reject> <version>" + version + "</version> <date>"+
			df.format(currentDate) +
			"</date> <time>" + 
			tf.format(currentDate) +
			"</time> <reason>" +
			StringUtil.escapeXml(reason) +
			"</reason> <ori_msgid>" +
			originalMessageID.substring(3) + 
			"</ori_msgid> <type>" + 
			type  +
			"</type>" +
			"<source>04</source>" +
			"<rej_msgid>" + rejectMessageID.substring(3) + "</rej_msgid>" +
			"<comment>" + StringUtil.escapeXml(comment) + "</comment>" +
			"<application>" +
			"<name>" + applicationName + "</name>" +
			"<id>" + applicationUniqueID + "</id>" +
			"</application>" +
			"<dst_queue>" + destinationQueue + "</dst_queue>" +
			"</reject>";			
		
		return result;
	}

	public String getDestinationQueue() {
		return destinationQueue;
	}


	public void setDestinationQueue(String string) {
		destinationQueue = string;
	}
	
	

}
