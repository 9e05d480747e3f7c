/*
 * Adds the reply-side IFSAReply contract to a decompressed text message. The request details are
 * copied into the inherited pending-request object, and the business processing start and finish
 * times are stored unchecked in inherited fields.
 */
package com.brarerix.ifsa;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

import org.apache.log4j.Logger;

public class IFSADecompressedReplyTextMessage extends IFSADecompressedTextMessage
	implements IFSAReply {
	private static final Logger LOG =
		Logger.getLogger(IFSADecompressedReplyTextMessage.class);

	IFSAMessageContext associatedRequestInfo = null;

	IFSADecompressedReplyTextMessage(BytesMessage bytesMessage)
		throws JMSException {
		super(bytesMessage);
	}

	public IFSAMessageContext getAssociatedRequestInfo() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">><< getAssociatedRequestInfo()");
		}

		// Returns the inherited pending request that setAssociatedRequestInfo fills in, not the
		// associatedRequestInfo field.
		return super.ifsaPendingRequest;
	}

	public void setAssociatedRequestInfo(IFSAMessageContext requestInfo) {
		if (LOG.isInfoEnabled()) {
			LOG.info(
				new StringBuffer(">> setAssociatedRequestInfo(").append(requestInfo).append(")").toString());
		}

		// requestInfo must not be null because its getters are called directly. A UDZ copy failure
		// propagates, while a failed context copy is only logged as a warning and the method
		// carries on.
		super.ifsaPendingRequest.setRequestUDZFields(
			requestInfo.getRequestUDZFields());

		try {
			super.ifsaPendingRequest.setContext(requestInfo.getContext());
		} catch (Exception e) {
			LOG.warn(">>><<< setAssociatedRequestInfo()", e);
		}

		associatedRequestInfo = requestInfo;

		if (LOG.isInfoEnabled()) {
			LOG.info("<< setAssociatedRequestInfo");
		}
	}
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
