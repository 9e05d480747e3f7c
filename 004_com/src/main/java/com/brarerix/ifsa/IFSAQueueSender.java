/*
 * Wraps a JMS QueueSender so that an IFSA queue, an event PI and a priority validator travel with
 * it. The wrapped sender goes to IFSAMessageProducer as a generic producer and is also kept typed
 * for close and internal access. Each send overload declared here refuses the call with a
 * JMSException whose linked IFSAException names the restriction, so callers cannot choose delivery
 * mode, priority, time to live or another queue.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.internal.PriorityValidator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueSender;

public class IFSAQueueSender
extends IFSAMessageProducer implements QueueSender {

	QueueSender qSender;

	protected IFSAQueue ifsaDestinationQ;
	protected IFSAService serviceDefinition;
	protected IFSAEventPI ifsaEventPI;
	protected int	deliveryMode = 0;
	protected int	priority = 0;
	protected long	expiry = 0L;
	protected PriorityClass priorityClass;
	protected PriorityValidator priorityValidator;
	protected int priorityValue;
	/**
	 * Stays zero until setSystemMaxSize is called.
	 */
	protected int systemMaxSize = 0;

	//  constructor

	IFSAQueueSender(QueueSender qs, IFSAEventPI epi, IFSAQueue relatedQ) {

		super((MessageProducer) qs);

		ifsaEventPI = epi;
		ifsaDestinationQ = relatedQ;
		qSender = qs;
		// The validator is read from the ApplicationUtilities singleton once, at construction
		// time.
		priorityValidator = ApplicationUtilities.getInstance().getPriorityValidator();

    }

	// methods


	public void close() throws JMSException {
		qSender.close();
	}

	public Queue getQueue() throws JMSException {
		// Returns the IFSA queue given at construction rather than asking the wrapped sender.
		return ifsaDestinationQ;
	}

	QueueSender getQueueSender() {
		return qSender;
	}

	long getSystemMaxSize() {
		// The int field is widened to long on return.
		return systemMaxSize;
	}

	// Methods to control the environment (Queue, delivery mode, priority).
	// As we are running on behalf of IFSA these methods have not been
	// implemented; they throw an exception with a linked IFSA error.
	//

	public void send(Message message)
	throws JMSException {

		// Code 003 is shared by three overloads; only the queue-changing send(Queue, Message) uses
		// 005.
		JMSException je = new JMSException("IFSA usage error QueueSender-003. See linked error");
		je.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow to specify delivery,priority & timetolive. Use send(message) function instead. <Optionally use setJMSExpiration >"));
		throw je;

	}

	public void send(Message pmessage, int deliveryMode, int priority, long timeToLive)
	throws JMSException {

		JMSException je = new JMSException("IFSA usage error QueueSender-003. See linked error");
		je.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow to specify delivery,priority & timetolive. Use send(message) function instead."));
		throw je;
	}

	public void send(Queue queue, Message message) throws JMSException {

		JMSException je = new JMSException("IFSA usage error QueueSender-005. See linked error");
		je.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow runtime changes of Queue "));
		throw je;

	}

	public void send(Queue queue, Message message, int deliveryMode, int priority, long timeToLive)
	throws JMSException {

		JMSException je = new JMSException("IFSA usage error QueueSender-003. See linked error");
		je.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("IFSA does not allow to specify delivery,priority & timetolive. Use send(queue,message) function instead "));
		throw je;

	}

	void setSystemMaxSize(int i) {
		systemMaxSize = i;
	}

}
