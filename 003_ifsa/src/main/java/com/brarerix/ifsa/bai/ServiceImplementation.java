/*
 * Holds the settings of one provided service as given to the constructor, which routes each
 * argument through a setter. Two int arguments become booleans, and the rest are stored unchanged.
 * Every setter except setBusinessComponent is private, so only the business component can change
 * after construction.
 */
package com.brarerix.ifsa.bai;

public class ServiceImplementation {
    private boolean compressionEnabled;
    private boolean needsAuthorisation;
    private int bulkMaxAtoms; 
    private int bulkTimeout; 
    private int messageFormat;
    private int replyFormat;
    private int type;
    private int usage;
    private String id;
    private String rejectService;
	private String businessComponent;
	/**
	 * Stored as given, with no range check, so 0 or a negative number is kept as is.
	 */
	private int maxMessageLength;

	/**
	 * svcCompressionEnabled and svcNeedsAuthorisation are read as false for 0 and true for any
	 * other value, so 1, 2 and -1 all enable them.
	 */
	public ServiceImplementation(String svcId, int svcType, int svcUsage, int svcMessageFormat, int svcReplyFormat, String svcRejectService, int svcCompressionEnabled, int svcBulkMaxAtoms, int svcBulkTimeout, int svcNeedsAuthorisation, String businessComponent, int svcMaxMessageLength) {
		this.setId(svcId);
		this.setType(svcType);
		this.setUsage(svcUsage);
		this.setMessageFormat(svcMessageFormat);
		this.setReplyFormat(svcReplyFormat);
		this.setRejectService(svcRejectService);
		this.setCompressionEnabled(svcCompressionEnabled);
		this.setBulkMaxAtoms(svcBulkMaxAtoms);
		this.setBulkTimeout(svcBulkTimeout);
		this.setNeedsAuthorisation(svcNeedsAuthorisation);
		this.setBusinessComponent(businessComponent);
		this.setMaxMessageLength(svcMaxMessageLength);
	}

    public int getBulkMaxAtoms() {
        return this.bulkMaxAtoms;
    }
    
    public int getBulkTimeout() {
        return this.bulkTimeout;
    }
    
    public boolean isAuthorisationNeeded() {
        return this.needsAuthorisation;
    }
    
    public boolean isCompressionEnabled() {
        return this.compressionEnabled;
    }
    
	public String getId() {
		return this.id;
	}

	public int getMessageFormat() {
        return this.messageFormat;
    }
    
    public String getRejectService() {
        return this.rejectService;
    }

    public int getReplyFormat() {
        return this.replyFormat;
    }
    
    public int getType() {
        return this.type;
    }
    
	public int getUsage() {
		return this.usage;
	}

    private void setBulkMaxAtoms(int value) {
        this.bulkMaxAtoms = value;
    }

    private void setBulkTimeout(int value) {
        this.bulkTimeout = value;
    }

	/**
	 * Zero is the only value that disables compression; any other int enables it.
	 */
	private void setCompressionEnabled(int value) {
		if (value==0) this.compressionEnabled = false;
		else this.compressionEnabled = true;
	}

	private void setId(String value) {
		this.id = value;
	}

	private void setMessageFormat(int value) {
		this.messageFormat = value;
	}

	private void setNeedsAuthorisation(int value) {
		if (value==0) this.needsAuthorisation = false;
		else this.needsAuthorisation = true;
	}

	private void setRejectService(String value) {
		this.rejectService = value;
	}

	private void setReplyFormat(int value) {
		this.replyFormat = value;
	}

	private void setType(int value) {
		this.type = value;
	}

	private void setUsage(int value) {
		this.usage = value;
	}


	/**
	 * Returns the businessComponent.
	 * @return String
	 */
	public String getBusinessComponent() {
		return businessComponent;
	}

	/**
	 * Sets the businessComponent.
	 * @param businessComponent The businessComponent to set
	 */
	public void setBusinessComponent(String businessComponent) {
		// Public, unlike the other setters, so this field can be reassigned after construction.
		this.businessComponent = businessComponent;
	}

	/**
	 * @return maximum messsage length
	 */
	public int getMaxMessageLength() {
		return this.maxMessageLength;
	}

	/**
	 * Sets the maxMessageLength
	 * @param value The maxMessageLength to set
	 */
	private void setMaxMessageLength(int value) {
		this.maxMessageLength = value;
	}

}
