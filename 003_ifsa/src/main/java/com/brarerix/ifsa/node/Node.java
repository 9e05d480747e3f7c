package com.brarerix.ifsa.node;

import org.apache.log4j.Logger;

/**
 * Holds the node properties.
 *
 * The node configuration can be initialized for the current session using "init".
 * If not, a default MQ connection is used whose node id and qmgr name are "".
 */
public class Node {
    /**
     * The instance is shared by all callers; init replaces it, including a default created earlier
     * by getInstance.
     */
    private final static Logger LOG = Logger.getLogger(Node.class);

    private static Node instance;

    private NodeConnection connection;

    /**
     * Constructor using a Connection
     * 
     * @param   connection node connection
     */
    private Node(NodeConnection connection) {
        this.connection = connection;
    }

    /**
     * Initialize the node with a connection
     */
    public static synchronized void init(NodeConnection connection) {
        instance = new Node(connection);
    }

    /**
     * Get a single instance of Node
     *
     * @return The node instance
     */
    public static synchronized Node getInstance() {
        if (LOG.isInfoEnabled()) LOG.info(">>> getInstance()");
        // Without a prior init, this builds a default MQ connection once; later calls reuse it
        // until init is called.
        if (instance == null) {
            LOG.warn("Node configuration was not initialized, using defaults");
            NodeConnection conn = new NodeConnectionMQ(new DefaultCfg());
            instance = new Node(conn);
        }
        if (LOG.isInfoEnabled()) LOG.info("<<< getInstance returning " + instance);
        return instance;
    }

    public NodeConnection getConnection() {
        return this.connection;
    }

    /**
     * Defaults used when no configuration was given: both names are empty, and host, port and
     * channel are null.
     */
    private static class DefaultCfg implements NodeCfg {
        DefaultCfg() {
            super();
        }

        public String getQueueManagerName() {
            return "";
        }

        public String getNodeName() {
            return "";
        }

        public String getQueueManagerHost() {
            return null;
        }

        public String getQueueManagerPort()  {
            return null;
        }

        public String getQueueManagerChannel()  {
            return null;
        }
    }
}
