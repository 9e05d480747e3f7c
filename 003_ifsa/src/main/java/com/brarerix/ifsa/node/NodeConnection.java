package com.brarerix.ifsa.node;

import javax.jms.QueueConnectionFactory;

/**
 * Tells how to connect to the local node
 */
public interface NodeConnection {

    /**
     * @return a QueueConnectionFactory without a temporary model queue.
     */
    QueueConnectionFactory getQueueConnectionFactory();

    /**
     * Return a QueueConnectionFactory using the given temporary model queue
     * @param  modelQueue temporary model queue, may be null
     * @return queueConnectionFactory queue connection factory
     */
    QueueConnectionFactory getQueueConnectionFactory(String modelQueue);

    /**
     * Gets Queue Connection Factory of the component node connection
     * @param component component name
     * @return queue connection factory
     */
    QueueConnectionFactory getComponentQueueConnectionFactory(String component);
    
    /**
     * @return the name of this node
     */
    public String getName();

    /**
     * @return returns the qmgr to connect to.
     */
    public String getQueueManager();

}
