/*
 * Builds IBM MQ JMS queue connection factories for the local node from a NodeCfg, and reports the
 * node name and queue manager name taken from it. Every factory request ends in the one-argument
 * method, which creates a new MQQueueConnectionFactory set to the configured queue manager name,
 * with an optional temporary model queue. The no-argument and component variants both pass null
 * for the model queue.
 */
package com.brarerix.ifsa.node;

import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.brarerix.ifsa.utils.MQUtil;
import com.brarerix.ifsa.utils.StringUtil;

import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;

import org.apache.log4j.Logger;

public class NodeConnectionMQ implements NodeConnection {
    private static final Logger LOG = Logger.getLogger(NodeConnectionMQ.class);

    protected NodeCfg config;

    public NodeConnectionMQ(NodeCfg config) {
        super();
        if (LOG.isInfoEnabled()) LOG.info(">>> NodeConnectionMQ(" + config + ")");

        this.config = config;
    }

    /* (non-Javadoc)
     * @see com.brarerix.ifsa.node.NodeConnection#getQueueConnectionFactory()
     */
    public QueueConnectionFactory getQueueConnectionFactory() {
        return getQueueConnectionFactory(null);
    }

    /* (non-Javadoc)
     * @see com.brarerix.ifsa.node.NodeConnection#getQueueConnectionFactory(String)
     */
    public QueueConnectionFactory getQueueConnectionFactory(String modelQueue) {
        if (LOG.isInfoEnabled()) LOG.info(">>> getConnectionFactory()");

        // A new factory is created on every call and nothing is cached, so each caller gets its
        // own instance.
        MQQueueConnectionFactory qcf = new MQQueueConnectionFactory();

        // A null modelQueue leaves the factory's temporary model setting untouched.
        if (modelQueue != null) {
            // A failure to set the model queue or the queue manager is only logged. The factory is
            // still returned, with that setting left as it was.
            try {
                qcf.setTemporaryModel(modelQueue);
                if (LOG.isInfoEnabled()) LOG.info("Temporary Model Queue: " + modelQueue);
            } catch (JMSException e) {
                LOG.warn("setting TemporaryModel " + modelQueue + " failed.", e);
            }
        }

        String qmgr  = config.getQueueManagerName();
        try {
            // The name is passed exactly as configured, without the default-queue-manager fallback
            // that getQueueManager applies.
            qcf.setQueueManager(qmgr);
        } catch (JMSException e) {
            LOG.warn("setting QueueManager " + qmgr + " failed.", e);
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< getConnectionFactory returning " + qcf);

        return qcf;
    }

    /* (non-Javadoc)
     * @see com.brarerix.ifsa.node.NodeConnection#getComponentQueueConnectionFactory(String)
     */
    public QueueConnectionFactory getComponentQueueConnectionFactory(String component) {
        	// The component argument does not change the result. Every component gets a factory
        	// for the node's configured queue manager, with no model queue.
        	return getQueueConnectionFactory();
    }

    public String getName() {
        return this.config.getNodeName();
    }

    public String getQueueManager() {
        if (LOG.isInfoEnabled()) LOG.info(">>> getQueueManager()");

        // fall back to the default queue manager when none is configured
        String queueManagerName = this.config.getQueueManagerName();

        if(StringUtil.isEmpty(queueManagerName)){
            queueManagerName = MQUtil.getDefaultQueueManagerName();
        }
        if (LOG.isInfoEnabled()) LOG.info("<<< getQueueManager returning " + queueManagerName);
        return queueManagerName;
    }

}
