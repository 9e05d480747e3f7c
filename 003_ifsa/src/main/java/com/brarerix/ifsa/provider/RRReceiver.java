/*
 * Serves request-reply calls as a provider. handleMessage wraps an incoming JMS message, validates
 * and parses it, finds the service by the name taken from the destination, and calls that service.
 * It then builds a ResponseObject from the reply and the request headers and sends it to the
 * request's reply-to queue. connect must run before any reply is sent, because it is what sets the
 * queue connection factory that send uses. send opens one queue connection per reply and builds
 * the outgoing message through createMessage, which converts the format, compresses if needed,
 * checks the length and copies headers. Each failure raises an exception event and, depending on
 * its type, may reject the message through handleInvalidMessage.
 */
package com.brarerix.ifsa.provider;

import com.ibm.mq.MQException;
import com.brarerix.ifsa.api.BusinessMessage;
import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.api.RequestReplyService;
import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.exceptions.ConnectionException;
import com.brarerix.ifsa.exceptions.IFSAException;
import com.brarerix.ifsa.exceptions.InvalidRequestException;
import com.brarerix.ifsa.exceptions.ServiceException;
import com.brarerix.ifsa.internal.BIF;
import com.brarerix.ifsa.internal.BIFGenerator;
import com.brarerix.ifsa.internal.IFSAMessage;
import com.brarerix.ifsa.internal.MessageFactory;
import com.brarerix.ifsa.internal.exceptions.InvalidServiceException;
import com.brarerix.ifsa.internal.exceptions.ReplySendException;
import com.brarerix.ifsa.internal.exceptions.UnknownServiceException;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.ReplyBusinessTimeLogEntry;
import com.brarerix.ifsa.node.Node;
import com.brarerix.ifsa.utils.compression.CompressionException;
import com.brarerix.ifsa.utils.compression.CompressionRegistry;
import com.brarerix.ifsa.utils.compression.Compressor;
import com.brarerix.ifsa.utils.compression.CompressorOutput;
import com.brarerix.ifsa.version.Version;

import java.rmi.RemoteException;
import java.util.Date;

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
 * This class implements the skeleton for a RR provider
 */

public class RRReceiver extends Receiver {

	/** Logger for this class. **/
	private static final Logger LOG = Logger.getLogger(RRReceiver.class);

	/**
	 * Stays null until connect runs; send creates every reply connection from this factory.
	 */
	private QueueConnectionFactory qcf = null;

	public RRReceiver(ServiceLocator serviceLocator) {
		super(serviceLocator);
		if (LOG.isInfoEnabled()) LOG.info(">>> RRReceiver()");
	}

	/**
	 * The base connect runs first, and only then is the factory fetched from the node singleton,
	 * so send must not be called before this method.
	 */
	public void connect() throws ConnectionException {
		if (LOG.isInfoEnabled()) LOG.info(">>> connect()");
		super.connect();
		qcf = Node.getInstance().getConnection().getQueueConnectionFactory();
		if (LOG.isInfoEnabled()) LOG.info("<<< connect");
	}

	/**
	 * Returns true when the reply was sent, or when handleInvalidMessage reports that it disposed
	 * of a rejected message. RemoteException and ServiceException leave the result false, and so
	 * does a false return from handleInvalidMessage.
	 */
	public boolean handleMessage(Message msg) {

		boolean result = false;
		try {
			if (LOG.isInfoEnabled())
				LOG.info(">>> handleMessage(" + msg.getJMSMessageID() + ")");
			// Taken before validation and parsing, so the elapsed time logged below covers
			// validation, the service call and the reply send.
			long receiveTime = System.currentTimeMillis();
			IFSAMessage ifsamsg = new IFSAMessage(msg);
			validateMessage(ifsamsg);
			ServiceRequest reqObj = parseRequest(ifsamsg);

			String serviceName = getServiceNameFromIFSADestination(ifsamsg
					.getDestination());

			// A priority value in the message header wins; otherwise the validator's request-reply
			// value for NORMAL is used. The same value goes to both BIF log entries, the reply
			// message and the timing entry.
			int priorityValue;
			if (ifsamsg.hasPriorityValue()) {
				priorityValue = ifsamsg.getPriorityValue();
			} else {
				priorityValue =
					appCfg.getPriorityValidator().getPriorityValueRequestReply(
						PriorityClass.NORMAL);
			}

			// The "R" entry is written before the service runs. The matching "P" entry below is
			// written only after send returns without throwing.
			logBIFEntry(serviceName, priorityValue, "R", reqObj
					.getBusinessInformationFlow(), reqObj.getBifLoggingType());

			RequestReplyService rrService =
				serviceLocator.getRequestReplyService(serviceName);

			// Any exception from the service implementation skips the reply and lands in one of
			// the catch blocks below.
			ServiceReply replyObj = rrService.onServiceRequest(reqObj);

			// createResponse throws when the request has no reply-to queue, so no reply is built
			// or sent for such a request.
			ResponseObject responseObj = createResponse(replyObj, ifsamsg);
			responseObj.setPriorityValue(priorityValue);
			send(responseObj, serviceName);
			// The sizes logged are those of the request and reply business messages before
			// conversion or compression. The elapsed time is in milliseconds since receiveTime.
			LogPIFactory.getLogPI().logEntry(new ReplyBusinessTimeLogEntry(serviceName, priorityValue, System.currentTimeMillis()
					- receiveTime,
			        reqObj.getBusinessMessage().getLength(), replyObj.getBusinessMessage().getLength(), ifsamsg.isCompressed(),
			        responseObj.isCompressed(), ifsamsg.getCompressionRatio(), 	responseObj.getCompressionRatio(), 
			        ifsamsg.getCompressionTime(), responseObj.getCompressionTime()));

			logBIFEntry(serviceName, priorityValue, "P", reqObj.getBusinessInformationFlow(),
			    reqObj.getBifLoggingType());

			result = true;
		} catch (UnknownServiceException e) {
			LOG.error("service implementation cannot be found", e);
			sendExceptionEvent(EventConstants.EXC_EVENT_SERVICE_BEAN_NOT_FOUND, "service implementation cannot be found: " + e);
			// The reject reason is derived from the exception, unlike the JMS and generic cases
			// below, which always pass "04".
			String reason = this.getRejectReasonForException(e);
			if (handleInvalidMessage(msg, reason, e.getClass().getName() + ":"
					+ e.getMessage())) {
				result = true;
			}
		} catch (InvalidServiceException e) {
			LOG.error("service implemantation does not have the required structure",
			        e);
			sendExceptionEvent(EventConstants.EXC_INVALID_SERVICE_IMPLEMENTATION,
			        "service implemantation does not have the required structure: " + e);
			String reason = this.getRejectReasonForException(e);
			if (handleInvalidMessage(msg, reason, e.getClass().getName() + ":"
					+ e.getMessage())) {
				result = true;
			}
		} catch (RemoteException e) {
			LOG.error("RemoteException occurred during message processing. ", e);
			sendExceptionEvent(EventConstants.EXC_EVENT_SERVICE_ERROR, "Exception was thrown in handleRequest: " + e);
		} catch (ServiceException e) {
			LOG.warn("IFSAServiceException thrown by Service. ", e);
			sendExceptionEvent(EventConstants.EXC_EVENT_SERVICE_ERROR, "Exception was thrown in handleRequest: " + e);
		} catch (IFSAException e) {
			LOG.warn("IFSAException thrown. ", e);
			String reason = this.getRejectReasonForException(e);
			if (handleInvalidMessage(msg, reason, e.getClass().getName() + ":"
					+ e.getMessage())) {
				result = true;
			}
		} catch (JMSException e) {
			LOG.error("JMSException caught during message processing.", e);
			LOG.error("Linked exception: ", e.getLinkedException());
			sendExceptionEvent(EventConstants.EXC_MESSAGE_SERVICE_EXCEPTION, "A JMS error occured while handling an RR"
			    + " request in a provider application: " + e);
			// JMS failures and unexpected exceptions are rejected with the fixed reason code "04".
			if (handleInvalidMessage(msg, "04", e.getClass()
			        .getName() + ":" + e.getMessage())) {
				result = true;
			}
		} catch (Exception e) {
			LOG.error("Exception thrown.", e);
			sendExceptionEvent(EventConstants.EXC_SYSTEM_EXCEPTION, "An unexpected Java exception "
			    + "occured when processing a request: " + e);
			if (handleInvalidMessage(msg, "04", e.getClass()
			        .getName() + ":" + e.getMessage())) {
				result = true;
			}
		} finally {
			if (LOG.isInfoEnabled())
				LOG.info("<<< handleMessage returning " + result);
		}
		return result;
	}

	/**
	 * The reply correlation id is the request's message id. Delivery mode, JMS priority, expiry,
	 * source, destination and the three bridge fields are copied from the request into the
	 * response object.
	 */
	public ResponseObject createResponse(ServiceReply replyObject,
	    IFSAMessage requestMessage)
			throws JMSException, InvalidRequestException {
		if (LOG.isInfoEnabled())
			LOG.info(">>> createResponse(" + replyObject + ", " + requestMessage
					+ ")");
		ResponseObject responseObj;
		Queue replyQueue = (Queue) requestMessage.getReplyTo();
		if (replyQueue != null) {
			String replyQueueName = replyQueue.getQueueName();
			String correlationId = requestMessage.getMessageID();
			int deliveryMode = requestMessage.getDeliveryMode();
			int priority = requestMessage.getPriority();

			BIF requestBif = null;
			BIF replyBif = null;
			BIFGenerator bifGenerator = new BIFGenerator();
			// A BIF is rebuilt only when the request carries one; otherwise propagateReply
			// receives null.
			if (requestMessage.hasBIF()) {
				requestBif = new BIF(requestMessage.getBifID(), requestMessage
						.getBifType(), requestMessage.getBTCData());
			}
			replyBif = bifGenerator.propagateReply(requestBif);
			// A business transaction context supplied by the service replaces the one propagated
			// from the request.
			if (replyObject.hasBusinessTransactionContext()) {
				replyBif.setBtc(replyObject.getBusinessTransactionContext());
			}

			responseObj = new ResponseObject(replyObject, replyQueue,
					correlationId, requestMessage.getSource(), requestMessage
							.getDestination(), deliveryMode, priority,
					requestMessage.getExpiry(), requestMessage.getOriArea(),
					requestMessage.getOriRtq(), requestMessage.getOriRtqm(),
					replyBif, requestMessage.getCILVersion());

			if (LOG.isInfoEnabled()) {
				LOG.info("Reply Queue Name :" + replyQueueName);
				LOG.info("Correlation ID: " + correlationId);
				LOG.info("Expiry Time: " + new Date(requestMessage.getExpiry()));
				LOG.info("Requestor id: " + responseObj.getRequestorId());
				LOG.info("Service: " + responseObj.getService());
			}

		} else {
			LOG.error("No reply queue specified");
			throw new InvalidRequestException("No reply queue specified");
		}
		if (LOG.isInfoEnabled())
			LOG.info("<<< createResponse: returning " + responseObj);
		return responseObj;
	}

	/**
	 * Builds the outgoing reply message in a fixed order: convert the format, compress if needed,
	 * check the length, then fill the headers.
	 */
	private IFSAMessage createMessage(ResponseObject response,
	        QueueSession session, String service) throws JMSException,
	        ReplySendException {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> createMessage(" + response + ", " + session + ")");
		}

		ServiceReply replyObj = response.getReply();
		ServiceImplementation serviceProfile =
			appCfg.getServiceImplementation(service);
		// Conversion runs before compression, so the original length and format header values
		// describe the converted payload.
		BusinessMessage originalPayload =
			convertBusinessMessage(replyObj.getBusinessMessage(), serviceProfile);
		BusinessMessage payload = originalPayload;
		boolean compressed = false;

		// The compression decision uses the unconverted reply message length, while compression
		// itself works on the converted payload.
		if (needsCompression(replyObj.getBusinessMessage(), serviceProfile,
			response.getRequestorVersion())) {
			try {
				// compress also marks the response as compressed and records the ratio and time.
				// The setCompressed call below repeats the flag so it is also set, to false, when
				// no compression happens.
				payload = compress(originalPayload, response);
				compressed = true;
			} catch (CompressionException e) {
				sendExceptionEvent(EventConstants.EXC_EVENT_COMPRESSION_ERROR, "Compression failed");
				throw new ReplySendException(e);
			}
		}
		response.setCompressed(compressed);

		// The length check runs on the payload actually sent. For example, with a common limit of
		// 100000 and a 150000-byte reply, compression is triggered; if the result is 40000 bytes,
		// the check passes.
		testMessageLength(payload, serviceProfile);
		Version version = appCfg.getVersion();
		IFSAMessage ifsamsg = MessageFactory.createIFSAMessage(payload, session,
		        version);

		if (compressed) {
			if (LOG.isInfoEnabled()) {
				LOG.info("createMessage: setting compression headers");
			}
			// "001" is the same key used to look up the compressor in compress.
			ifsamsg.setCompressionAlgorithm("001");
			ifsamsg.setOriginalLength(originalPayload.getLength());
			if (originalPayload.isBinary()) {
				ifsamsg.setOriginalFormat("B");
			} else {
				ifsamsg.setOriginalFormat("T");
			}
		} else {
			// Uncompressed replies get empty or zero compression headers.
			ifsamsg.setCompressionAlgorithm("");
			ifsamsg.setOriginalLength(0);
			ifsamsg.setOriginalFormat("");
		}
		ifsamsg.setPriorityValue(response.getPriorityValue());
		ifsamsg.addUserDefinedZones(replyObj.getAllUserDefinedZones());
		String destination = response.getRequestorId();
		// Source is the application id, '#', then the service; for example, id 42 and service "X"
		// give "42#X".
		String source =
			new StringBuffer(String.valueOf(appCfg.getApplicationProfile().getId()))
			        .append('#').append(response.getService()).toString();
		ifsamsg.setDestination(destination);
		ifsamsg.setSource(source);
		long expiryTime = response.getExpiryTime();
		ifsamsg.setExpiry(expiryTime);
		String correlationId = response.getCorrelationId();
		ifsamsg.setCorrelationID(correlationId);
		ifsamsg.setTypeReply();
		String NodeId = appCfg.getApplicationProfile().getNodeId();
		ifsamsg.setNodeId(NodeId);
		String UniqueId = appCfg.getApplicationProfile().getUniqueId();
		ifsamsg.setUniqueId(UniqueId);
		ifsamsg.setOriArea(response.getBridge_OriArea());
		ifsamsg.setOriRtq(response.getBridge_rtQ());
		ifsamsg.setOriRtqm(response.getBridge_rtQM());

		// BIF headers are set only when a BIF exists on the response.
		BIF bif = response.getBif();
		if (bif != null) {
			ifsamsg.setBifID(bif.getId());
			ifsamsg.setBifType(bif.getLoggingType());
			ifsamsg.setBTCData(bif.getBtc());
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< createMessage");
		}

		return ifsamsg;
	}

	/**
	 * Method to send msg.
	 * 
	 * @param response
	 */
	public void send(ResponseObject response, String service) throws ReplySendException {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> send(" + response + ")");
		}

		// A fresh connection is opened for each reply and closed in the finally block whether or
		// not sending succeeds.
		QueueConnection queueConnection = null;
		try {
			queueConnection = qcf.createQueueConnection();
			QueueSession qSession =
				queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue replyQueue = response.getReplyQueue();
			QueueSender qSender = qSession.createSender(replyQueue);
			if (LOG.isInfoEnabled()) {
				LOG.info("replyQueue: " + replyQueue.getQueueName());
			}
			IFSAMessage msg = createMessage(response, qSession, service);
			// Delivery mode, priority and expiry time all come from the response object, that is,
			// from the request.
			qSender.send(msg.toJMS(), response.getDeliveryMode(), response
					.getPriority(), response.getExpiryTime());

			if (LOG.isInfoEnabled()) {
				LOG.info("sent msg " + msg);
			}
		} catch (JMSException e) {
			// Check if error is caused by MQ reason code 2053 - QUEUE FULL
			boolean hideError = false;
			// The MQ reason code is read from the linked exception of the JMSException.
			Exception cause = e.getLinkedException();
			if (cause != null && cause instanceof MQException
			    && ((MQException) cause).reasonCode == MQException.MQRC_Q_FULL) {
				EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_EVENT_LOCAL_CAPACITY_OVERFLOW, "Sending reply failed");
				// On a full queue only an event is raised and send returns normally, so
				// handleMessage still writes the "P" entry and returns true.
				hideError = true;
			}
			if (!hideError) {
				throw new ReplySendException(e);
			}
		} finally {
			try {
				if (queueConnection != null) {
					queueConnection.close();
				}
			} catch (JMSException e) {
				LOG.error("JMS Exception occured when releasing JMS Resources", e);
			}
			if (LOG.isInfoEnabled())
				LOG.info("<<< send");
		}
	}

	/**
	 * Exceeding the application-wide limit raises an exception event and throws, so nothing is
	 * sent. Exceeding only the service limit raises a log event and a warning, and sending
	 * continues. With a common limit of 1000 and a service limit of 500, a 700-byte payload only
	 * warns, while a 1200-byte one throws.
	 */
	private void testMessageLength(BusinessMessage payload, ServiceImplementation service)
	        throws ReplySendException {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> testMessageLength(" + payload + ", " + service + ")");
		}

		Application appProfile = appCfg.getApplicationProfile();
		long maxLengthCommon = appProfile.getMaxRRMessageLength();
		long maxLengthService = service.getMaxMessageLength();
		long messageLength = payload.getLength();
		if (LOG.isInfoEnabled()) {
			LOG.info("testMessageLength: messageLength = " + messageLength);
		}

		String errmsg = null;
		if (messageLength > maxLengthCommon) {
			errmsg =
				new StringBuffer("Message length ").append(messageLength).append(
					" is longer than maximum allowed ").append(maxLengthCommon)
				        .toString();
			EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_MESSAGE_TOO_BIG, errmsg);
			ReplySendException e = new ReplySendException(errmsg);
			LOG.warn(errmsg);
			throw e;
		} else if (messageLength > maxLengthService) {
			errmsg =
				new StringBuffer("Message length ").append(messageLength).append(
					" is longer than maximum allowed ").append(maxLengthService)
				        .append(" for service ").append(service.getId()).toString();
			EventPIFactory.getEventPI().sendLogEvent(EventConstants.LOG_MESSAGE_TOO_BIG_FOR_SERVICE, errmsg);
			LOG.warn(errmsg);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< testMessageLength");
		}
	}

	private boolean needsCompression(BusinessMessage payload,
	        ServiceImplementation service, String requestorVersion) {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> needsCompression(" + payload + ", " + service + ", "
			        + requestorVersion + ")");
		}

		boolean result = false;
		// Compression is chosen only when the requestor version passes the "22" check, the service
		// has compression enabled, and the message is longer than the common limit.
		if (Version.isAtLeastVersion("22", requestorVersion)
		        && service.isCompressionEnabled()) {
			LOG.info("compression enabled for service " + service.getId());
			long messageLength = payload.getLength();

			Application appProfile = appCfg.getApplicationProfile();
			long maxLengthCommon = appProfile.getMaxRRMessageLength();

			// The threshold is the same common limit that testMessageLength enforces later on the
			// compressed payload.
			result = messageLength > maxLengthCommon;
			LOG.info("business message size: " + messageLength + " maximum size: "
					+ maxLengthCommon);
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< needsCompression: return " + result);
		}
		return result;
	}

	/**
	 * Compresses the payload and records ratio and time on the response.
	 */
	private BusinessMessage compress(BusinessMessage payload,
	        ResponseObject response) throws CompressionException {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> compress(" + payload + ", " + response + ")");
		}

		Compressor compress = null;
		// The compressor is looked up by the same "001" key written as the compression algorithm
		// header.
		compress = CompressionRegistry.getInstance().getCompressor("001");
		byte[] input = payload.getBytes();
		CompressorOutput output = null;
		output = compress.compress(input);
		response.setCompressed(true);
		response.setCompressionRatio(output.getRatio());
		// The ratio and time are stored on the response so the timing log entry in handleMessage
		// can report them.
		response.setCompressionTime(output.getTime());

		BusinessMessage compressedPayload = new BusinessMessage(output.getData());
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< compress: return " + compressedPayload);
		}

		return compressedPayload;
	}

	/**
	 * Priority class used by default for request-reply messages.
	 */
	protected PriorityClass getDefaultPriority() {
		return PriorityClass.NORMAL;
	}

	/**
	 * Method to convert message payload, used for making reply.
	 * 
	 */
	private BusinessMessage convertBusinessMessage(BusinessMessage businessMessage,
	        ServiceImplementation serviceProfile) {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> convertBusinessMessage(" + businessMessage + ", "
			        + serviceProfile + ")");
		}
		BusinessMessage result = businessMessage;

		// The reply format comes from the service profile. A text format turns a binary message
		// into text, a binary format turns a text message into bytes, and any other value leaves
		// the message unchanged.
		int expectedType = serviceProfile.getReplyFormat();

		// 1 = text reply, 2 = binary reply
		if (expectedType == BAIConstants.PAYLOAD_TEXT) {
			if (businessMessage.isBinary()) {
				result = new BusinessMessage(businessMessage.getText());
			}
		} else if (expectedType == BAIConstants.PAYLOAD_BINARY) {
			if (!businessMessage.isBinary()) {
				result = new BusinessMessage(businessMessage.getBytes());
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< convertBusinessMessage returning " + result);
		}
		return result;
	}

	/**
	 * The queue name is the request-reply input queue from the application profile.
	 */
	protected String getInputQueueName() {
		return appCfg.getApplicationProfile().getInputQnameRR();
	}

	/**
	 * Always returns false, so the backout threshold is never treated as exceeded for
	 * request-reply messages.
	 */
	protected boolean isBackoutThresholdExceeded(Application appProfile,
	        IFSAMessage msg) throws JMSException {
		return false;
	}

}
