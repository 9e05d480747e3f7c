/*
 * Wraps a JMS TextMessage as an IFSA reply and logs the rendered message on creation. Setting
 * request information copies its UDZ fields and context into the inherited pending request, and
 * the getter returns that inherited object.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.trace.Formatter;

import javax.jms.TextMessage;

import org.apache.log4j.Logger;

public class IFSAReplyTextMessage extends IFSATextMessage implements IFSAReply {

	private static final Logger LOG =
		Logger.getLogger(IFSAReplyTextMessage.class);

	/**
	 * Holds the last request information passed to the setter, but the getter does not read it.
	 */
	IFSAMessageContext associatedRequestInfo;
	// constructor

	IFSAReplyTextMessage(TextMessage textMsg) {

		super(textMsg);

		if (LOG.isInfoEnabled()) {
			LOG.info(
				(new StringBuffer())
					.append(">><< IFSAReplyTextMessage() ")
					.append(Formatter.render(textMsg))
					.toString());
		}
	}

	/**
	 * This method returns the information found
	 * in the request to which this message is a reply to.
	 * @return	IFSAMessageContext	Request information
	 */
	public IFSAMessageContext getAssociatedRequestInfo() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">><< getAssociatedRequestInfo");
		}
		return ifsaPendingRequest;
	}

	public void setAssociatedRequestInfo(IFSAMessageContext requestInfo) {
		if (LOG.isInfoEnabled()) {
			LOG.info(
				(new StringBuffer())
					.append(">> setAssociatedRequestInfo(")
					.append(requestInfo)
					.append(")")
					.toString());
		}

		ifsaPendingRequest.setRequestUDZFields(requestInfo.getRequestUDZFields());
		try {
			// An exception from copying the context is logged and swallowed, leaving the copied
			// UDZ fields in place and still recording requestInfo below.
			ifsaPendingRequest.setContext(requestInfo.getContext());
		}
		catch (Exception e) {
			LOG.warn(">>><<< setAssociatedRequestInfo()", e);
		}
		associatedRequestInfo = requestInfo;
		if (LOG.isInfoEnabled()) {
			LOG.info("<< setAssociatedRequestInfo");
		}
	}

	/**
	 * Start and finish times live in inherited fields and are set without any ordering check.
	 */
	public long getBusinessProcessingFinishTime() {
		return businessProcessingFinishTime;
	}

	public long getBusinessProcessingStartTime() {
		return businessProcessingStartTime;
	}

	public void setBusinessProcessingFinishTime(long time) {
		businessProcessingFinishTime = time;
	}

	public void setBusinessProcessingStartTime(long time) {
		businessProcessingStartTime = time;
	}
}
