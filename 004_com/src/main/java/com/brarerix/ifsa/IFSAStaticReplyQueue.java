package com.brarerix.ifsa;

import javax.jms.Queue;

import org.apache.log4j.Logger;

/**
 * Wraps a fixed reply queue. Apart from logging, all behaviour comes from IFSARequestorReplyQueue.
 */
public class IFSAStaticReplyQueue extends IFSARequestorReplyQueue {

    private static final Logger LOG = Logger.getLogger(IFSAStaticReplyQueue.class);
    
/**
 * Constructor to create a IFSAStaticReplyQueue object. <br>
 * The argument, a Queue, can be fetched in a number of ways:<br>
 * - As a result from a lookup in a JNDI namespace.<br>
 * - From the setting of the REPLYQUEUE_NAME_PROPERTY in the setting of IFSAConfig
 * - Directly from the settings in IFSAConfig (e.g. queueName or queue.
 * - From creating a new one that has been defined in any of the above 3 ways.
 * - The initial setting from  IFSAConfig.
 * .
 * 
 * @param q Queue. (as described above
 */
 public IFSAStaticReplyQueue(Queue q) {
        // Must come first, so the logging runs after the queue is stored.
        super(q);
        if (LOG.isInfoEnabled()){
            LOG.info(">><< IFSAStaticReplyQueue; Queue " + q);
        }
 }


}
