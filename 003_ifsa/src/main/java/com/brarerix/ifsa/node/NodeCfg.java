package com.brarerix.ifsa.node;

/**
 * Tells where the configuration of this node lives
 */

public interface NodeCfg {

    /** 
     * Return the name of the Queue Manager running on this node.
     * @return queue manager name
     */
    String getQueueManagerName();

    /** 
     * Return the host name of the Queue Manager running on this node.
     * @return queue manager host address
     */
    String getQueueManagerHost();

    /** 
     * Return the port of the Queue Manager running on this node.
     * @return queue manager port
     */
    String getQueueManagerPort();

    /** 
     * Return the channel for the Queue Manager running on this node.
     * @return queue manager channel
     */
    String getQueueManagerChannel();

    /**
     * Return the name of this node in IFSA.
     * @return node id
     */

    String getNodeName();
}
