package com.brarerix.ifsa;

import com.ibm.mq.jms.MQQueue;

import javax.jms.JMSException;
import javax.jms.Queue;

import org.apache.log4j.Logger;

/**
 * Class is a specialized Queue for IFSA.
 *
 * Mainly due to the use of Basequeuemanagername within the MQQueue class,
 *      the object is used to hold the queue specification of a destination
 *		queue.
 */
public class IFSARequestorReplyQueue extends IFSAQueue {

  	// Class Variables
	private static final Logger LOG = Logger
				.getLogger(IFSARequestorReplyQueue.class);

     /**
     * Constructor
     *
     * @param q
     *          a queue instance
     */
    public IFSARequestorReplyQueue(Queue q) {
		super(q);
		if (LOG.isInfoEnabled()) {
			LOG.info(">> <<IFSARequestorReplyQueue("+ q + ")");
		}
    }

	// *************************************************************************
	// **************************  package functions ***************************
	// *************************************************************************

	void setIFSAExtention() throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> setIFSAExtention()");
		}
		MQQueue queue = (com.ibm.mq.jms.MQQueue) super.getMQQueue();
		// The base queue manager name gets the ".IFSA" suffix while a request is being sent, so
		// "QM1" becomes "QM1.IFSA".
		queue.setBaseQueueManagerName(IFSAQueueConnection.QueueManagerName() +
				                ".IFSA");
		if (LOG.isInfoEnabled()) {
			LOG.info("<< setIFSAExtention");
		}
	}

	void resetIFSAExtention() throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> resetIFSAExtention()");
		}
		MQQueue queue = (com.ibm.mq.jms.MQQueue) super.getMQQueue();
		// Restores the plain queue manager name set before setIFSAExtention, undoing the ".IFSA"
		// suffix.
		queue.setBaseQueueManagerName(IFSAQueueConnection.QueueManagerName());
		if (LOG.isInfoEnabled()) {
			LOG.info("<< resetIFSAExtention");
		}
	}
}
