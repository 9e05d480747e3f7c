package com.brarerix.ifsa.event;

import com.ibm.mq.jms.MQQueue;
import com.brarerix.ifsa.component.Component;
import com.brarerix.ifsa.component.ComponentConfig;
import com.brarerix.ifsa.utils.ConfigurationProperties;
import com.brarerix.ifsa.version.Version;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * Event Message Generation is implemented in the EventGenerator class. It
 * constructs an event message in XML and forwards it to the IFSA event queue
 * for further processing. Event messages are of three types: exception, log and
 * notification.<br>
 * <br>
 */
public class EventGenerator implements Component {

	/**
	 * The logging service.
	 */
	private final static Logger LOG = Logger.getLogger(EventGenerator.class);

	/**
	 * Default IFSA Event queue. Can be overridden by property in
	 * configuration file.
	 */
	private static final String DEFAULT_EVENT_QUEUE = "queue:///ALIASQ.IFSA.EVENT_MSG";

	/**
	 * The event queue used by the JMS Framework.
	 */
	private static final String EVENT_QUEUE = ConfigurationProperties.getInstance()
	.getProperty("queue.event", DEFAULT_EVENT_QUEUE);

	/**
	 * Message Type of an Exception Event Message.
	 */
	private static final String EXCEPTION_EVENT = "EXP";

	/**
	 * Message Type of a Log Event Message.
	 */
	private static final String LOG_EVENT = "LOG";

	/**
	 * Message Type of a Notification Event Message.
	 */
	private static final String NOTIFICATION_EVENT = "NOT";

	/**
	 * Application Type used for applications that only provide services.
	 */
	public static final String PROVIDER_APP = "PRO";

	/**
	 * Application Type used for applications that only request services.
	 */
	public static final String REQUESTOR_APP = "REQ";

	/**
	 * Application Type used for applications that both request and provide
	 * services.
	 */
	public static final String REQ_PRO_APP = "BOTH";

	/**
	 * Maps the application functionality code (the index) to the application
	 * type.
	 */
	public static String[] APP_TYPE_MAPPING = { "", REQUESTOR_APP,
		PROVIDER_APP, REQ_PRO_APP };

	/**
	 * Event message priority.
	 */
	private static final int DEFAULT_EVENT_MSG_PRIORITY = 0;

	/**
	 * Default event message type. Setting the event message type to
	 * MQMT_DATAGRAM means that no reply message for the event message will be
	 * generated.
	 */
	private static final String DEFAULT_EVENT_MSG_TYPE = "MQMT_DATAGRAM";

	/**
	 * The Event component's configuration.
	 */
	private ComponentConfig config = null;

	/**
	 * Queue Connection Factory that creates all connections to queue
	 * and sessions. The factory is obtained during configuration.
	 */
	private QueueConnectionFactory qcf;

	/**
	 * Queue connection opened at start-up and closed at stop.
	 */
	private QueueConnection qConn = null;

	// ----------component methods

	/**
	 * Configures the Event component with the given configuration and obtains
	 * the queue connection factory of the Event component.
	 *
	 * @param config
	 *            A component configuration bean.
	 */
	public void configure(ComponentConfig config) {
		// The entry log includes the configuration as text, so it shows whatever the
		// configuration's toString produces.
		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer(">>> configure(").append(config).append(
			")").toString());
		}

		//Remember the configuration.
		this.config = config;

		//Get connection factory for the Event internal component.
		qcf = config.getNodeConnection().getComponentQueueConnectionFactory(
		"EVENT_PI");

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< configure");
		}
	}

	/**
	 * Sends an exception event message to the IFSA Event queue. Exceptions
	 * represent problems, which prevent business transaction from successful
	 * completion.
	 *
	 * @param code
	 *            the error code.
	 * @param msg
	 *            the error message.
	 * @return boolean true if message was sent, false if message could not be
	 *         sent.
	 */
	public boolean sendException(int code, String msg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer(">>> sendExceptionEvent(").append(code)
			.append(", ").append(msg).append(")").toString());
		}

		// JMS failures come back as false rather than being thrown, so a caller that ignores the
		// result loses the event without notice.
		boolean success = sendEventMessage(EXCEPTION_EVENT, code, msg);

		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer("<<< sendExceptionEvent: return ").append(
			success).toString());
		}
		return success;
	}

	/**
	 * Sends a log event message to the IFSA event queue. Log messages are used
	 * to inform the system or user of something significant but not necessary
	 * to the business transaction. For example, re-connecting to the queue
	 * manager.
	 *
	 * @param code
	 *            the log code.
	 * @param msg
	 *            the log message.
	 * @return boolean true if message was sent, false if message could not be
	 *         sent.
	 */
	public boolean sendLog(int code, String msg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer(">>> sendLogEvent(").append(code).append(
			", ").append(msg).append(")").toString());
		}

		boolean success = sendEventMessage(LOG_EVENT, code, msg);

		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer("<<< sendLogEvent: return ").append(
			success).toString());
		}
		return success;
	}

	/**
	 * Sends a notification event message to the IFSA event queue. Notification
	 * messages are used to inform the system or user of something significant
	 * in the business transaction, especially a milestone. The completion of
	 * the business transaction is a good example.
	 *
	 * @param code
	 *            the notification code.
	 * @param msg
	 *            the notification message.
	 * @return boolean true if message was sent, false if message could not be
	 *         sent.
	 */
	public boolean sendNotification(int code, String msg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer(">>> sendNotificationEvent(").append(code)
			.append(", ").append(msg).append(")").toString());
		}
		boolean success = sendEventMessage(NOTIFICATION_EVENT, code, msg);
		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer("<<< sendNotificationEvent: return ")
			.append(success).toString());
		}
		return success;
	}

	/**
	 * Creates an XML JMS message. Sets the appropriate fields in the Event XML
	 * using the EventXMLBean, which is filled with the parameters from the
	 * component configuration.
	 *
	 * @param eventType
	 *            the type of the event message to create.
	 * @param errorCode
	 *            the error code to be included in the message.
	 * @param errorMessage
	 *            the error message to be included in the message.
	 * @param qSession
	 *            the queue session used to create the message.
	 * @return the created Message.
	 * @throws JMSException
	 *             if the message could not be created or filled.
	 */
	private Message createEventMessage(String eventType, int errorCode,
			String errorMessage, QueueSession qSession) throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer(">>> createEventMessage(")
			.append(eventType).append(", ").append(errorCode).append(
			", ").append(errorMessage).append(", ").append(
					qSession.toString())
					.append(")").toString());
		}

		// Set the fields of the XML Bean.
		EventXMLBean xmlEventBean = getEventXMLBean();
		// The numeric code travels as its decimal text, for example -42 becomes "-42". A null
		// message is written as the text null in the XML.
		xmlEventBean.setType(eventType);
		xmlEventBean.setCode(Integer.toString(errorCode));
		xmlEventBean.setMessage(errorMessage);
		// Get the XML of the message bean.
		String eventXML = xmlEventBean.getEventXML();

		// Create and fill the message.
		Message message = qSession.createTextMessage(eventXML);
		// Persistent delivery keeps the event on the queue manager across restarts.
		message.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
		message.setJMSType(DEFAULT_EVENT_MSG_TYPE);
		message.setJMSPriority(DEFAULT_EVENT_MSG_PRIORITY);
		// An expiration of 0 means the message never expires.
		message.setJMSExpiration(0);

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< createEventMessage");
		}

		return message;
	}

	/**
	 * Generates and sends an event message. Event messages describe errors,
	 * which occur in the application and may require corrective actions. To
	 * support application management all errors and special events occurring in
	 * the application should be described while sending an event message.
	 * Method creates the required queue connection, session and sender. Then
	 * the message to be sent is created.
	 *
	 * @param eventType
	 *            message type
	 * @param errorCode
	 *            error code
	 * @param errorMessage
	 *            error message
	 * @return true if the event was successfully sent, false otherwise
	 */
	private boolean sendEventMessage(String eventType, int errorCode,
			String errorMessage) {
		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer(">>> sendEventMessage(").append(eventType)
			.append(", ").append(errorCode).append(", ").append(
					errorMessage).append(")").toString());
		}

		// status to be returned, defaults to false
		boolean success = false;

		// These locals shadow the field of the same name, so each event opens and closes its own
		// connection. The connection opened in start is not used for sending.
		QueueConnection qConn = null;
		QueueSession qSession = null;

		try {
			// Create a new connection and session for sending this message;
			// the connection is closed afterwards.
			qConn = createConnection();
			// The session is non-transacted, so the send takes effect at once with no commit.
			qSession = qConn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

			//create the event queue; set the Target Client to plain MQ rather than JMS
			Queue eventQueue = qSession.createQueue(EVENT_QUEUE);

			// Only WebSphere MQ queues get these settings. With any other provider the queue is
			// used as created.
			if (eventQueue instanceof MQQueue) {
				((MQQueue) eventQueue).setTargetClient(1);
				((MQQueue) eventQueue).setPriority(DEFAULT_EVENT_MSG_PRIORITY);
			}

			// Create the Event Message.
			Message message = createEventMessage(eventType, errorCode,
					errorMessage, qSession);

			// Send the message.
			QueueSender eventQSender = qSession.createSender(eventQueue);
			eventQSender.send(message);
			// Set only after send returns, so any failure before or during the send leaves the
			// result false.
			success = true;
		}
		catch (JMSException e) {
			LOG.error(e.getMessage(), e);
			// The linked exception carries the provider's own error. It may be null, in which case
			// only the log line is written.
			LOG.error("Linked exception: ", e.getLinkedException());

			// something went wrong while connecting or creating
			// the message => close the MQ connection
			if (qConn != null) {
				try {
					// Closing here and then nulling the local stops the finally block from closing
					// the same connection a second time.
					qConn.close();
				}
				catch (JMSException jmsE) {
					LOG.warn("closing queue connection failed", jmsE);
				}
				qConn = null;
			}
		}
		finally {
			// Runs on success and also when a runtime exception escapes, so the per-send
			// connection is released whenever it was opened. A close failure is only logged and
			// does not change the returned result.
			try {
				// Close the connection.
				if (qConn != null) {
					qConn.close();
				}
			}
			catch (JMSException e) {
				LOG.warn("Exception during close", e);
				LOG.warn("Linked exception: ", e.getLinkedException());
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info(new StringBuffer("<<< sendEventMessage: return ").append(
			success).toString());
		}
		return success;
	}

	/**
	 * Returns a JavaBean containing XML information of the event, filled with
	 * the application and version parameters of the component configuration
	 * when available. The service name is always N/A.
	 */
	private EventXMLBean getEventXMLBean() {
		// A fresh bean is made per event, so its timestamp is taken here, when the event is built.
		EventXMLBean eventBean = new EventXMLBean();
		// When config is null, the application and version fields stay unset and are written as
		// the text null.
		if (config != null) {
			eventBean.setApplicationID(config.getApplication().getUniqueId());
			eventBean.setNodeID(config.getNodeConnection().getName());
			eventBean.setApplicationName(config.getApplicationId());
			eventBean.setApplicationType(mapAppType(config.getApplication()
					.getFunctionality()));

			Version version = config.getVersion();
			if (version != null) {
				eventBean.setComponentVersion(config.getVersion()
						.getApiVersion());
				eventBean.setSubComponentVersion(config.getVersion()
						.getJCilVersion());
			} else {
				LOG.warn("Version info not available: "
						+ "Event created without version info");
			}
		} else {
			LOG.warn("EventPIConfig not loaded: Event created without "
					+ "application parameters");
		}
		return eventBean;
	} 

	// Maps the application functionality code to the application type.
	// from: 0 = not used; 1 = requestor ; 2 = provider ; 3 = both.
	private static String mapAppType(int nr) {
		// Codes outside 1..3 (0, negatives, 4 and up) map to the empty string instead of indexing
		// out of bounds. For example 2 maps to PRO and 5 maps to "".
		if (nr > 0 && nr < APP_TYPE_MAPPING.length) {
			return APP_TYPE_MAPPING[nr];
		}
		return "";
	}

	/**
	 * Called at application start-up. Starts the component and obtains a queue
	 * connection from the configured connection factory.
	 */
	public void start() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> start()");
		}

		// This connection only proves at start-up that the factory works, and sending never reuses
		// it. A failure is logged and start-up continues with qConn null.
		try {
			//check the connection factory to the application queue
			qConn = createConnection();

		} catch (JMSException e) {
			// Don't prevent the start-up for this failure
			LOG.warn("Creating QueueConnection failed", e);
			qConn = null;
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< start");
		}

	}

	/**
	 * Stops this component and closes the queue connection.
	 */
	public void stop() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> stop()");
		}

		// qConn ends up null on every path, so stop may be called again, or after a failed start,
		// without error.
		try {
			if (qConn != null) {
				qConn.close();
			}
			qConn = null;
		} catch (JMSException e) {
			LOG.warn("Closing QueueConnection failed", e);
			qConn = null;
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< stop");
		}
	}

	/**
	 * Creates a QueueConnection, but only for the EVENT_PI. This is only OK
	 * for "NON XA" Event PI !!!
	 *
	 * @return the newly created Queue Connection
	 * @throws JMSException
	 *             if the connection could not be created.
	 */
	private QueueConnection createConnection() throws JMSException {
		// qcf is set only by configure. If configure has not run, this throws
		// NullPointerException, which the JMSException handlers in start and sendEventMessage do
		// not catch.
		return qcf.createQueueConnection();
	}

}
