package com.brarerix.ifsa.provider;

import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.internal.BIF;

import java.io.Serializable;

import javax.jms.Queue;

/**
 * Serializable holder for everything needed to send one reply: the reply itself, its destination,
 * correlation, send options, bridge routing and BIF.
 */
public class ResponseObject implements Serializable
{
	/** The reply containing the response */
	private ServiceReply reply;
	
	/** The queue on which the reply should be sent */
	private Queue replyQueue;
	
	/** Correlation id to accompany reply */
	private String correlationId;
	
	/** The IFSAID of the requestor */
	private String requestorId;
	
	/** The service that this reply is related to */
	private String service;
	
	/**
	 * The bridge routing values are set only by the constructor; there are no setters.
	 */
	private String bridgeOriArea;
	private String bridgeRtQ;
	private String bridgeRtQM;

	/** reply should be compressed */
	private boolean compressed;

	/** The priority value on which the reply should be sent */
	private int priorityValue;

	/** The BIF which should be attached to the reply */
	private BIF bif;

	/** The compression ratio of the request message */
	private int compressionRatio;

	/** The compression time of the request message */
	private long compressionTime;

	private String requestorVersion;

	/**
	 * compressed, priorityValue, compressionRatio and compressionTime are not set here. They stay
	 * false or 0 until their setters are called.
	 */
	public ResponseObject(ServiceReply reply, Queue replyQueue, String correlationId, String requestorId, String service, int deliveryMode, int priority, long expiryTime, String OriArea, String rtQ, String rtQM, BIF bif, String requestorVersion) {
		this.reply = reply;
		this.replyQueue = replyQueue;
		this.correlationId = correlationId;
		this.requestorId = requestorId;
		this.service = service;
		this.deliveryMode = deliveryMode;
		// priority is a separate field from priorityValue; setting one never changes the other.
		this.priority = priority;
		this.expiryTime = expiryTime;
		this.bridgeOriArea=OriArea;
		this.bridgeRtQ=rtQ;
		this.bridgeRtQM=rtQM;
		this.bif = bif;
		this.requestorVersion = requestorVersion;
	}

	/**
	 * Method getReply.
	 * @return ServiceReply
	 */
	public ServiceReply getReply()
	{
		return this.reply;
	}

	/**
	 * Method getReplyQueue.
	 * @return Queue
	 */
	public Queue getReplyQueue()
	{
		return this.replyQueue;
	}

	/**
	 * Method getCorrelationId.
	 * @return String
	 */
	public String getCorrelationId()
	{
		return this.correlationId;
	}

	/**
	 * Method getRequestorId.
	 * @return String
	 */
	public String getRequestorId()
	{
		return requestorId;
	}

	/**
	 * Method getService.
	 * @return String
	 */	
	public String getService()
	{
		return service;
	}
	
	/** Delivery mode that reply should be sent with (@see javax.jms.DeliveryMode) */
	private int deliveryMode;
	
	/** Priority that reply should be sent with */
	private int priority;
	
	/** Expiry time that reply should be sent with */
	private long expiryTime;
	
	/**
	 * Method getDeliveryMode.
	 * @return int
	 */
	public int getDeliveryMode()
	{
		return deliveryMode;
	}
	
	/**
	 * Method getPriority.
	 * @return int
	 */
	public int getPriority()
	{
		return priority;
	}
	
	/**
	 * Method getExpiryTime.
	 * @return long
	 */
	public long getExpiryTime()
	{
		return expiryTime;
	}
	
	public String getBridge_OriArea()
	{
		return bridgeOriArea;
	}
	
	public String getBridge_rtQ()
	{
		return bridgeRtQ;
	}
	
	public String getBridge_rtQM()
	{
		return bridgeRtQM;
	}
	
	public boolean isCompressed() {
		return compressed;
	}

	public void setCompressed(boolean b) {
		compressed = b;
	}

	/**
	 * Independent of getPriority(). It is 0 unless setPriorityValue was called.
	 */
	public int getPriorityValue() {
		return priorityValue;
	}

	public BIF getBif() {
		return bif;
	}
	
	public int getCompressionRatio() {
		return compressionRatio;
	}

	public long getCompressionTime() {
		return compressionTime;
	}


	public void setCompressionRatio(int compressionRatio) {
		this.compressionRatio = compressionRatio;
	}

	public void setCompressionTime(long compressionTime) {
		this.compressionTime = compressionTime;
	}

	public String getRequestorVersion() {
		return this.requestorVersion;
	}

	public void setPriorityValue(int value) {
		priorityValue = value;
	}
}
