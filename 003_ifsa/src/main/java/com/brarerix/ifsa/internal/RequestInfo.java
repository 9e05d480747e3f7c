/*
 * Carries the data of one service request: its id, context, user-defined zones, priority, size,
 * timing and compression figures. The constructor sets only the service, and copyRequestData pulls
 * context, zones, priority class and business-message length from a ServiceRequest. The message
 * id, timeout, send time, priority value and compression fields are filled later through setters.
 * Any field left unset keeps its Java default of null, 0 or false.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.api.ServiceRequest;

import java.util.Map;

public class RequestInfo {
	private String fMessageId;
	private byte[] fContext;
	private Map fUdz;
	private long fActualTimeout;
	private String fService;
	private long sendTime;

    /**
     * The priority class of the request.
     */
    private PriorityClass priorityClass;

    /**
     * The priority value of the message.
     */
    private int priorityValue;

    /**
     * The request size.
     */
	private long requestSize;

	/**
	 * Whether the message was compressed.
	 */
    private boolean compressed;
    /**
     * The compression ratio.
     */
    private int compressionRatio;
	/**
	 * The time it took to compress the message.
	 */
    private long compressionTime;

	public RequestInfo(String serviceId) {
		this.fService= serviceId;
	}

	/**
	 * requestSize records the business message length at the moment of this call, so later changes
	 * to the body are not reflected.
	 */
	public void copyRequestData(ServiceRequest request){
		fContext=request.getContext();
		fUdz=request.getAllUserDefinedZones();
        priorityClass = request.getPriorityClass();
		requestSize = request.getBusinessMessage().getLength();
	}

	public long getActualTimeout() {
		return fActualTimeout;
	}

	public byte[] getContext() {
		return fContext;
	}

	public String getMessageId() {
		return fMessageId;
	}

	/**
	 * Shows only the message id, which prints as null until setMessageId has been called.
	 */
	public String toString(){
		return "[RequestInfo: MessageId=" + fMessageId + "]";
	}

	public Map getUserDefinedZones() {
		return fUdz;
	}

	public String getService(){
		return fService;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long l) {
		sendTime = l;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public long getRequestSize() {
		return requestSize;
	}

	public PriorityClass getPriorityClass() {
		return priorityClass;
	}

	/**
	 * @return the priorityValue
	 */
	public int getPriorityValue() {
		return priorityValue;
	}

	public void setMessageId(String string) {
		fMessageId = string;
	}

	public void setActualTimeout(long l) {
		fActualTimeout = l;
	}

	public int getCompressionRatio() {
		return compressionRatio;
	}

	public long getCompressionTime() {
		return compressionTime;
	}

	public void setCompressed(boolean b) {
		compressed = b;
	}

	public void setCompressionRatio(int i) {
		compressionRatio = i;
	}

	public void setCompressionTime(long l) {
		compressionTime = l;
	}

	/**
	 * Stored exactly as given and not derived from priorityClass, which copyRequestData sets on
	 * its own.
	 */
	public void setPriorityValue(int i) {
		priorityValue = i;
	}
}
