/*
 * Wraps a JMS QueueReceiver as an IFSA consumer and keeps a typed reference for internal callers;
 * getQueue reports the IFSA queue given at construction.
 */
package com.brarerix.ifsa;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

public class IFSAQueueReceiver
extends IFSAMessageConsumer implements QueueReceiver {

	private QueueReceiver mqqReceiver;

	//  constructor

	IFSAQueueReceiver(QueueReceiver qr, IFSAQueue relatedQ) {

		super((MessageConsumer) qr, relatedQ);
		mqqReceiver = qr;

    }

	// methods

	QueueReceiver getQueueReceiver() {
		return mqqReceiver;
	}

	public Queue getQueue() throws JMSException {
		return super.relatedQ;
	}
}
