package com.brarerix.ifsa.reject;

import com.ibm.mq.jms.MQQueue;
import com.brarerix.ifsa.component.Component;
import com.brarerix.ifsa.component.ComponentConfig;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPI;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.utils.BytesMessageHelper;
import com.brarerix.ifsa.utils.ConfigurationProperties;
import com.brarerix.ifsa.utils.MQUtil;

import java.io.Serializable;
import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageEOFException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * Rejects a message i.e. moves the message to the RejectQueue.
 * 
 */
public class Rejector
	implements Component {

	private static final Logger LOG = Logger.getLogger(Rejector.class);

	/**
	 * Reject priority
	 */
	private static final int DEFAULT_REJECT_MSG_PRIORITY = 0;

	/**
	 * Base value for the reason of the report message (value is added to message reason code)
	 */
	private static int REASON_VALUE_MQ_BASEVALUE = 200000;

	/**
	 * Reject MsgType
	 */
	private static final String DEFAULT_REJECT_MSG_TYPE = "MQMT_DATAGRAM";

	/**
	 * Default Reject queue name
	 */
	private static final String DEFAULT_REJECT_MSG_QUEUE = "queue:///ALIASQ.IFSA.REJECT_MSG";

	/**
	 * Default Reject Reason queue name
	 */
	private static final String DEFAULT_REJECT_REASON_QUEUE = "queue:///ALIASQ.IFSA.REJECT_REASON";

	/**
	 * Reject queue name
	 */
	private static final String REJECT_MSG_QUEUE =
		ConfigurationProperties.getInstance().getProperty("queue.reject", DEFAULT_REJECT_MSG_QUEUE);

	/**
	 * Reject reason queue name
	 */
	private static final String REJECT_REASON_QUEUE =
		ConfigurationProperties.getInstance().getProperty("queue.rejectreason", DEFAULT_REJECT_REASON_QUEUE);

	private QueueConnectionFactory qcf;

	private ComponentConfig config = null;

	/**
	 * Copy a message to the reject queue and create an entry in the reject reason
	 * queue. The messages are sent in a transacted session that is not committed
	 * here; commit and rollback has to be made by the caller.
	 * 
	 * @param msg
	 *            The original input message
	 * @param reason
	 *            The reason for the rejection.
	 * @param comment
	 *            Additional comments.
	 * @param inputQueue
	 *            The name of the queue containing the original input message.
	 * @return true if the message was successfully rejected.
	 */
	public boolean rejectMessage(Message msg, String reason, String comment, String inputQueue) {
		QueueConnection qConn = null;
		boolean success = false;

		try {
			if (LOG.isInfoEnabled())
				LOG.info(">>> rejectMessage(" + msg + ", " + reason + ", " + comment + ")");

			qConn = qcf.createQueueConnection();

			// Transacted session can roll back
			QueueSession qSession = qConn.createQueueSession(true, QueueSession.AUTO_ACKNOWLEDGE);

			// create reject queue
			Queue rejectQ = qSession.createQueue(REJECT_MSG_QUEUE);

			// create reject reason queue
			Queue rejectReasonQ = qSession.createQueue(REJECT_REASON_QUEUE);

			if (rejectReasonQ instanceof MQQueue) {
				// set target for output queue to "MQ message only" (non-JMS client)
				((MQQueue) rejectReasonQ).setTargetClient(1);
				((MQQueue) rejectReasonQ).setPriority(DEFAULT_REJECT_MSG_PRIORITY);
			}

			// create a reject message
			Message rejectMsg = createRejectMessage(msg, qSession);
			QueueSender rejectQSender = qSession.createSender(rejectQ);
			rejectQSender.send(rejectMsg);

			// create a reject reason text message
			TextMessage reasonMsg = createRejectReasonMessage(reason, msg, rejectMsg.getJMSMessageID(), comment, qSession, inputQueue);

			QueueSender rejectReasonQSender = qSession.createSender(rejectReasonQ);
			rejectReasonQSender.send(reasonMsg);

			EventPI eventPI = EventPIFactory.getEventPI();
			String exceptionMessage = reasonMsg.getJMSMessageID();
			eventPI.sendExceptionEvent(EventConstants.EXC_EVENT_MSG_REJECTED, exceptionMessage);

			// Send MQ Report message if necessary
			if (needsReportMessage(msg, reason)) {
				sendReportMessage(msg, reason);
			}

			success = true;
		} catch (JMSException jmse) {
			LOG.error(jmse.getMessage(), jmse);
			// check whether it was a MQ exception
			Exception linkedException = jmse.getLinkedException();
			LOG.error("Linked exception: ", linkedException);
			LOG.warn("Rollback transaction");
		} finally {
			// Close the connection again at the end.
			try {
				if (qConn != null)
					qConn.close();
			} catch (JMSException jmsexc) {
				LOG.warn("Exception during close", jmsexc);
				LOG.warn("Linked exception: ", jmsexc.getLinkedException());
			}
		}

		if (LOG.isInfoEnabled())
			LOG.info("<<< rejectMessage: return " + success);

		return success;
	}

	/**
	 * Create a reject message from the original message. Copies only the message
	 * body and all properties starting with "ifsa". No IFSA Header will be
	 * copied.
	 */
	private Message createRejectMessage(Message msg, QueueSession qSession) throws JMSException {
		if (LOG.isInfoEnabled())
			LOG.info(">>> createRejectMessage(" + msg.getJMSMessageID() + ", " + qSession.toString() + ")");

		// copy the body of the massage
		Message rejectMsg = copyMessageBody(msg, qSession);

		// copy all properties starting with "ifsa"
		Enumeration properties = msg.getPropertyNames();
		while (properties.hasMoreElements()) {
			String name = (String) properties.nextElement();
			if (name.startsWith("ifsa")) {
				Object value = msg.getObjectProperty(name);
				if (LOG.isInfoEnabled())
					LOG.info("        Copying message property " + name + " = " + value);
				rejectMsg.setObjectProperty(name, value);
			}
		}

		// set other useful properties from original message
		rejectMsg.setJMSMessageID(msg.getJMSMessageID());
		rejectMsg.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
		rejectMsg.setJMSType(msg.getJMSType());
		rejectMsg.setJMSPriority(msg.getJMSPriority());
		rejectMsg.setJMSExpiration(0); // expire never
		rejectMsg.setIntProperty("JMS_IBM_MsgType", msg.getIntProperty("JMS_IBM_MsgType"));
		rejectMsg.setJMSReplyTo(msg.getJMSReplyTo());

		if (LOG.isInfoEnabled())
			LOG.info("<<< createRejectMessage returning: " + (rejectMsg != null ? rejectMsg.toString() : "null"));
		return rejectMsg;
	}

	/**
	 * Create a reject reason message with additional fields containing information
	 * about the reject reason: - Input queue name - Reject reason, comment and
	 * message IDs (original message, reject message)
	 */
	private TextMessage createRejectReasonMessage(String rejectReason, Message originalMessage, String rejectMessageID, String comment, QueueSession qSession, String originalInputQueue) throws JMSException {
		if (LOG.isInfoEnabled())
			LOG.info(">>> createRejectReasonMessage(" + rejectReason + ", " + originalMessage + ", " + rejectMessageID + ", " + comment + ", " + qSession.toString() + ")");

		//
		// Create XML
		//
		RejectReasonXMLBean xmlBean = getRejectReasonXMLBean();

		xmlBean.setReason(rejectReason);
		xmlBean.setOriginalMessageID(originalMessage.getJMSMessageID());
		xmlBean.setRejectMessageID(rejectMessageID);
		xmlBean.setComment(comment);
		xmlBean.setType(EventConstants.getRejectTypeForReason(rejectReason));
		xmlBean.setDestinationQueue(originalInputQueue);

		TextMessage reasonMsg = qSession.createTextMessage(xmlBean.getRejectReasonXML());

		if (LOG.isInfoEnabled())
			LOG.info("Reject Reason XML: " + xmlBean.getRejectReasonXML());

		// set common properties
		reasonMsg.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
		reasonMsg.setJMSType(DEFAULT_REJECT_MSG_TYPE);
		reasonMsg.setJMSPriority(DEFAULT_REJECT_MSG_PRIORITY);
		reasonMsg.setJMSExpiration(0); // expire never

		if (LOG.isInfoEnabled())
			LOG.info("<<< createRejectReasonMessage returning: " + (reasonMsg != null ? "valid message" : "null"));

		return reasonMsg;
	}

	/**
	 * Copies the body from the original message and creates a new message (not
	 * type specific) of the same type.
	 */
	private Message copyMessageBody(Message msg, QueueSession qSession) throws JMSException {
		if (LOG.isInfoEnabled())
			LOG.info(">>> copyMessageBody(" + msg.getJMSMessageID() + ", " + qSession.toString() + ")");

		// switch message type to set the body
		Message copy = null;

		if (msg instanceof TextMessage) {
			if (LOG.isInfoEnabled())
				LOG.info("msg instanceof TextMessage");
			TextMessage txtMsg = (TextMessage) msg;

			// get body
			String text = txtMsg.getText();

			// if null, set to empty string
			if (text == null) {
				if (LOG.isInfoEnabled())
					LOG.info("text == null --> text = \"\"");
				text = "";
			}

			copy = qSession.createTextMessage(text);

			if (LOG.isInfoEnabled())
				LOG.info("        Copying body from TextMessage");
		} else if (msg instanceof BytesMessage) {
			if (LOG.isInfoEnabled())
				LOG.info("msg instanceof BytesMessage");
			BytesMessage bytesMsg = (BytesMessage) msg;
			byte[] data = BytesMessageHelper.getBinaryPayload(bytesMsg);

			BytesMessage bytesCopy = qSession.createBytesMessage();
			bytesCopy.writeBytes(data);
			copy = bytesCopy;

			if (LOG.isInfoEnabled())
				LOG.info("        Copying body from BytesMessage");
		} else if (msg instanceof StreamMessage) {
			if (LOG.isInfoEnabled())
				LOG.info("msg instanceof StreamMessage");
			StreamMessage streamMsg = (StreamMessage) msg;
			StreamMessage streamCopy = qSession.createStreamMessage();

			try {
				while (true) {
					Object obj = streamMsg.readObject();
					if (LOG.isInfoEnabled())
						LOG.info("obj == " + obj);
					streamCopy.writeObject(obj);
					if (LOG.isInfoEnabled())
						LOG.info("        Copying object from StreamMessage");
				}
			} catch (MessageEOFException eof) {
				// end of stream reached, all objects copied
			}
			copy = streamCopy;
		} else if (msg instanceof MapMessage) {
			if (LOG.isInfoEnabled())
				LOG.info("msg instanceof MapMessage");
			MapMessage mapMsg = (MapMessage) msg;
			MapMessage mapCopy = qSession.createMapMessage();

			Enumeration names = mapMsg.getMapNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				if (name != null) {
					if (LOG.isInfoEnabled())
						LOG.info("name == " + name);
					Object obj = mapMsg.getObject(name);
					if (LOG.isInfoEnabled())
						LOG.info("obj == " + obj);
					mapCopy.setObject(name, obj);
					if (LOG.isInfoEnabled())
						LOG.info("        Copying mapping from MapMessage: " + name + " = " + obj);
				}
			}
			copy = mapCopy;
		} else if (msg instanceof ObjectMessage) {
			if (LOG.isInfoEnabled())
				LOG.info("msg instanceof ObjectMessage");
			ObjectMessage objectMsg = (ObjectMessage) msg;
			ObjectMessage objectCopy = qSession.createObjectMessage();

			Serializable obj = objectMsg.getObject();
			if (LOG.isInfoEnabled())
				LOG.info("obj == " + obj);
			objectCopy.setObject(obj);
			copy = objectCopy;

			if (LOG.isInfoEnabled())
				LOG.info("        Copying object from ObjectMessage");

		} else {
			copy = qSession.createMessage();
		}

		if (LOG.isInfoEnabled())
			LOG.info("<<< copyMessageBody: " + (copy != null ? "valid message" : "null"));
		return copy;
	}

	/**
	 * This method rejects a message to the DeadLetterQueue of the configured
	 * QueueManager. Any errors in this method are logged and not propagated.
	 * This method does not behave transaction aware: a new connection is
	 * allocated and a non-transacted session is used.
	 * 
	 * @param msg
	 *            Save this message into the DeadLetterQueue
	 */
	public void rejectToDeadLetterQ(Message msg) {
		if (LOG.isInfoEnabled())
			LOG.info(">>> rejectToDeadLetterQ(" + msg + ")");

		QueueConnection qConn = null;
		try {
			// retrieve dead letter queue name
			String deadLetterQName = MQUtil.getDeadLetterQueueName(config.getNodeConnection().getQueueManager());

			qConn = qcf.createQueueConnection();
			// create session not transacted
			QueueSession qSession = qConn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

			// create dead letter queue
			Queue deadLetterQ = qSession.createQueue(deadLetterQName);

			QueueSender deadLetterqSender = qSession.createSender(deadLetterQ);
			deadLetterqSender.send(msg);

		} catch (JMSException jmse) {
			LOG.error(jmse.getMessage(), jmse);
			LOG.error("Linked exception: ", jmse.getLinkedException());
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		} finally {
			// Close the connection again at the end.
			try {
				if (qConn != null)
					qConn.close();
			} catch (JMSException jmsexc) {
				LOG.warn("Exception during close", jmsexc);
				LOG.warn("Linked exception: ", jmsexc.getLinkedException());
			}
		}

		if (LOG.isInfoEnabled())
			LOG.info("<<< rejectToDeadLetterQ");
	}

	/**
	 * Checks if the report message should be send back to the originator. A report
	 * goes when the original message had a Reply-To field set, the
	 * JMS_IBM_Report_Exception property is set, and the reason code is one of:
	 * 
	 * <UL>
	 * <LI>02
	 * <LI>05
	 * <LI>12
	 * <LI>15
	 * </UL>
	 */
	private boolean needsReportMessage(Message originalMessage, String reason) throws JMSException {
		if (LOG.isInfoEnabled())
			LOG.info(">>> needsReportMessage(" + originalMessage + ", " + reason + ")");

		boolean result = false;

		// check if the message has a ReplyTo
		if (originalMessage.getJMSReplyTo() != null) {
			// check for report properties too
			LOG.info("JMSC.REPORT_EXCEPTION_PROPERTY: " + originalMessage.getStringProperty("JMS_IBM_Report_Exception"));
			LOG.info("JMSC.REPORT_NAN_PROPERTY: " + originalMessage.getStringProperty("JMS_IBM_Report_NAN"));
			if (originalMessage.getStringProperty("JMS_IBM_Report_Exception") != null) {
				// finally check for the reason
				result = ("02".equals(reason) || "05".equals(reason) || "15".equals(reason) || "12".equals(reason));
			}
		}

		if (LOG.isInfoEnabled())
			LOG.info("<<< needsReportMessage: return " + result);

		return result;
	}

	/**
	 * Sends a report back to the ReplyTo address set in the original message.
	 * 
	 * The error reason is transformed to the report reason by adding the base
	 * value REASON_VALUE_MQ_BASEVALUE to it.
	 */
	private void sendReportMessage(Message originalMessage, String reason) throws JMSException {
		if (LOG.isInfoEnabled())
			LOG.info(">>> sendReportMessage(" + originalMessage + ", " + reason + ")");

		QueueConnection qConn = null;

		try {
			qConn = qcf.createQueueConnection();

			// create session not transacted
			QueueSession qSession = qConn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

			// create queue object from JMSReplyTo
			Queue replyQueue = (Queue) originalMessage.getJMSReplyTo();

			if (replyQueue instanceof MQQueue) {
				// set target for replyQueue to "MQ message only" (non-JMS client)
				((MQQueue) replyQueue).setTargetClient(1);
			}

			Message reportMsg = createReportMessage(originalMessage, reason, qSession);

			QueueSender reportQSender = qSession.createSender(replyQueue);
			reportQSender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
			reportQSender.send(reportMsg, DeliveryMode.NON_PERSISTENT, originalMessage.getJMSPriority(), 0);
		}

		finally {
			// Close the connection again at the end.
			try {
				if (qConn != null)
					qConn.close();
			} catch (JMSException jmsexc) {
				LOG.warn("Exception during close", jmsexc);
				LOG.warn("Linked exception: ", jmsexc.getLinkedException());
			}
		}

		if (LOG.isInfoEnabled())
			LOG.info("<<< sendReportMessage");

	}

	private TextMessage createReportMessage(Message originalMessage, String reason, QueueSession qSession) throws JMSException {
		if (LOG.isInfoEnabled())
			LOG.info(">>> createReportMessage(" + originalMessage + ", " + reason + ", " + qSession + ")");

		// A report always is an empty text message
		TextMessage reportMessage = qSession.createTextMessage();

		// calculate reason MQ value by adding the baseline reason value
		int reasoncode = Integer.parseInt(reason) + REASON_VALUE_MQ_BASEVALUE;

		// mark as MQ report message (MQMT_REPORT) and set the feedback code
		reportMessage.setIntProperty("JMS_IBM_MsgType", 4);
		reportMessage.setIntProperty("JMS_IBM_Feedback", reasoncode);

		// set log correlation from the original message ID
		reportMessage.setJMSCorrelationID(originalMessage.getJMSMessageID());

		if (LOG.isInfoEnabled())
			LOG.info("<<< createReportMessage: return " + reportMessage);

		return reportMessage;
	}

	private RejectReasonXMLBean getRejectReasonXMLBean() {
		RejectReasonXMLBean bean = new RejectReasonXMLBean();

		if (config != null) {
			bean.setApplicationName(config.getApplicationId());
			bean.setApplicationUniqueID(config.getApplication().getUniqueId());
		} else {
			LOG.warn("RejectPIConfig not loaded: Event created without application parameters");
		}

		return bean;
	}

	/**
	 * No start() action to be performed.
	 */
	public void start() {
		if (LOG.isInfoEnabled())
			LOG.info(">>> start()");

		if (LOG.isInfoEnabled())
			LOG.info("<<< start");
	}

	/**
	 * No stop() action to be performed.
	 */
	public void stop() {
		if (LOG.isInfoEnabled())
			LOG.info(">>> stop()");

		if (LOG.isInfoEnabled())
			LOG.info("<<< stop");
	}

	/**
	 * Configure Component using ComponentConfig
	 * 
	 * @param config
	 *            ComponentConfig for the Component
	 */
	public void configure(ComponentConfig config) {
		if (LOG.isInfoEnabled())
			LOG.info(">>> configure(" + config + ")");

		this.config = config;

		// Get resources
		this.qcf = config.getNodeConnection().getComponentQueueConnectionFactory("REJECT_PI");

		if (LOG.isInfoEnabled())
			LOG.info("<<< configure");
	}
}
