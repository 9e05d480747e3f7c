package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.BAIConstants;
import com.ibm.mq.jms.MQQueue;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;

import org.apache.log4j.Logger;

/**
 * IFSAQueue implements a minimal subset of javax.jms.Queue.
 * This subset is parameterisable to restrict or encapsulate
 * IFSAQueue according to application requirements.
 */
public class IFSAQueue implements Referenceable, Queue {

	private static final Logger LOG = Logger.getLogger(IFSAQueue.class);

    private MQQueue mqQ;
    private int deliverymode;
    private String qmgrName;
    private String owner;
    private String ifsa_services;
    /**
     * getExpiry returns this value. It stays 0 unless a subclass changes it.
     */
    protected long waitTime =0;

    IFSAQueue(Queue theQueue) {
    	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> IFSAQueue(").append(theQueue).append(")"));
		// The wrapped queue must be an MQQueue. Any other Queue fails here with a
		// ClassCastException.
		mqQ = (MQQueue) theQueue;
        // This starts as the gate's queue manager name, or the default name when the gate has
        // none. setBaseQueueManagerName replaces it.
        this.qmgrName = com.brarerix.ifsa.IFSAQueueConnection.QueueManagerName();
    	if (LOG.isInfoEnabled()) LOG.info("<< IFSAQueue");
    }
	
	MQQueue getMQQueue() {
    	if (LOG.isInfoEnabled()) LOG.info(">><< getMQQueue()");
		return mqQ;
	}

    /**
    * Get the name of this queue, as given by the underlying MQ queue.
    *
    * @return 	the name of this queue.
    */
    public String getQueueName() throws JMSException {
    	if (LOG.isInfoEnabled()) LOG.info(">><< getQueueName()");
        return mqQ.getQueueName();
    }

    public String toString() {
    	if (LOG.isInfoEnabled()) LOG.info(">><< toString()");
        return mqQ.toString();
    }

	public Reference getReference() throws NamingException {
    	if (LOG.isInfoEnabled()) LOG.info(">><< getReference()");
		return null;
	}

    /**
    * Sets the name of the queue to be opened on the underlying MQ queue.
    *
    * @param baseQName  The name of the queue.
    */
void setBaseQueueName(String baseQName) throws JMSException {
	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> setBaseQueueName(").append(baseQName).append(")"));
    mqQ.setBaseQueueName(baseQName);
	if (LOG.isInfoEnabled()) LOG.info("<< setBaseQueueName");
}

    /**
    * Returns the name of the queue to be opened.
    *
    * @return 	The name of the queue.
    */
 String getBaseQueueName() throws JMSException {
	if (LOG.isInfoEnabled()) LOG.info(">><< getBaseQueueName()");

    return mqQ.getBaseQueueName();
}
    /**
    * Sets the name of the queue manager which hosts the queue to be opened.
    *
    * @param qManagerName 	The name of the queue manager.
    */
void setBaseQueueManagerName(String qManagerName) throws JMSException {
	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> setBaseQueueManagerName(").append(qManagerName).append(")"));
	// This keeps the local name in step with the MQ queue. getBaseQueueManagerName reads the MQ
	// queue, not this field.
	qmgrName = qManagerName;
    mqQ.setBaseQueueManagerName(qManagerName);
	if (LOG.isInfoEnabled()) LOG.info("<< setBaseQueueManagerName");
}

    /**
    * Retrieve the name of the IFSA Queue Manager .
    *
    * @return	the name of the Queue Manager.
    *
    */
    public String getBaseQueueManagerName() {
    	if (LOG.isInfoEnabled()) LOG.info(">><< getBaseQueueManagerName()");
        return mqQ.getBaseQueueManagerName();
    }

/**
 * The delivery mode is only stored here and is not passed to the MQ queue.
 */
void setDeliveryMode(int deliverymode) throws JMSException {
	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> setDeliveryMode(").append(deliverymode).append(")"));
	this.deliverymode = deliverymode;
	if (LOG.isInfoEnabled()) LOG.info("<< setDeliveryMode()");
}

 int getDeliveryMode() {
	if (LOG.isInfoEnabled()) LOG.info(">><< getDeliveryMode()");
	return deliverymode;
}

    public long getExpiry() throws JMSException {
		if (LOG.isInfoEnabled()) LOG.info(">><< getExpiry()");
		return waitTime;
	}

/*
* An IFSAQueue is "owned" by one application; it can be used only by
* the application whose name matches the owner, ignoring case.
 */
boolean canBeUsed(String IFSAApplicationName) {
	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">><< canBeUsed(").append(IFSAApplicationName).append(")"));
    // A null owner gives false. A null application name throws a NullPointerException.
    return (IFSAApplicationName.equalsIgnoreCase(owner));
}

 String getOwner() {
	if (LOG.isInfoEnabled()) LOG.info(">><< getOwner()");
	return owner;
}

void setOwner(String Owner) {
	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> setOwner(").append(Owner).append(")"));
	owner=Owner;
	if (LOG.isInfoEnabled()) LOG.info("<< setOwner");
}

void setAllServices(String Services) {
	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> setAllServices(").append(Services).append(")"));
	ifsa_services=Services;
	if (LOG.isInfoEnabled()) LOG.info("<< setAllServices");
}

 public String getAllServices() {
	if (LOG.isInfoEnabled()) LOG.info(">><< getAllServices()");
	return ifsa_services;
}

 public IFSAServicesProvided getIFSAServicesProvided() throws JMSException {
	if (LOG.isInfoEnabled()) LOG.info(">> getIFSAServicesProvided()");
	/*
	 * Only provider queues return the list of services provided;
	 * any other queue returns null.
	 */
	if (this instanceof IFSAProviderQueue) {
		if (LOG.isInfoEnabled()) LOG.info("<< getIFSAServicesProvided");
		// Each call builds a new IFSAServicesProvided from the services string given to
		// setAllServices.
		return new IFSAServicesProvided(ifsa_services);
	} else {
		if (LOG.isInfoEnabled()) LOG.info("<< getIFSAServicesProvided");
		return null;
	}
}
 public boolean IsRequestQueue() {
	if (LOG.isInfoEnabled()) LOG.info("<< IsRequestQueue()");
    // Service definition type 1 makes a request queue and type 2 a fire-and-forget queue. Any
    // other type, or a queue that is not an IFSARequestQueue, gives false for both checks.
    if ((this instanceof IFSARequestQueue) && (((IFSARequestQueue)this).getServiceDefinition().getType()==BAIConstants.REQUEST_REPLY_SERVICE)){
		if (LOG.isInfoEnabled()) LOG.info("<< IsRequestQueue");
        return true;
    } else {
		if (LOG.isInfoEnabled()) LOG.info("<< IsRequestQueue");
        return false;
    }
}

public boolean IsFireForgetQueue() {
	if (LOG.isInfoEnabled()) LOG.info(">> IsFireForgetQueue()");
    if ((this instanceof IFSARequestQueue) && (((IFSARequestQueue)this).getServiceDefinition().getType()==BAIConstants.FIRE_FORGET_SERVICE)){
		if (LOG.isInfoEnabled()) LOG.info("<< IsFireForgetQueue");
        return true;
    } else {
		if (LOG.isInfoEnabled()) LOG.info("<< IsFireForgetQueue");
        return false;
    }
}

/**
 * A datagram queue here is exactly a fire-and-forget queue.
 */
public boolean isDatagramQueue() {
	if (LOG.isInfoEnabled()) LOG.info(">>><<< IsDatagramQueue()");
    return this.IsFireForgetQueue();
}

public boolean isReplyQueue() {
	if (LOG.isInfoEnabled()) LOG.info(">>><<< IsReplyQueue()");
    return this instanceof IFSAReplyQueue;
}

public boolean isProviderQueue() {
	if (LOG.isInfoEnabled()) LOG.info(">>><<< IsProviderQueue()");
    return this instanceof IFSAProviderQueue;
}
}
