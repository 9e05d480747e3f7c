/*
 * Connects to IBM MQ queue managers just long enough to read one name attribute, then disconnects.
 * Each method opens an MQQueueManager: the default local one, one chosen by name, or one reached
 * by host, port and channel. It inquires a single character attribute into a 48-byte buffer, turns
 * it into a trimmed String, and disconnects in a finally block. An MQException is logged as a
 * warning, and callers then get an empty string.
 */
package com.brarerix.ifsa.utils;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Description: <p/><pre>
 * * Utility methods related to the MQ Software.
 * </pre><br>
 */
public class MQUtil {
    private final static Logger LOG = Logger.getLogger(MQUtil.class);

    /**
     * Retrieves the Default MQ QueueManagerName from MQ; this is the queue manager
     * connected to when the MQQueueManager class is instantiated without naming a
     * queue manager.
     */
    public static String getDefaultQueueManagerName() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> getDefaultQueueManagerName()");
		}
		// This stays the result when connecting or inquiring fails.
		String defaultQueueManager = "";
		
    	try {
			MQQueueManager qmgr = new MQQueueManager(null);
			try {
			// The name is written into this buffer with trailing blank padding, which the later
			// trim removes.
			byte[] qmgrname = new byte[48];
			// 2015: queue manager name attribute
			qmgr.inquire(new int[] { 2015 },
					new int[] {}, qmgrname);
			// new String(byte[]) decodes with the platform default charset.
			defaultQueueManager = new String(qmgrname).trim();
			} finally {
				// Disconnecting in finally releases the connection even when inquire throws. If
				// inquire succeeds but disconnect throws, the warning is logged and the name
				// already read is still returned.
				qmgr.disconnect();
			}
		} catch (MQException e) {
			LOG.warn("Getting default queue manager name failed ", e);
		}
		
		if (LOG.isInfoEnabled()) {
			LOG
					.info(new StringBuffer("<<< getDefaultQueueManagerName: return ")
							.append(defaultQueueManager).toString());
		}
		return defaultQueueManager;
    }

    /**
     * Retrieves the dead letter queue name from MQ
     */
    public static String getDeadLetterQueueName(String queueManagerName) {

    	if (LOG.isInfoEnabled()) {
            LOG.info(">>> getDeadLetterQueueName()");

        }
        String deadLetterQName = "";

    	try {
    		// Passing a null queueManagerName connects to the default queue manager, as in
    		// getDefaultQueueManagerName.
    		MQQueueManager qmgr = new MQQueueManager(queueManagerName);
    		try {
    		byte[] dlqname = new byte[48];
    		// 2006: dead letter queue name attribute
    		qmgr.inquire(new int[] { 2006 },
    					new int[] {}, dlqname);
    		deadLetterQName = new String(dlqname).trim();
    		} finally {
    			qmgr.disconnect();
    		}
    	} catch (MQException e) {
			LOG.warn("Getting dead letter queue name failed ", e);
		}
    	
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer("deadLetterQName = ")
                .append(deadLetterQName).toString());
        }
        return deadLetterQName;
    }

    public static String getRemoteQueueManagerName(String host, String port, String channel) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getRemoteQueueManagerName()");
        }
        String queueManager = "";
        Hashtable connectionProperties = new Hashtable();
		connectionProperties.put("hostname",host);
		// A non-numeric or null port makes new Integer throw NumberFormatException before any
		// connection is tried; this is not caught here.
		connectionProperties.put("port",new Integer(port));
		connectionProperties.put("channel",channel);
		try {
			// The queue manager is reached through the host, port and channel given in
			// connectionProperties. Its real name is learned from the inquire below, which is the
			// point of this method.
			MQQueueManager qmgr = new MQQueueManager(null,connectionProperties);
			try {
			byte[] qmgrname = new byte[48];
			// 2015: queue manager name attribute
			qmgr.inquire(new int[] { 2015 },
					new int[] {}, qmgrname);
			queueManager = new String(qmgrname).trim();
			} finally {
				qmgr.disconnect();
			}
		} catch (MQException e) {
			LOG.warn("Getting remote queue manager name failed ", e);
		}

    	 if (LOG.isInfoEnabled()) {
             LOG
                 .info(new StringBuffer("<<< getRemoteQueueManagerName: return ")
                     .append(queueManager).toString());
         }
    	 return queueManager;
    }
}
