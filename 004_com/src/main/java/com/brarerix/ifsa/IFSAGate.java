package com.brarerix.ifsa;

import com.ibm.mq.jms.JMSC;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.brarerix.ifsa.utils.StringUtil;

import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * The IFSAGate class is the class that will establish a gate to the provider.
 * It internally determines if the configuration is a server configuration or a
 * client configuration.
 * <P>
 * A server configuration - In a server configuration, both the JMS client and
 * the MQ client must reside on the same machine.
 * <P>
 * A client configuration - In a client configuration, the JMS client can reside
 * on a different machine than the MQ client.
 * <P>
 * The constructor is package private; outside the package one can only
 * use the static method getInstance().
 * <P>
 * Access to the QueueConnectionFactory object is obtained via the getQcf()
 * method.
 */
public class IFSAGate {

	/**
	 * Declare an instance of the Logger class
	 */
	private static final Logger LOG = Logger.getLogger(IFSAGate.class);

	/**
	 * Instance of IFSAGate
	 */
	private static IFSAGate ifsaGate = new IFSAGate();

	/**
	 * IFSANodeCfg object which keeps config details
	 */
	private IFSANodeCfg ifsaNodeCfg;

	/**
	 * QueueConnectionFactory object for generating queue connections
	 */
	private QueueConnectionFactory qcf = null;

	/**
	 * clientMode flag set to true if createGate and eventually setQcf are run
	 * in Client Mode, else set to false for Server Mode
	 */
	private boolean clientMode;

	/**
	 * boolean flag indicates whether gate has been initialised or not
	 */
	private boolean isInitialized = false;
	/**
	 * use xa to transact the JMS Session? default is false; true if gate is
	 * used in XA environment
	 */
	private boolean isXA = false;

	/**
	 * IFSANode Port number
	 */
	private int port = 0;

	/**
	 * IFSANode Channel string
	 */
	private String channel;

	/**
	 * IFSA Node host string
	 */
	private String host;

	/**
	 * mqManagerName - To get name of QueueManager
	 */
	private String mqManagerName = "";

	/**
	 * IFSANode nodeName
	 */
	private String nodeName;

	/**
	 * Name prefix identifying a IFSA Node
	 */
	private String NODE_PREFIX = "IFSANODE://";

	/**
	 * Name of the temporary reply queue model
	 */
	private String tempReplyQ = null;

	/**
	 * Setting that identifies when an IFSA Gate uses XA ( JTA transaction
	 * control ): "YES" or "NO".
	 */

	private String environmentXA =
		IFSAProperties.getString("IFSAGate.environmentXA");

	/**
	 * Constructor package private to prevent public instantiation.
	 */
	IFSAGate() {
		// Leave empty.
	}

	/**
	 * This method returns an instance of the IFSAGate.
	 * <p>
	 * @return The instance of the IFSAGate object.
	 */
	public static IFSAGate getInstance() {
		// The single instance is created when the class loads but is not initialised until the
		// first createGate call.
		return ifsaGate;
	}

	/**
	 * This method is used to initialise the gate object.
	 * <p>
	 * @exception Exception
	 *                any Exception
	 */
	void init() throws Exception {
		// Debug the entry.
		if (LOG.isInfoEnabled()) {
			LOG.info(">> init()");
		}

		//Set value of XA from property file
		setXA();
		// re-allocate the node configuration to handle multiple invocation
		setIfsaNodeCfg();
		// open ifsa config file
		ifsaNodeCfg.openFile();
		// set Queue Manager Name
		setMqManagerName();
		// Only a null from the node configuration stops init here. An empty queue manager name
		// passes and is set on the factory as it is.
		if (mqManagerName == null) {
			LOG.fatal("Did not find QueueManager Name");
			throw new com.brarerix.ifsa.exceptions.IFSAException("Did not find QueueManager Name");
		} else if (LOG.isInfoEnabled()) {
			LOG.info("New Gate is : " + this);
		}

		// set host name, channel name, node name and port
		setHost();
		setChannel();
		setNodeName();
		setPort();
		// This is set only after every step has succeeded. A failed init leaves it false, so the
		// next createGate call reads the configuration again.
		isInitialized = true;

		if (LOG.isInfoEnabled()) {
			LOG.info("<< init");
		}
	}

	/**
	 * This method returns a new gate, ready for communication with a service
	 * provider, in the form of QueueConnectionFactory.
	 * <p>
	 * If this gets called and throws an exception it should throw an
	 * JMSException
	 * <p>
	 * @return returns established or newly created QueueConnectionFactory.
	 * @exception JMSException
	 *                from javax.jms
	 */
	public QueueConnectionFactory createGate() throws JMSException {

		// Debug the entry.
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> createGate()");
		}

		try {

			// Configuration is read once per gate. Later changes to the node file are not picked
			// up while isInitialized stays true.
			if (!isInitialized) {
				init();
			}
		} catch (Exception e) {
			// Every init failure reaches the caller as a JMSException carrying only the text of
			// the cause. This includes a bad environmentXA setting, a missing queue manager name
			// and a non-numeric port.
			LOG.fatal("Exception when reading ifsa config files ", e);
			throw new JMSException("Exception when initializing " + e);
		}

		// This runs on every call, not only the first. Each call replaces qcf with a newly built
		// factory or a fresh JNDI lookup.
		try {

			// Set Queue Connection Factory depending on mode.
			setQcf();

		} catch (NamingException ne) {

			// Debug the exception
			LOG.fatal(">>><<< createGate() Exception", ne);
			throw new JMSException("Exception when setting Queue Connection Factory " + ne);
		}

		// Debug the exit.
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< createGate");
		}

		// Return the queue connection factory
		return qcf;
	}

	/**
	 * This method returns the Channel object
	 * @return channel as String
	 */
	protected String getChannel() {
		return channel;
	}

	/**
	 * This method returns the host object
	 * @return host as String
	 */
	protected String getHost() {
		return host;
	}

	/**
	 * This method returns the Queue Manager Name is the IFSA File
	 * @return mqManagerName as String
	 */
	protected String getMqManagerName() {
		return mqManagerName;
	}

	/**
	 * This method returns the QueueConnectionFactory object
	 * @return qcf QueueConnectionFactory object
	 */
	public QueueConnectionFactory getQcf() {
		// This is null until createGate has succeeded at least once.
		return qcf;
	}

	/**
	 * Gets the ifsaNodeName object
	 * @return nodeName String
	 */
	String getNodeName() {
		return nodeName;
	}

	/**
	 * This method returns the port object
	 * @return port
	 */
	protected int getPort() {
		return port;
	}

	/**
	 * This method is used to get temporary reply queue
	 * @return tempReplyQ String
	 */
	protected String getTempReplyQ() {
		return tempReplyQ;
	}

	/**
	 * This method is used to get the trasport type Client or Server depending
	 * on Channel
	 */
	private void setChannel() {

		// From IFSANodeCfg set Channel
		channel =
			IFSANodeCfg.getInstance().getData(
				IFSAConstants.IFSANodeTags.Channel);

		// If channel has length 0, set client mode to false
		// i.e Server Connection
		if (channel.length() == 0) {
			setClientMode(false);
		} else {
			setClientMode(true);
		}

	}

	/**
	 * @param b set value of clientMode to boolean
	 */
	private void setClientMode(boolean b) {
		clientMode = b;
	}

	/**
	 * This method is used to set the host object
	 */
	private void setHost() {

		// from IFSANodeCfg set host
		host =
			IFSANodeCfg.getInstance().getData(IFSAConstants.IFSANodeTags.Host);

		// If host has length 0, set client mode to false
		// i.e. Server Connection
		if (host.length() == 0) {
			setClientMode(false);
		} else {
			setClientMode(true);
		}

	}

	/**
	 * This method sets initializes the ifsaNodeCfg object
	 */
	private void setIfsaNodeCfg() {

		// Initialize ifsaNodeCfg
		ifsaNodeCfg = IFSANodeCfg.getInstance();
	}

	/**
	 * Set Queue Manageer Name
	 */
	private void setMqManagerName() {

		// Set Queue Manager Name
		mqManagerName =
			IFSANodeCfg.getInstance().getData(
				IFSAConstants.IFSANodeTags.QueueManagerName);
	}

	/**
	 * This method sets the queue connection factory according to whether the
	 * system is in server mode or client mode, making sure channel etc is
	 * specified for client mode
	 * @throws NamingException if unable to lookup JNDI
	 * @throws JMSException
	 *
	 */
	private void setQcf() throws NamingException, JMSException {

		// Debug the entry.
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> setQcf()");
		}

		// Without XA the MQ factory is built directly
		if (!isXA) {
			// Non-XA factories are built here from the node configuration. Only the XA path needs
			// JNDI.
			qcf = new MQQueueConnectionFactory();

			((MQQueueConnectionFactory) qcf).setQueueManager(mqManagerName);

			// if in client mode, set host, channel, port and transport
			// type; else set only queue manager name
			// set client id to be user name based on system (MQ requirement)
			if (clientMode) {
				((MQQueueConnectionFactory) qcf).setHostName(host);
				((MQQueueConnectionFactory) qcf).setChannel(channel);
				((MQQueueConnectionFactory) qcf).setPort(port);
				((MQQueueConnectionFactory) qcf).setTransportType(
					JMSC.MQJMS_TP_CLIENT_MQ_TCPIP);
				// In server mode none of host, channel or port is applied, even if they were read.
				if (LOG.isInfoEnabled()) {
					LOG.info("Client Mode");
				}
			}

			((MQQueueConnectionFactory) qcf).setClientId(
				System.getProperty("user.name"));

			// apply a stored temporary reply model to the new factory
			if (!StringUtil.isEmpty(tempReplyQ)) {
				((MQQueueConnectionFactory) qcf).setTemporaryModel(tempReplyQ);
			}

		} else {
			// use XA - need to lookup JNDI
			InitialContext initialCtx = null;
			try {
				initialCtx = new InitialContext();
				qcf = (QueueConnectionFactory) initialCtx.lookup(generateQCFJNDIName(nodeName));
			} catch (NamingException e) {
				LOG.fatal(">>><<< setQcf() Exception", e);
				// The exception is rethrown unchanged so that createGate wraps it as a
				// JMSException.
				throw e;
			} finally {
				if (initialCtx != null) {
					try {
						initialCtx.close();
					} catch (NamingException ce) {
						LOG.warn(">>><<< setQcf() could not close context", ce);
					}
				}
			}
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< setQcf");
		}
	}

	/**
	 * This method is created so that getNodeName is able to retrieve the
	 * nodeName
	 */
	private void setNodeName() {

		// Set Node Name
		nodeName =
			IFSANodeCfg.getInstance().getData(IFSAConstants.IFSANodeTags.Name);
	}

	/**
	 * This method sets the port so if called for client mode set the int port
	 * number
	 */
	private void setPort() {

		// set port number
		String tmpPort =
			IFSANodeCfg.getInstance().getData(
				IFSAConstants.IFSANodeTags.Port);

		// if port has length 0, set client mode to false
		// i.e. Server Connection; a port gives client mode only with a host and a channel
		if (tmpPort.length() == 0) {
			setClientMode(false);
		} else {
			// A non-numeric port throws NumberFormatException here, which propagates out of init.
			Integer myInt = new Integer(tmpPort);
			port = myInt.intValue();
			setClientMode(host.length() != 0 && channel.length() != 0);
			if (LOG.isInfoEnabled()) {
				LOG.info(">>><<< setPort(" + tmpPort + ")");
			}
		}
	}

	/**
	 * This method sets the temp reply queue
	 * @param qName name of the queue as a String
	 * @throws JMSException
	 */
	protected void setTemporaryQueue(String qName) throws JMSException {

		// Debug the method entry.
		if (LOG.isInfoEnabled()) {
			LOG.info(">>><<< setTemporaryQueue(" + qName + ")");
		}

		// If string is null or empty, we cannot set it as a queue then print a
		// warning.
		tempReplyQ = qName;

		// The name is stored even when empty. It is only applied to the factory in non-XA mode,
		// and that cast needs createGate to have built qcf first, or qcf is null.
		if (StringUtil.isEmpty(tempReplyQ))
			LOG.warn(
				">>><<< setTemporaryQueue() "
					+ "Warning: cannot set queue as name is invalid");
		else {

			// the temporary model is only set on the non-XA factory
			if (!isXA)
				((MQQueueConnectionFactory) qcf).setTemporaryModel(
					tempReplyQ);
		}

	}

	/**
	 * This method sets the temp reply queue
	 * @param string represents reply queue name
	 */
	private void setTempReplyQ(String string) {

		// from what is passed in by string set tempReplyQ
		tempReplyQ = string;
	}

	/**
	 * This method initialises the isXA boolean with the contents of the
	 * environmentXA property read through IFSAProperties.
	 * @throws com.brarerix.ifsa.exceptions.IFSAException
	 */
	private void setXA() throws com.brarerix.ifsa.exceptions.IFSAException {

		// This is an exact, case-sensitive match, so any value other than "YES" or "NO", such as
		// "yes", aborts init.
		if (environmentXA.equals("YES")) {
			isXA = true;
		} else
			if (environmentXA.equals("NO")) {
				isXA = false;
			} else {
				throw new com.brarerix.ifsa.exceptions.IFSAException(
					"ifsajms.properties file environmentXA setting not initialised");
			}
	}

	/**
	 * This method returns true if the gate is used in an XA environment.
	 * @return boolean true or false
	 */
	public boolean isXA() {
		return isXA;
	}
	/**
	* Code to allow node to access the MQ QueueManagerName
	*/
	public String getMqQManagerName() {
		// This returns the same value as getMqManagerName.
		return mqManagerName;
	}

	// JNDI name of the queue connection factory of a node:
	// for a node with an instance name tpg the name is jms/IFSA_tpg_QCF
	//
	// @param nodeName
	// @return
	private String generateQCFJNDIName(String nodeName) {
		return "jms/IFSA_"
			+ removeNodePrefix(nodeName)
			+ "_QCF";

	}

	// This method removes the prefix IFSANODE:// from the nodeName
	// @param nodeName
	// @return
	private String removeNodePrefix(String nodeName) {
		String result = nodeName;
		// A name without the prefix is used unchanged.
		if (nodeName.startsWith(NODE_PREFIX)) {
			result =
				nodeName.substring(
					NODE_PREFIX.length(),
					nodeName.length());
		}
		return result;
	}

}
