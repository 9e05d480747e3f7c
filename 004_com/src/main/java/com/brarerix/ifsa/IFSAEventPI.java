/*
 * Builds XML event text describing the messaging layer's activity, such as connects, closes,
 * rejections, redeliveries, size and compression problems and exceptions, and sends it as JMS text
 * messages to the queue named by IFSAConstants.EVENT_QUEUE_NAME. One of three constructors
 * prepares a session and a sender, setProfile fills the application fields, and each instance
 * event method passes a text, a service id and an EventMessage to MakeEventMessage and then hands
 * the result to SendMessage. The two static SendLogMessage methods need no instance: each call
 * opens, uses and closes its own connection. JMS failures are logged through log4j and not
 * rethrown, and close releases the sessions and any connection the object opened.
 */
package com.brarerix.ifsa;

import com.ibm.mq.jms.MQQueue;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.trace.Formatter;

import java.util.Calendar;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
* internal class that sends event messages describing the application's activity to the event queue
*/

class IFSAEventPI {

	/**
	 * Shared logger: every method writes entry and exit lines at info level, and JMS failures at
	 * fatal level, followed by any linked exception.
	 */
	private static final Logger LOG = Logger.getLogger(IFSAEventPI.class);

	/**
	 * Session that builds and sends every instance event; depending on the constructor it is the
	 * caller's session or one created here.
	 */
	private QueueSession notificationQSession;
	private QueueSender notificationQSender;
	/**
	 * Holds the caller's session in the first constructor; the other two constructors point it at
	 * the notification session.
	 */
	private QueueSession logAndExceptionQSession;
	/**
	 * In the second and third constructors this is the same object as notificationQSender.
	 */
	private QueueSender logQSender;
	/**
	 * Event queue destination, set up the same way by every constructor except for its priority.
	 */
	private MQQueue eventMQQ;
    private Application application;
	/**
	 * Set only by the Application constructor; when it stays null, closeConnection treats that as
	 * nothing to close.
	 */
	private QueueConnection ownedQConnection;
	// Event messages contain these values.
	String applicationId = null;
	/**
	 * setProfile sets this to REQ, PRO or BOTH; until then MakeEventMessage writes the text null
	 * into the type element, as Java string concatenation does with a null reference.
	 */
	String applicationType = null;
	String uniqueId = null;
	String nodeId = null;

	/**
	 * Returns today's date as yyyymmdd. Calendar months start at zero, so one is added, and single
	 * digits are padded: month 3 and day 7 become 03 and 07.
	 */
	static String getDate() {
		Calendar rightNow = Calendar.getInstance();
		Integer day = new Integer(rightNow.get(Calendar.DAY_OF_MONTH));
		Integer month = new Integer(rightNow.get(Calendar.MONTH) + 1);
		Integer year = new Integer(rightNow.get(Calendar.YEAR));

		String yyyy = year.toString();
		String mm = month.toString();
		String dd = day.toString();

		if (mm.length() == 1)
			mm = "0" + mm;
		if (dd.length() == 1)
			dd = "0" + dd;
		return yyyy + mm + dd;
	}

	/**
	 * Returns the current time as a 24-hour hh:mm:ss string, padding each part to two digits;
	 * 3:04:09 PM gives 15:04:09.
	 */
	static String getTime() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> getTime()");
		}
		Calendar rightNow = Calendar.getInstance();
		// Calendar.HOUR runs 0 to 11, so twelve is added in the afternoon: 12:05 PM reads 0 and
		// becomes 12, while 12:05 AM stays 0 and is padded to 00.
		Integer hours = new Integer(rightNow.get(Calendar.HOUR));
		if (rightNow.get(Calendar.AM_PM) == Calendar.PM) {
			hours = new Integer(hours.intValue() + 12);
		}
		Integer minutes = new Integer(rightNow.get(Calendar.MINUTE));
		Integer seconds = new Integer(rightNow.get(Calendar.SECOND));
		String hh = hours.toString();
		String mm = minutes.toString();
		String ss = seconds.toString();

		if (mm.length() == 1)
			mm = "0" + mm;

		if (ss.length() == 1)
			ss = "0" + ss;

		if (hh.length() == 1)
			hh = "0" + hh;
		if (LOG.isInfoEnabled()) {
			LOG.info("<< getTime");
		}
		return hh + ":" + mm + ":" + ss;

	}

	/**
	 * Builds on the caller's existing session. Log messages always use that session; notifications
	 * use it too unless the session is transacted outside XA, in which case a separate session is
	 * created on the given connection.
	 */
	IFSAEventPI(QueueSession currentQSession, QueueConnection qConnection) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> IFSAEventPI(" + currentQSession + ", " + qConnection + ")");
		}

		try {

			eventMQQ = new com.ibm.mq.jms.MQQueue(IFSAConstants.EVENT_QUEUE_NAME);
			// Priority 0 is used here and in the first static SendLogMessage; the other
			// constructors and the Application overload use 2.
			eventMQQ.setTargetClient(1);
			eventMQQ.setExpiry(-2L);
			eventMQQ.setPriority(0);
			logAndExceptionQSession = currentQSession;
			logQSender = logAndExceptionQSession.createSender(eventMQQ);
			// Under XA the notification sender shares the caller's session, even when that session
			// is transacted.
			if (IFSAGate.getInstance().isXA()) {
				this.notificationQSession = this.logAndExceptionQSession;
			}
			else if (currentQSession.getTransacted()) {
				// notifications must not wait for the caller's transaction
				this.notificationQSession = qConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			}
			else {
				this.notificationQSession = this.logAndExceptionQSession;
			}
			notificationQSender = notificationQSession.createSender(eventMQQ);

		}
		catch (JMSException jmsE) {
			// The failure is only logged and the object is still built; fields not assigned before
			// the failure stay null.
			LOG.fatal(">>><<< IFSAEventPI() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< IFSAEventPI() Exception", linked);

		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< IFSAEventPI");
		}
	}

	/**
	 * Creates one non-transacted, auto-acknowledge session on the given connection and uses it,
	 * with one sender, for both logs and notifications. The connection belongs to the caller and
	 * close() does not close it.
	 */
	IFSAEventPI(QueueConnection qConnection) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> IFSAEventPI(" + qConnection + ")");
		}

		try {

			eventMQQ = new com.ibm.mq.jms.MQQueue(IFSAConstants.EVENT_QUEUE_NAME);
			eventMQQ.setTargetClient(1);
			eventMQQ.setExpiry(-2L);
			eventMQQ.setPriority(2);
			notificationQSession = qConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			notificationQSender = notificationQSession.createSender(eventMQQ);
			logAndExceptionQSession = notificationQSession;
			logQSender = notificationQSender;

		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< IFSAEventPI() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< IFSAEventPI() Exception", linked);

		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< IFSAEventPI");
		}
	}

	/**
	 * Opens a connection of its own from the gate's factory, so the object works without a caller
	 * session, then records the application profile.
	 */
	IFSAEventPI(Application application) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> IFSAEventPI(" + application + ")");
		}
		try {

			QueueConnectionFactory qcf = IFSAGate.getInstance().getQcf();
			// The connection is kept in a field so that close() closes it as well.
			QueueConnection qConnection = qcf.createQueueConnection();
			this.ownedQConnection = qConnection;
			eventMQQ = new com.ibm.mq.jms.MQQueue(IFSAConstants.EVENT_QUEUE_NAME);
			eventMQQ.setTargetClient(1);
			eventMQQ.setExpiry(-2L);
			eventMQQ.setPriority(2);
			this.notificationQSession = qConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			this.notificationQSender = this.notificationQSession.createSender(eventMQQ);
			this.logAndExceptionQSession = this.notificationQSession;
			this.logQSender = this.notificationQSender;
			// Runs last, so when any earlier JMS step throws, the profile is never recorded and
			// the event fields stay null.
			this.setProfile(application);
		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< IFSAEventPI() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< IFSAEventPI() Exception", linked);

		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< IFSAEventPI");
		}
	}

	
	/**
	 * Sends one event without an instance, naming the application only by the given id. Every call
	 * opens a new connection, session and sender, and the finally block closes the connection on
	 * both the success and the failure path.
	 */
	static void SendLogMessage(String applicationId, String msg, EventMessage eventMsg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> SendLogMessage(" + applicationId + ", " + msg + ", " + eventMsg + ")");
		}

		TextMessage logMsg;
		QueueConnection qConnection = null;

		try {

			QueueConnectionFactory qcf = IFSAGate.getInstance().getQcf();
			qConnection = qcf.createQueueConnection();
			MQQueue eventMQQ = new com.ibm.mq.jms.MQQueue(IFSAConstants.EVENT_QUEUE_NAME);
			eventMQQ.setTargetClient(1);
			eventMQQ.setExpiry(-2L);
			eventMQQ.setPriority(0);
			QueueSession notificationQSession = qConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueSender notificationQSender = notificationQSession.createSender(eventMQQ);
			// With no profile available, node id, unique id, application type and service are
			// written as N/A, while the id argument fills the name element.
			String event = "<event>" + "<date>" + getDate() + "</date>" + "<time>" + getTime() + "</time>" + "<type>" + eventMsg.type + "</type>" + "<code>"
					+ eventMsg.code + "</code>" + "<application>" + "<node_id>N/A</node_id>" + "<id>N/A</id>" + "<name>" + applicationId
					+ "</name>" + "<type>N/A</type>" + "</application>" + "<service>N/A</service>" + "<component_version>" + IFSAConstants.IFSAHeader.API_VERSION
					+ "</component_version>" + "<component_language>"
					+ "jms_wrapper" + "</component_language>"
					+ "<sub_component_version>" + IFSAConstants.IFSAHeader.IFSA_JCIL_VERSION + "</sub_component_version>" + "<msg>" + msg + "</msg>"
					+ "</event>";

			logMsg = notificationQSession.createTextMessage(event);
			if (LOG.isInfoEnabled()) {
				LOG.info(">>><<< SendLogMessage() Event " + event);
			}
			notificationQSender.send(logMsg);
			// On success the sender and session are closed here; on failure, closing the
			// connection in finally also closes its sessions under JMS.
			notificationQSender.close();
			notificationQSession.close();
		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< SendLogMessage() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< SendLogMessage() Exception", linked);

		}
		finally {
			closeConnection(qConnection, "SendLogMessage()");
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< SendLogMessage");
		}
	}

	/**
	 * Same flow as the id overload, but fills node id, id and name from the Application and sends
	 * at priority 2.
	 */
	static void SendLogMessage(Application app, String msg, EventMessage eventMsg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> SendLogMessage(" + app + ", " + msg + ", " + eventMsg + ")");
		}

		TextMessage logMsg;
		QueueConnection qConnection = null;

		try {

			QueueConnectionFactory qcf = IFSAGate.getInstance().getQcf();
			qConnection = qcf.createQueueConnection();
			MQQueue eventMQQ = new com.ibm.mq.jms.MQQueue(IFSAConstants.EVENT_QUEUE_NAME);
			eventMQQ.setTargetClient(1);
			eventMQQ.setExpiry(-2L);
			eventMQQ.setPriority(2);
			QueueSession notificationQSession = qConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueSender notificationQSender = notificationQSession.createSender(eventMQQ);
			String event = "<event>" + "<date>" + getDate() + "</date>" + "<time>" + getTime() + "</time>" + "<type>" + eventMsg.type + "</type>" + "<code>"
					+ eventMsg.code + "</code>" + "<application>" + "<node_id>" + app.getNodeId() + "</node_id>" + "<id>" + app.getUniqueId() + "</id>"
					+ "<name>" + app.getId() + "</name>" + "<type>N/A</type>" + "</application>" + "<service>N/A</service>" + "<component_version>" + IFSAConstants.IFSAHeader.API_VERSION
					+ "</component_version>" + "<component_language>"
					+ "jms_wrapper" + "</component_language>"
					+ "<sub_component_version>" + IFSAConstants.IFSAHeader.IFSA_JCIL_VERSION + "</sub_component_version>" + "<msg>" + msg + "</msg>"
					+ "</event>";

			if (LOG.isInfoEnabled()) {
				LOG.info(">>><<< SendLogMessage() Event " + event);
			}

			logMsg = notificationQSession.createTextMessage(event);
			notificationQSender.send(logMsg);
			notificationQSender.close();
			notificationQSession.close();
		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< SendLogMessage() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< SendLogMessage() Exception", linked);
		}
		finally {
			closeConnection(qConnection, "SendLogMessage()");
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< SendLogMessage");
		}
	}

	/**
	 * Reports a connection close with an empty service element and the text Close.
	 */
	void QueueConnectionCloseDone() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> QueueConnectionCloseDone()");
		}
		String newMessage = MakeEventMessage("Close", "", EventConstants.CLOSE);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< QueueConnectionCloseDone");
		}
	}

	/**
	 * Reports a connection open with an empty service element and the text Connect.
	 */
	void QueueConnectionConnectDone() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> QueueConnectionConnectDone()");
		}
		String newMessage = MakeEventMessage("Connect", "", EventConstants.OPEN);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< QueueConnectionConnectDone");
		}
	}

	void BackoutPoisonMessage(Message m) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> BackoutPoisonMessage()" + Formatter.render(m) );
		}
		try {
			// JMS message ids start with ID:, so substring(3) drops that prefix; ID:abc is
			// reported as abc in the service element.
			String newMessage = MakeEventMessage("Backout message ", m.getJMSMessageID().substring(3), EventConstants.REJECT_MESSAGE_POISON);
			SendMessage(newMessage);
		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< BackoutPoisonMessage() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< BackoutPoisonMessage() Exception", linked);

		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< BackoutPoisonMessage");
		}
	}

	void RedeliveredMessage(Message m) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> RedeliveredMessage()" + Formatter.render(m) );
		}
		try {
			// Same form as the backout event, with the stripped message id in the service element
			// and the redelivery event code.
			String newMessage = MakeEventMessage("Redelivered message +", m.getJMSMessageID().substring(3), EventConstants.REDELIVERED_MESSAGE);
			SendMessage(newMessage);
		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< RedeliveredMessage() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< RedeliveredMessage() Exception", linked);

		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< RedeliveredMessage");
		}
	}

	void MessageSizeForThisServiceTooBig(long payloadSize, long maxSize, String serviceId) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> MessageSizeForThisServiceTooBig(" + payloadSize + ", " + maxSize + ", " + serviceId + ")");
		}
		try {
			// With payload 5000 and limit 4096 the text reads: Message size is too big for this
			// service (Size: 5000 instead of 4096). It goes to the warn log and becomes the event
			// message, with the service id in the service element.
			String traceWarning = "Message size is too big for this service (Size: " + payloadSize + " instead of " + maxSize + ")";
			LOG.warn(traceWarning);

			String newMessage = MakeEventMessage(traceWarning, serviceId, EventConstants.Requestor.MESSAGE_TOO_BIG_FOR_DEFINITION);
			SendMessage(newMessage);
		}
		catch (Exception e) {
			LOG.fatal(">>><<< MessageSizeForThisServiceTooBig() Exception", e);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< MessageSizeForThisServiceTooBig");
		}
	}

	void MessageSizeTooBig(long payloadSize, long maxSize, String serviceId) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> MessageSizeTooBig(" + payloadSize + ", " + maxSize + ", " + serviceId + ")");
		}
		try {
			// Unlike the per-service check, this text is not logged at warn level; with 5000 and
			// 4096 it reads Size: 5000; max length 4096.
			String newMessage = MakeEventMessage("Not sent message because payload too big. Size: " + payloadSize + "; max length " + maxSize,
					serviceId, EventConstants.MESSAGE_TOO_BIG_FOR_SYSTEM);
			SendMessage(newMessage);
		}
		catch (Exception e) {
			LOG.fatal(">>><<< MessageSizeTooBig() Exception", e);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< MessageSizeTooBig");
		}
	}

	/**
	 * The event carries the message's string form and its destination header as the service; err
	 * appears only in the info log, not in the event.
	 */
	void MessageCompressionError(IFSAMessage msg, String err) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> MessageCompressionError()");
			LOG.info(">>><<< IFSAMessage: " + Formatter.render(msg));
			LOG.info(">>><<< err: " + err);
		}
		try {
			String newMessage = MakeEventMessage("Message not sent because could not compress data: " + msg, msg.getIFSAHeader().getIFSA_Destination(),
					EventConstants.MESSAGE_COMPRESSION_ERROR);
			SendMessage(newMessage);
		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< MessageCompressionError() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< MessageCompressionError() Exception", linked);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< MessageCompressionError");
		}
	}

	void MessageDecompressionError(IFSAMessage msg, String err) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> MessageDecompressionError()");
			LOG.info(">>><<< IFSAMessage: " + Formatter.render(msg));
			LOG.info(">>><<< err: " + err);
		}
		try {
			// Uses the same event code as compression failures, so the two events differ only in
			// their text.
			String newMessage = MakeEventMessage("Message not sent because could not decompress data: " + msg, msg.getIFSAHeader().getIFSA_Destination(),
					EventConstants.MESSAGE_COMPRESSION_ERROR);
			SendMessage(newMessage);

		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< MessageDecompressionError() Exception", jmsE);

			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< MessageDecompressionError() Exception", linked);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< MessageDecompressionError");
		}
	}

	/**
	 * Assembles the event from the current date and time, the event type and code, the profile
	 * fields from setProfile, the service id and the text. Values are inserted as given, so an
	 * empty service id yields an empty service element.
	 */
	private String MakeEventMessage(String msgText, String serviceId, EventMessage eventMessage) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">><< MakeEventMessage(" + msgText + ", " + serviceId + ",  " + eventMessage + ")");
		}
		String eventMsg = "<event>" + "<date>" + getDate() + "</date>" + "<time>" + getTime() + "</time>" + "<type>" + eventMessage.type + "</type>" + "<code>"
				+ eventMessage.code + "</code>" + "<application>" + "<node_id>" + nodeId + "</node_id>" + "<id>" + uniqueId + "</id>" + "<name>" + applicationId
				+ "</name>" + "<type>" + applicationType + "</type>" + "</application>" + "<service>" + serviceId + "</service>" + "<component_version>"
				+ IFSAConstants.IFSAHeader.API_VERSION + "</component_version>" + "<component_language>"
				+ "jms_wrapper"
				+"</component_language>" + "<sub_component_version>" + IFSAConstants.IFSAHeader.IFSA_JCIL_VERSION + "</sub_component_version>"
				+ "<msg>" + msgText + "</msg>" + "</event>";

		return eventMsg;
	}

	/**
	 * Sends on whichever session the constructor chose for notifications; a JMS failure is only
	 * logged, so callers never find out whether the event was sent.
	 */
	private void SendMessage(String msgText) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> SendMessage(" + msgText + ")");
		}
		try {
			TextMessage logMessage;
			if (LOG.isInfoEnabled()) {
				LOG.info("Event " + msgText);
			}
			logMessage = notificationQSession.createTextMessage(msgText);

			notificationQSender.send(logMessage);

		}
		catch (JMSException jmsE) {
			LOG.fatal(">>><<< SendMessage() Exception", jmsE);
			Exception linked = jmsE.getLinkedException();
			if (linked != null)
				LOG.fatal(">>><<< SendMessage() Exception", linked);

		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< SendMessage");
		}

	}

	/**
	 * The destination goes into the service element and the error text into the msg element.
	 */
	void LogSendException(String destination, String errMsg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogSendException(" + destination + ", " + errMsg + ")");
		}
		String newMessage = MakeEventMessage(errMsg, destination, EventConstants.GENERIC_EXCEPTION);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< LogSendException");
		}
	}

	/**
	 * Empty service element; the reason becomes the event message.
	 */
	void LogRejectNotIFSACompliant(String reasonMsg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogRejectNotIFSACompliant(" + reasonMsg + ")");
		}
		String newMessage = MakeEventMessage(reasonMsg, "", EventConstants.REJECT_MESSAGE_NOT_IFSA);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< LogRejectNotIFSACompliant");
		}
	}

	void LogRejectServiceNotProvided(String reasonMsg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogRejectServiceNotProvided(" + reasonMsg + ")");
		}
		String newMessage = MakeEventMessage(reasonMsg, "", EventConstants.REJECT_MESSAGE_SERVICE_NOT_PROVIDED);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< LogRejectServiceNotProvided");
		}
	}

	/**
	 * The caller picks the event code; reasonMsg becomes the message and freeMsg fills the service
	 * element.
	 */
	void LogRejection(EventMessage eventMsg, String reasonMsg, String freeMsg) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogRejection(" + eventMsg + ", " + reasonMsg + ", " + freeMsg + ")");
		}
		String newMessage = MakeEventMessage(reasonMsg, freeMsg, eventMsg);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< LogRejection");
		}	}

	/**
	 * Uses the exception's string form, and for a JMSException with a linked cause appends Linked
	 * Exception: followed by the cause's string form.
	 */
	void LogException(Exception e) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogException(" + e + ")");
		}
		String m = e.toString();
		if (e instanceof JMSException) {
			Exception linked = ((JMSException) e).getLinkedException();
			if (linked != null)
				m = m + " Linked Exception: " + linked.toString();
		}
		String newMessage = MakeEventMessage(m, "", EventConstants.GENERIC_EXCEPTION);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< LogException");
		}	}
	
	/**
	 * Sends the given text as a generic exception event with an empty service element.
	 */
	void LogException(String msgText) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogException(" + msgText + ")");
		}
		String newMessage = MakeEventMessage(msgText, "", EventConstants.GENERIC_EXCEPTION);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogException");
		}	}

	/**
	 * Lets the caller choose the event code and service element together with the text.
	 */
	void LogException(EventMessage eventMsg, String msgText, String serviceId) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogException(" + eventMsg + ", " + msgText + ", " + serviceId + ")");
		}
		String newMessage = MakeEventMessage(msgText, serviceId, eventMsg);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< LogException");
		}
	}

	/**
	 * Reports, under the provider event code, that the session was switched to client acknowledge.
	 */
	void SwitchAckMode() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> SwitchAckMode()");
		}
		String newMessage = MakeEventMessage("Ackowledge mode of session altered. Set to CLIENT_ACKNOWLEDGE "
				+ "because receiving FF messages", "", EventConstants.Provider.CHANGE_ACK_MODE);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< SwitchAckMode");
		}
	}

	/**
	 * Reports, under the provider event code, that receiving can begin; the service element is
	 * empty.
	 */
	void ReadyToReceive() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> ReadyToReceive()");
		}
		String newMessage = MakeEventMessage("Ready to receive Message", "", EventConstants.Provider.READY_TO_RECEIVE);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< ReadyToReceive");
		}

	}

	/**
	 * Closes both sessions and any connection this object opened itself. With the first
	 * constructor the log session is the caller's own
	 * session, so this closes it too. When both fields hold the same session, JMS treats the
	 * second close of a closed session as a no-op. If the first close throws, the second is
	 * skipped.
	 */
	void close() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> close()");
		}
		try {
			this.notificationQSession.close();
			this.logAndExceptionQSession.close();
		}
		catch (Exception e) {
			LOG.fatal(">>><<< SendMessage() Exception", e);

		}
		// Runs outside the try, so an owned connection is closed even when closing a session
		// threw.
		closeConnection(this.ownedQConnection, "close()");
		if (LOG.isInfoEnabled()) {
			LOG.info("<< close");
		}
	}

	/**
	 * Closes a connection this class opened itself, if there is one. A failure is only logged.
	 */
	private static void closeConnection(QueueConnection connection, String caller) {
		if (connection != null) {
			try {
				connection.close();
			}
			catch (JMSException e) {
				LOG.fatal(">>><<< " + caller + " Exception", e);
			}
		}
	}

	/**
	 * Sends the given error text as a reject-failed event with an empty service element.
	 */
	void RejectPiFailed(String error) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> RejectPiFailed(" + error + ")");
		}
		String newMessage = MakeEventMessage(error, "", EventConstants.REJECT_FAILED);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< RejectPiFailed");
		}
	}

	/**
	 * Prefixes the exception text with Could not reject message. and adds any linked JMS cause,
	 * like LogException does.
	 */
	void RejectPiFailed(Exception e) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> RejectPiFailed(" + e + ")");
		}
		String m = " Could not reject message. " + e.toString();
		if (e instanceof JMSException) {
			Exception linked = ((JMSException) e).getLinkedException();
			if (linked != null)
				m = m + " Linked Exception: " + linked.toString();
		}
		String newMessage = MakeEventMessage(m, "", EventConstants.REJECT_FAILED);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< RejectPiFailed");
		}	}

	/**
	 * Same text building as LogException, prefixed with a note that the listener failed at
	 * connection level; the event code is the generic one.
	 */
	void LogConnectException(Exception e) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogConnectException(" + e + ")");
		}
		String m = " Exception in QueueConnection level. Listener Failed: " + e.toString();
		if (e instanceof JMSException) {
			Exception linked = ((JMSException) e).getLinkedException();
			if (linked != null)
				m = m + " Linked Exception: " + linked.toString();
		}
		String newMessage = MakeEventMessage(m, "", EventConstants.GENERIC_EXCEPTION);
		SendMessage(newMessage);
		if (LOG.isInfoEnabled()) {
			LOG.info("<< LogConnectException");
		}	}

	/**
	 * Copies id, unique id and node id from the application into the fields MakeEventMessage
	 * reads, and maps its functionality to a short type code.
	 */
	void setProfile(Application application) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> setProfile(" + application + ")");
		}
		this.application = application;
		applicationId = application.getId();
		int functionality = application.getFunctionality();
		// Three separate checks: a functionality matching none of them leaves applicationType at
		// its earlier value, which is null if it was never set.
		if (functionality == Application.FUNCTIONALITY_REQUESTOR) {
			applicationType = "REQ";
		}
		if (functionality == Application.FUNCTIONALITY_PROVIDER) {
			applicationType = "PRO";
		}
		if (functionality == Application.FUNCTIONALITY_BOTH) {
			applicationType = "BOTH";
		}
		uniqueId = application.getUniqueId();
		nodeId = application.getNodeId();
		if (LOG.isInfoEnabled()) {
			LOG.info("<< setProfile");
		}
	}

	/**
	 * Returns the application from the last setProfile call; the first two constructors never call
	 * it, so it stays null until a caller does.
	 */
	Application getProfile() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">><< getProfile()");
		}
		return this.application;
	}

	/**
	 * The report reason number goes into the text, and the service id into the service element.
	 */
	void LogEventReportMessageReceived(int reportReason, String serviceId) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">> LogEventReportMessageReceived(" + reportReason + ", " + serviceId + ")");
		}
		try {
			String newMessage = MakeEventMessage("Report message received with reason " + reportReason, serviceId,
					EventConstants.Requestor.REPORT_MESSAGE_RECEIVED);
			SendMessage(newMessage);
		}
		catch (Exception e) {
			LOG.fatal(">>><<< LogEventReportMessageReceived() Exception", e);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<< LogEventReportMessageReceived");
		}
	}
}
