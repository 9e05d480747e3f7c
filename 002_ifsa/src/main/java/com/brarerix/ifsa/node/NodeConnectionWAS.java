package com.brarerix.ifsa.node;

import com.brarerix.ifsa.utils.NamingHelper;

import javax.jms.QueueConnectionFactory;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Specialisation for MQ and WAS specific module and component QCFs
 */
public class NodeConnectionWAS extends NodeConnectionMQ {
    private static final Logger LOG = Logger.getLogger(NodeConnectionWAS.class);
    
    private static final String NODE_PREFIX = "IFSANODE://";
    private static final String APP_PREFIX = "IFSA://";

    private String applicationId;
    
    
    /**
     * local cache 
     */
    private QueueConnectionFactory qcf = null;
    /**
     * Constructor for NodeConnectionWAS
     * 
     * @param config
     *            node configuration object
     * @param applicationId
     *            application name context
     */
    public NodeConnectionWAS(NodeCfg config, String applicationId) {
        super(config);
        this.applicationId = applicationId;
    }
    
    /**
     * look up the QCF either by node/appname combination or look for a node QCF
     * 
     * @param modelQ
     *            model queue name (not used for the lookup)
     * @return the QueueConnectionFactory or null if it cannot be found
     */
    public QueueConnectionFactory getQueueConnectionFactory(String modelQ) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getQueueConnectionFactory()");
        }
        // The factory is resolved once per instance and then kept in qcf. A null result is not
        // remembered, so the lookups run again on the next call. modelQ plays no part in the
        // lookup.
        if (qcf == null) {
            String qcfName = generateApplicationQCFJNDIName(config
                    .getNodeName(), applicationId);

            Object o = null;
            try {
                if (LOG.isInfoEnabled()) {
                    LOG.info("lookup QueueConnectionFactory " + qcfName);
                }
                o = NamingHelper.getInstance().lookup(qcfName);
            } catch (NameNotFoundException e) {
                // Only a missing name falls back to the node-wide factory, "jms/IFSA_N1_QCF" in
                // the example above. This catch has to stay ahead of the NamingException catch,
                // since it is a subclass of it.
                LOG.warn("QueueConnectionFactory " + qcfName
                        + " not found in JNDI");
                qcfName = generateNodeQCFJNDIName(config.getNodeName());

                try {
                    LOG.warn("lookup QueueConnectionFactory " + qcfName);
                    o = NamingHelper.getInstance().lookup(qcfName);
                } catch (NamingException ne) {
                    LOG.warn("QueueConnectionFactory JNDI lookup failed for "
                            + qcfName, ne);
                }
            } catch (NamingException e) {
                // Any other naming failure skips the node fallback and leaves the result null.
                LOG.warn("QueueConnectionFactory JNDI lookup failed for "
                        + qcfName, e);
            }
            // Throws ClassCastException if the bound object is not a QueueConnectionFactory; null
            // passes through the cast.
            qcf = (QueueConnectionFactory) o;
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< getQueueConnectionFactory returning " + qcf);
        }
        return qcf;
    }

    /**
     * look up the QCF for a component either by looking up the node/appname combination 
     * or look for a node QCF
     * <br>
     * if the component QCF cannot be found we return the model QCF as defined in the node config
     * 
     * @param component
     * 		    name of the application component context
     * @return the componenet QueueConnectionFactory or the node QCF
     */
    public QueueConnectionFactory getComponentQueueConnectionFactory(String component) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getComponentQueueConnectionFactory()");
        }

        QueueConnectionFactory componentQCF = null;
        // Nothing is cached here, so every call repeats the JNDI lookups. The same node and
        // application give "jms/IFSA_N1_APP1_PI_QCF".
        String qcfName =  generateComponentQCFJNDIName(config.getNodeName(), applicationId);
        
        try {
            if (LOG.isInfoEnabled()) {
                LOG.info("lookup ComponentQueueConnectionFactory " + qcfName);
            }
            componentQCF = (QueueConnectionFactory) NamingHelper.getInstance().lookup(qcfName);
        } catch (NameNotFoundException e) {
            LOG.warn("ComponentQueueConnectionFactory " + qcfName
                    + " not found in JNDI");
            // As above, only NameNotFoundException moves on to the node factory. The casts inside
            // the try can throw ClassCastException, which no catch here handles.
            qcfName = generateNodeQCFJNDIName(config.getNodeName());

            try {
                LOG.warn("lookup QueueConnectionFactory " + qcfName);
                componentQCF = (QueueConnectionFactory) NamingHelper.getInstance().lookup(qcfName);
            } catch (NamingException ne) {
                LOG.warn("QueueConnectionFactory JNDI lookup failed for "
                        + qcfName);
            }
        } catch (NamingException e) {
            LOG.warn("ComponentQueueConnectionFactory JNDI lookup failed for "
                    + qcfName, e);
        }

        // This is the last resort when both lookups yielded nothing or failed. It calls the
        // no-argument getQueueConnectionFactory(), not the cached lookup above.
        if (componentQCF == null) {
            componentQCF  = getQueueConnectionFactory();
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< getComponentQueueConnectionFactory returning "
                    + componentQCF);
        }
        return componentQCF;
    }


    /**
     * Generate the component QCF JNDI name
     * 
     * @param nodeName
     *            node.name
     * @param appName
     *            application.name combination
     * 
     * @return the component QCF name
     */
    private String generateComponentQCFJNDIName(String nodeName, String appName) {
        return new StringBuffer("jms/IFSA_").append(removeNodePrefix(nodeName))
                .append("_").append(removeAppPrefix(appName)).append("_PI_QCF")
                .toString();
    }

    /**
     * Generate the node specific QCF JNDI name
     * 
     * @param nodeName
     *            node.name
     * 
     * @return the node QCF name
     */
    private String generateNodeQCFJNDIName(String nodeName) {
        return new StringBuffer("jms/IFSA_").append(removeNodePrefix(nodeName))
                .append("_QCF").toString();
    }

    /**
     * Generate the node specific and optional application specific QCF JNDI
     * name
     * 
     * @param nodeName
     *            node.name
     * @param appName
     *            application.name combination
     * 
     * @return the application QCF name
     */
    private String generateApplicationQCFJNDIName(String nodeName, String appName) {
        return new StringBuffer("jms/IFSA_").append(removeNodePrefix(nodeName))
                .append("_").append(removeAppPrefix(appName)).append("_QCF").toString();
    }

    /**
     * remove the node prefix if any is there
     * 
     * @param nodeName
     *            to be checked nodename
     * 
     * @return the nodename with possible IFSANODE://-part removed
     * 
     */
    private String removeNodePrefix(String nodeName) {
        return removePrefix(nodeName, NODE_PREFIX);
    }

    /**
     * remove the prefixed constituent from the nodename if any 
     * 
     * @param name
     *            to be checked nodename or appName
     * @param prefix
     * 			  the to be removed prefix
     * @return the name with possible prefix-part removed
     * 
     */
    private String removePrefix(String name, String prefix) {
        String result = name;
        if (name.startsWith(prefix)) {
            result = name.substring(prefix.length(), name.length());
        }
        return result;
    }
    
    /**
     * remove the application prefix if any is there
     * 
     * @param appName
     *            to be checked appName
     * 
     * @return the appName with possible APP_PREFIX-part removed
     * 
     */
    private String removeAppPrefix(String appName) {
        return removePrefix(appName, APP_PREFIX);
    }
}
