/*
 * Holds the settings of one used service: destination service, queue and queue manager, formats,
 * timeouts, logging type, classes and authorisation flags. The constructor passes each argument to
 * a private setter, so the object cannot be changed afterwards through its own methods. Three int
 * flags become booleans, and the allowed-classes string becomes a Set.
 */
package com.brarerix.ifsa.bai;

import com.brarerix.ifsa.utils.Converter;

import java.util.Set;

public class ServiceUsage {

	/**
	 * Filled from the constructor's string by Converter.separatedStringToSet with ';' as the
	 * separator; getAllowedClasses returns this stored Set itself.
	 */
	private Set allowedClasses;
	private boolean needsAuthorisation;
	private boolean authorised;
	private int bifLoggingType;
	private boolean compressionEnabled;
	private int defaultClass;
	private String destinationQManagerName;
	private String destinationQname;
	private String destinationService;
	private String id;
	private int maxMessageLength;
	private int maxTimeout;
	private int messageFormat;
	private int minTimeout;
	private int replyFormat;
	private int type;
	private int usage;

	/**
	 * svcCompressionEnabled, svcAuthorised and svcNeedsAuthorisation map 0 to false and any other
	 * value to true. The other int arguments, including both timeouts and the default class, are
	 * stored unchanged.
	 */
	public ServiceUsage(String svcId, String svcDestinationService, int svcType, int svcUsage, int svcMessageFormat, int svcReplyFormat, String svcDestinationQname, String svcDestinationQManagerName, int svcMinTimeout, int svcMaxTimeout, int svcMaxMessageLength, int svcCompressionEnabled, int svcBifLoggingType, int svcDefaultClass, String svcAllowedClasses, int svcAuthorised, int svcNeedsAuthorisation) {
		this.setId(svcId);
		this.setDestinationService(svcDestinationService);
		this.setType(svcType);
		this.setUsage(svcUsage);
		this.setMessageFormat(svcMessageFormat);
		this.setReplyFormat(svcReplyFormat);
		this.setDestinationQname(svcDestinationQname);
		this.setDestinationQManagerName(svcDestinationQManagerName);
		this.setMinTimeout(svcMinTimeout);
		this.setMaxTimeout(svcMaxTimeout);
		this.setMaxMessageLength(svcMaxMessageLength);
		this.setCompressionEnabled(svcCompressionEnabled);
		this.setBifLoggingType(svcBifLoggingType);
		this.setDefaultClass(svcDefaultClass);
		this.setAllowedClasses(svcAllowedClasses);
		this.setAuthorised(svcAuthorised);
		this.setNeedsAuthorisation(svcNeedsAuthorisation);
	}

	public Set getAllowedClasses() {
		return allowedClasses;
	}

	public boolean isAuthorisationNeeded() {
		return needsAuthorisation;
	}

	public boolean isAuthorised() {
		return authorised;
	}

	public int getBifLoggingType() {
		return bifLoggingType;
	}

	public boolean isCompressionEnabled() {
		return compressionEnabled;
	}

	public int getDefaultClass() {
		return defaultClass;
	}

	public String getDestinationQManagerName() {
		return destinationQManagerName;
	}

	public String getDestinationQname() {
		return destinationQname;
	}

	public String getDestinationService() {
		return destinationService;
	}

	public String getId() {
		return id;
	}

	public int getMaxMessageLength() {
		return maxMessageLength;
	}

	public int getMaxTimeout() {
		return maxTimeout;
	}

	public int getMessageFormat() {
		return messageFormat;
	}

	public int getMinTimeout() {
		return minTimeout;
	}

	public int getReplyFormat() {
		return replyFormat;
	}

	public int getType() {
		return type;
	}

	public int getUsage() {
		return usage;
	}

	private void setAllowedClasses(String value) {
		allowedClasses = Converter.separatedStringToSet(value, ";");
	}

	private void setAuthorised(int value) {
		// Only 0 means not authorised; 1 and 2, for example, both set authorised to true.
		if (value==0) authorised = false;
		else authorised = true;
	}

	private void setBifLoggingType(int value) {
		bifLoggingType = value;
	}

	private void setCompressionEnabled(int value) {
		if (value==0) compressionEnabled = false;
		else compressionEnabled = true;
	}

	private void setDefaultClass(int value) {
		defaultClass = value;
	}

	private void setDestinationQManagerName(String value) {
		 destinationQManagerName = value;
	}

	private void setDestinationQname(String value) {
		 destinationQname = value;
	}

	private void setDestinationService(String value) {
		 destinationService = value;
	}

	private void setId(String value) {
		 id = value;
	}

	private void setMaxMessageLength(int value) {
		 maxMessageLength = value;
	}

	private void setMaxTimeout(int value) {
		maxTimeout = value;
	}

	private void setMessageFormat(int value) {
		messageFormat = value;
	}

	private void setMinTimeout(int value) {
		minTimeout = value;
	}

	private void setNeedsAuthorisation(int value) {
		// Follows the same rule as the other flags: 0 gives false, and any non-zero value marks
		// the usage as needing authorisation.
		if (value==0) needsAuthorisation = false;
		else needsAuthorisation = true;
	}

	private void setReplyFormat(int value) {
		replyFormat = value;
	}

	private void setType(int value) {
		type = value;
	}

	private void setUsage(int value) {
		usage = value;
	}
}
