/*
 * Adapts a JMS QueueReceiver to the QueueReceiver interface by passing it to IFSAMessageConsumer.
 * getQueue answers from the inherited relatedQ field instead of asking the wrapped receiver.
 */
package com.brarerix.ifsa;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

import org.apache.log4j.Logger;

/** <p> This version of IFSAMessageConsumer object is a wrapper for the QueueReceiver object</p>
    <ul><li>public Queue getQueue()</li></ul>
 ********************************************************************************************/
public class IFSAProviderQueueReceiver extends IFSAMessageConsumer implements QueueReceiver 
    {
        private static final Logger LOG =Logger.getLogger(IFSAProviderQueueReceiver.class);
    /************************************************************************************************
     * Constructor
     ***********************************************************************************************/
    public IFSAProviderQueueReceiver(final QueueReceiver QueueReceiver) 
    {   
        // The superclass takes ownership of the wrapped receiver; this class adds only getQueue.
        super (QueueReceiver);
        // The wrapped receiver is logged through its toString.
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(
            ">><< IFSAProviderQueueReceiver(").append(QueueReceiver).append(")").toString());
    }

    /************************************************************************************************
     * Method to get the receiver queue for this receiver
     ***********************************************************************************************/
    public Queue getQueue() throws JMSException 
    {   
        if ( LOG.isInfoEnabled() ) LOG.info(">><< getQueue()");
        // Returns the inherited field as it stands, with no call to the wrapped receiver, so no
        // JMSException arises here despite the declaration.
        return super.relatedQ;
    }
}
