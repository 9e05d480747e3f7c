/*
 * Reads the node settings from an XML file when constructed and serves them through the NodeCfg
 * getters. The constructor builds the file path and calls parseFile, which fills the five fields
 * once from the map that XmlMapper returns. After that the getters only return those fields, so
 * nothing is read from the file again.
 */
package com.brarerix.ifsa.node;

import com.brarerix.ifsa.utils.XmlMapper;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

public class NodeCfgXmlFile implements NodeCfg {
    private static final Logger LOG = Logger.getLogger(NodeCfgXmlFile.class);

    private static final String FILENAME    = "ifsanode.cfg";
    private static final String CFG_DIR     = "cfg";

    private String fullFileName;

    /**
     * Each lookup key is this prefix and a child name joined by a dot. For example, IFSANODE + "."
     * + NODE_NAME gives "ifsanode.node_id", and parseFile looks that key up in the parsed map.
     */
    private static final String IFSANODE              = "ifsanode";
    private static final String QMANAGER_NAME         = "node_qmgr";
    private static final String QMANAGER_HOST         = "node_host";
    private static final String QMANAGER_PORT         = "node_port";
    private static final String QMANAGER_CHANNEL      = "node_channel";
    private static final String NODE_NAME             = "node_id";

    private String queueManager;
    private String queueManagerHost;
    private String queueManagerPort;
    private String queueManagerChannel;
    
    private String nodeName;
    /**
     * Constructor which initializes the file parsing
     * The fully qualified name is composed as follows:<BR>
     * <pre>
     * fileLocation/cfg/ifsanode.cfg
     * </pre>
     * @param fileLocation location where the configuration can be found
     */
    public NodeCfgXmlFile(String fileLocation) {
        super();
        if (LOG.isInfoEnabled()) LOG.info(">>> NodeCfgXmlFile(" + fileLocation + ")");

        // Uses the platform separator, so a fileLocation of "/opt/app" on Unix gives
        // "/opt/app/cfg/ifsanode.cfg". A separator at the end of fileLocation is kept, which puts
        // two separators in a row.
        String fileSeparator = System.getProperty("file.separator");

        fullFileName = fileLocation + fileSeparator +
                       CFG_DIR  + fileSeparator +
                       FILENAME;

        // Parsing runs once, here. The getters only return the fields it set, so later edits to
        // the file are not seen by this instance.
        parseFile(fullFileName);

        if (LOG.isInfoEnabled()) LOG.info("<<< NodeCfgXmlFile");
    }

    public String getQueueManagerName() {
        return queueManager;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * Shows the class name and the resolved file path. NodeConnectionMQ's constructor log prints
     * this text for this config.
     */
    public String toString() {
        return this.getClass().getName() + ": " + fullFileName;
    }

    public String getQueueManagerHost() {
        return queueManagerHost;
    }

    public String getQueueManagerPort()  {
        return queueManagerPort;
    }

    public String getQueueManagerChannel()  {
        return queueManagerChannel;
    }

    private void parseFile(String fileName) {
        if (LOG.isInfoEnabled()) LOG.info(">>> parseFile(" + fileName + ")");

        final Map values = XmlMapper.parse(new File(fileName));

        // A key that is absent from the map yields null, and the matching getter returns that null
        // as it is. Nothing here checks for missing values.
        nodeName             = (String) values.get(IFSANODE + "." + NODE_NAME);
        queueManager         = (String) values.get(IFSANODE + "." + QMANAGER_NAME);
        queueManagerHost     = (String) values.get(IFSANODE + "." + QMANAGER_HOST);
        queueManagerPort     = (String) values.get(IFSANODE + "." + QMANAGER_PORT);
        queueManagerChannel  = (String) values.get(IFSANODE + "." + QMANAGER_CHANNEL);

        if (LOG.isInfoEnabled()) 
        {
            LOG.info("node_id: " + nodeName);
            LOG.info("node_qmgr: " + queueManager);
            LOG.info("node_host: " + queueManagerHost);
            LOG.info("node_port: " + queueManagerPort);
            LOG.info("node_channel: " + queueManagerChannel);
        }
    }

}
