/*
 * An IFSAQueue that can carry a ServiceUsage profile, logging construction and profile access at
 * info level.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.ServiceUsage;

import javax.jms.Queue;

import org.apache.log4j.Logger;

public class IFSAReplyQueue extends IFSAQueue {

	private static final Logger LOG =
		Logger.getLogger(IFSAReplyQueue.class);

	/**
	 * Null until setServiceProfile is called; getServiceProfile returns it unchanged.
	 */
	ServiceUsage serviceUsage;

	// constructor

	IFSAReplyQueue(Queue fromThisQ) {

		// The wrapped queue is passed on to IFSAQueue; this constructor only adds the log line.
		super(fromThisQ);

		if (LOG.isInfoEnabled()) {
			LOG.info(
				(new StringBuffer())
					.append(">><< IFSAReplyQueue(): Queue ")
					.append(fromThisQ)
					.toString());
		}
	}

	// other method

	ServiceUsage getServiceProfile() {

		if (LOG.isInfoEnabled()) {
			LOG.info(">><< getServiceProfile()");
		}
		return serviceUsage;
	}

	void setServiceProfile(ServiceUsage serviceProfile) {

		if (LOG.isInfoEnabled()) {
			LOG.info(">> setServiceProfile()");
		}
		serviceUsage = serviceProfile;
		if (LOG.isInfoEnabled()) {
			LOG.info("<< setServiceProfile");
		}
	}
}
