/*
 * Validates incoming provider-side IFSA requests against the application configuration and turns
 * them into ServiceRequest objects, for subclasses that handle the actual queues. connect() must
 * run first, since it loads the AppCfg that parseRequest and validateMessage read. parseRequest
 * runs a fixed chain of checks, each throwing a specific exception on failure, and then builds the
 * request through getRequestObject. Subclasses supply the input queue name and the default
 * priority. They can map a caught IFSAException to a reject reason code and pass the message to
 * the RejectPI through handleInvalidMessage.
 */
package com.brarerix.ifsa.provider;

import com.brarerix.ifsa.api.BusinessMessage;
import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.api.RejectedServiceRequest;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.application.AppCfg;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.exceptions.CompressionNotSupportedException;
import com.brarerix.ifsa.exceptions.ConnectionException;
import com.brarerix.ifsa.exceptions.IFSAException;
import com.brarerix.ifsa.exceptions.IllegalRequestException;
import com.brarerix.ifsa.exceptions.InvalidMessageZonesException;
import com.brarerix.ifsa.exceptions.InvalidPayloadTypeException;
import com.brarerix.ifsa.exceptions.InvalidRequestException;
import com.brarerix.ifsa.exceptions.InvalidRequestTypeException;
import com.brarerix.ifsa.exceptions.InvalidServiceNameException;
import com.brarerix.ifsa.internal.BIF;
import com.brarerix.ifsa.internal.IFSAMessage;
import com.brarerix.ifsa.internal.InvalidServiceURIException;
import com.brarerix.ifsa.internal.MessageValidator;
import com.brarerix.ifsa.internal.ServiceURIValidator;
import com.brarerix.ifsa.internal.exceptions.PoisonMessageException;
import com.brarerix.ifsa.internal.exceptions.UnknownServiceException;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.BIFLogEntry;
import com.brarerix.ifsa.reject.RejectPIFactory;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Receiver is an abstract parent for provider side message receivers.
 */

public abstract class Receiver
{
	/**
	 * Null until connect() assigns the AppCfg singleton; every method that reads the configuration
	 * depends on that call having happened.
	 */
	protected  	AppCfg appCfg = null;
	private static final Logger LOG = Logger.getLogger(Receiver.class);

	/**
	 * Protected, so subclasses can reach the locator supplied at construction.
	 */
	protected ServiceLocator serviceLocator;


	/**
	 * Only stores the locator; configuration is loaded in connect(), not here.
	 */
	public Receiver(ServiceLocator serviceLocator)
	{
		if(LOG.isInfoEnabled()){LOG.info(">>> IFSAReceiver(" + serviceLocator + ")");}
		this.serviceLocator=serviceLocator;
		if(LOG.isInfoEnabled()){LOG.info("<<< IFSAReceiver");}
	}

	/**
	 * Checks run in this order and the first failure stops processing: backout count, URI syntax,
	 * service provided by this application, request type, authorisation, compression support, then
	 * payload type. Each check except the URI one sends an exception event before throwing; the
	 * URI one only logs and throws. The exception type later lets getRejectReasonForException
	 * choose a reject code.
	 */
	public ServiceRequest parseRequest(IFSAMessage ifsamsg) throws InvalidRequestException,
		UnknownServiceException,
		IllegalRequestException,
		PoisonMessageException,
		JMSException
	{
		if(LOG.isInfoEnabled()){LOG.info(">>> parseRequest(" + ifsamsg + ")");}
		Application appProfile = appCfg.getApplicationProfile();
		// Runs before any other check, so a message past the backout threshold is reported as
		// poison whatever else is wrong with it.
		if (isBackoutThresholdExceeded(appProfile, ifsamsg))
		{
			String errMsg = "This message has exceeded the delivery count for the application";
			sendExceptionEvent(EventConstants.EXC_EVENT_POISON_MSG_RECEIVED,errMsg);
			PoisonMessageException e= new PoisonMessageException(errMsg);
			LOG.warn(errMsg, e);
			throw (e);
		}
		// The service id used for the provided-service lookup and the implementation profile is
		// taken from the message destination.
		ServiceURI uri = new ServiceURI(ifsamsg.getDestination());
		String serviceName = uri.getId();
		if (!isRequestedServiceNameValid(uri)) {
			String errMsg = "Provider received request with invalid service URI: " + uri;
			InvalidServiceNameException e = new InvalidServiceNameException(errMsg);
			LOG.warn(errMsg, e);
			throw (e);
		}
		if (!appProfile.isServiceProvided(serviceName)) {
			String errMsg = "Provider received a request for a service which it doesn't provide: " + serviceName;
			sendExceptionEvent(EventConstants.EXC_EVENT_SERVICE_NOT_PROVIDED,errMsg);
			UnknownServiceException  e = new UnknownServiceException(errMsg);
			LOG.warn(errMsg, e);
			throw (e);
		}

		// Reached only after isServiceProvided returned true for this name.
		ServiceImplementation svcProfile = appCfg.getServiceImplementation(serviceName);
		if (!isMessageTypeValid(svcProfile.getType(), ifsamsg)) {
			String errMsg = "The message type of the request does not correspond with the required message type";
			sendExceptionEvent(EventConstants.EXC_EVENT_INVALID_REQUEST_TYPE,errMsg);
			InvalidRequestTypeException e = new InvalidRequestTypeException(errMsg);
			LOG.warn(errMsg, e);
			throw (e);
		}

		if(!isRequestedServiceAuthorised(svcProfile, ifsamsg)) {
			String errMsg = "This application is not authorised to call the requested service";
			sendExceptionEvent(EventConstants.EXC_UNAUTHORISED_SERVICE_REQUEST,errMsg);
			IllegalRequestException e = new IllegalRequestException(errMsg);
			LOG.warn(errMsg, e);
			throw (e);
		}

		// Because this runs before the payload check, isPayloadTypeCorrect only sees compressed
		// messages for services that have compression enabled.
		if (ifsamsg.isCompressed() && !svcProfile.isCompressionEnabled()) {
			String errMsg = "The service doesn't support compression";
			sendExceptionEvent(511,errMsg);
			CompressionNotSupportedException e = new CompressionNotSupportedException(errMsg);
			LOG.warn(errMsg, e);
			throw (e);
		}
		// The payload type check is skipped when the bulk value is above zero: bulk 0 or -1 is
		// still checked, bulk 3 is not.
		if(ifsamsg.getBulk()<=0)
		{
			if (!isPayloadTypeCorrect(svcProfile, ifsamsg)) {
				String errMsg = "The payload type of the message is incorrect";
				sendExceptionEvent(EventConstants.EXC_INCORRECT_PAYLOAD_TYPE,errMsg);
				InvalidPayloadTypeException e = new InvalidPayloadTypeException(errMsg);
				LOG.warn(errMsg, e);
				throw (e);
			}
		}
	
		// Message length is read only when info logging is on and the request carries a business
		// message.
		ServiceRequest reqRC = getRequestObject(ifsamsg);
		if (LOG.isInfoEnabled()) {
			BusinessMessage payload = reqRC.getBusinessMessage();
			if (payload != null) {
				long messageLength = payload.getLength();
				LOG.info("<<< parseRequest: messageLength = " + messageLength);
			}		
		}
		if (LOG.isInfoEnabled()) {LOG.info("<<< parseRequest: returning " + reqRC);}
		return(reqRC);
	}

	/**
	 * Returns null here; being public and non-final, subclasses can override it.
	 */
	public String getProviderId()
	{
		return(null);
	}

	
	public void sendLogEvent(int logCode, String logMessage)
	{
		if(LOG.isInfoEnabled()){LOG.info(">>> sendLogEvent(" + logCode + ", " + logMessage + ")");}
		EventPIFactory.getEventPI().sendLogEvent(logCode,logMessage);
		if(LOG.isInfoEnabled()){LOG.info("<<< sendLogEvent");}
	}


	/**
	 * Used by the failing checks in parseRequest, connect and validateMessage to report the
	 * failure code and text before throwing; the event PI is fetched from EventPIFactory on each
	 * call.
	 */
	public void sendExceptionEvent(int exceptionCode, String exceptionMessage)
	{
		if(LOG.isInfoEnabled()){LOG.info(">>> sendExceptionEvent(" + exceptionCode + ", " + exceptionMessage + ")");}
		EventPIFactory.getEventPI().sendExceptionEvent(exceptionCode,exceptionMessage);
		if(LOG.isInfoEnabled()){LOG.info("<<< sendExceptionEvent");}
	}


	
	/**
	 * Builds a RejectedServiceRequest filled with the reject zones when the message is marked
	 * rejected, otherwise a plain ServiceRequest; both start from the payload and the user-defined
	 * zones.
	 */
	private ServiceRequest getRequestObject(IFSAMessage msg) 
		throws JMSException
	{
		if (LOG.isInfoEnabled()) {LOG.info(">>> getRequestObject(" + msg.getMessageID() + ")");}
		ServiceRequest serviceRequest = null;

		if (msg.isRejected())
		{
			serviceRequest = new RejectedServiceRequest(msg.getPayload(),msg.getUserDefinedZones());
			getRejectParameters(msg, ((RejectedServiceRequest)serviceRequest));
		}
		else
		{
			serviceRequest = new ServiceRequest(msg.getPayload(),msg.getUserDefinedZones());
		}

		// An explicit priority value is mapped to a PriorityClass by the configured priority
		// validator; without one, the subclass default applies.
		if (msg.hasPriorityValue())
		{
			PriorityClass pc=appCfg.getPriorityValidator().getPriorityClass(msg.getPriorityValue());
			serviceRequest.setPriorityClass(pc); 
		}
		else
		{
			serviceRequest.setPriorityClass(getDefaultPriority());
		}

		// BIF id and logging type, and the business transaction context, are copied only when the
		// message carries them; otherwise those request fields are left untouched.
		if (msg.hasBIF()) {
			serviceRequest.setBusinessInformationFlow(msg.getBifID());		
			serviceRequest.setBifLoggingType(msg.getBifType());
		}
		if (msg.hasBTCData()) {
			serviceRequest.setBusinessTransactionContext(msg.getBTCData());
		}
	
		// Reference is the dot-joined node id, source, unique id and message id: node N1, source
		// APP, unique id 7 and message id ID:9 give N1.APP.7.ID:9.
		String ref = msg.getNodeId()+ "." + msg.getSource()+ "." + msg.getUniqueId()+ "." + msg.getMessageID();
		serviceRequest.setReference(ref); 
		
		
		// Unlike the URI built in parseRequest, this one also carries the message's extensible
		// markup zones.
		serviceRequest.setServiceURI(new ServiceURI(msg.getDestination(),msg.getExtensibleMarkupZones()));
		if (LOG.isInfoEnabled()) {LOG.info("<<< getRequestObject: returning " + serviceRequest);}
		return(serviceRequest);
	}
	
	/**
	 * Valid only for matching pairs: a request-reply service with a request-reply message, or a
	 * fire-and-forget service with a fire-and-forget message. Any other service type yields false.
	 * && binds tighter than ||, so the condition reads as two paired tests.
	 */
	private boolean isMessageTypeValid(int svcType, IFSAMessage ifsaMsg)
		throws JMSException
	{
		if (LOG.isInfoEnabled()) {LOG.info(">>> isMessageTypeValid(" + svcType + ", "  + ifsaMsg + ")");}
		boolean valid = false;
		if 	( (svcType == BAIConstants.REQUEST_REPLY_SERVICE) && (ifsaMsg.isRequestReply()) || (svcType == BAIConstants.FIRE_FORGET_SERVICE) && (ifsaMsg.isFireForget()))
		{
			valid = true;
		}
		if (LOG.isInfoEnabled()) {LOG.info("<<< isMessageTypeValid: returning " + valid);}
		return(valid);
	}


	/**
	 * Turns the validator's InvalidServiceURIException into false and logs it as a warning, so
	 * parseRequest can throw its own InvalidServiceNameException.
	 */
	private boolean isRequestedServiceNameValid(ServiceURI uri) {
		if (LOG.isInfoEnabled()) {LOG.info(">>> isRequestedServiceNameValid(" + uri + ")");}
		boolean result = false;
		ServiceURIValidator serviceURIValidator =  appCfg.getServiceURIValidator();
		try {
			serviceURIValidator.validateInternal(uri);
			result = true;
		} catch (InvalidServiceURIException e) {
			LOG.warn("Invalid URI: " ,e);
			result = false;
		}
		if (LOG.isInfoEnabled()) {LOG.info("<<< isRequestedServiceNameValid: returning " + result);}
		return(result);
	}

	/**
	 * When the service requires authorisation, the result is the message's own authorised flag;
	 * otherwise every request passes.
	 */
	private boolean isRequestedServiceAuthorised(ServiceImplementation svcProfile, IFSAMessage msg)
		throws JMSException
	{
		boolean authorized=false; 
		if (LOG.isInfoEnabled()) {LOG.info(">>> isRequestedServiceAuthorised(" + svcProfile.getId() + ", " + msg.getMessageID() + ")");}
		if (svcProfile.isAuthorisationNeeded())
		{
			authorized = msg.isAuthorized();
			if (LOG.isInfoEnabled()) {LOG.info("Service " + svcProfile.getId() + " requires authorised requests");}
			if (LOG.isInfoEnabled()) {LOG.info("Authorized: " + authorized);}
		}
		else
		{
			authorized = true;
			if (LOG.isInfoEnabled()) {LOG.info("Service " + svcProfile.getId() + " allows unauthorised requests");}
		}
		if (LOG.isInfoEnabled()) {LOG.info("<<< isRequestedServiceAuthorised: returning " + authorized);}
		return(authorized);
	}
	
	/**
	 * Exceeded only when the delivery count is strictly greater than the threshold: with threshold
	 * 3, count 4 returns true while count 3 returns false. A redelivered message still within the
	 * limit sends a notification event and returns false.
	 */
	protected boolean isBackoutThresholdExceeded(Application appProfile, IFSAMessage msg) throws JMSException {
		boolean bRC=false;
		if (LOG.isInfoEnabled()) {LOG.info(">>> isBackoutThresholdExceeded(" + appProfile.getId() + ", " + msg.getMessageID() + ")");}
		int threshold = appProfile.getBackoutThreshold();
		int deliveryCount = msg.getDeliveryCount();
		if (deliveryCount > threshold){
			if (LOG.isInfoEnabled()) {LOG.info("deliveryCount > threshold: Back out threshold exceeded!");}
			bRC = true;
		} else if (msg.isRedelivered()) {
			if (LOG.isInfoEnabled()) {LOG.info("message redelivery");}
				EventPIFactory.getEventPI().sendNotificationEvent(EventConstants.NOT_EVENT_MSG_REDELIVERED, "FF Request Message is redelivered but has not exceeded backout count");
		}
		if (LOG.isInfoEnabled()) {LOG.info("Application Backout Threshold: " + threshold);}
		if (LOG.isInfoEnabled()) {LOG.info("Message Delivery Count: " + deliveryCount);}
		if (LOG.isInfoEnabled()) {LOG.info("<<< isBackoutThresholdExceeded: returning " + bRC);}
		return bRC;
	}

	/**
	 * Text messages need a text format, and uncompressed binary messages need a binary format. For
	 * compressed binary messages, the original-format marker decides: "T" needs text, "B" needs
	 * binary, and anything else, including null, gives false. A message that is neither text nor
	 * binary is always incorrect.
	 */
	private boolean isPayloadTypeCorrect(ServiceImplementation svcProfile, IFSAMessage ifsaMsg)
		throws JMSException
	{
		boolean correct=false;
		if (LOG.isInfoEnabled()) {LOG.info(">>> isPayloadTypeCorrect(" + svcProfile.getId() + ", " + ifsaMsg.getMessageID() + ")");}
		int requiredType = svcProfile.getMessageFormat(); 
		if (LOG.isInfoEnabled()) {LOG.info("Required type: " + requiredType);}
		if (ifsaMsg.isText())
		{
			if (LOG.isInfoEnabled()) {LOG.info("Text Message");}
			correct = (requiredType==BAIConstants.PAYLOAD_TEXT);
		}
		else if (ifsaMsg.isBinary())
		{
			if (LOG.isInfoEnabled()) {LOG.info("Binary Message");}
			if (ifsaMsg.isCompressed())
			{ 
				String originalFormat = ifsaMsg.getOriginalFormat();
				if (LOG.isInfoEnabled()) {LOG.info("Compressed message, original format: " + originalFormat);}
				if ("T".equals(originalFormat))
				{
					correct = (requiredType == BAIConstants.PAYLOAD_TEXT);
				}
				else if ("B".equals(originalFormat))
				{
					correct = (requiredType == BAIConstants.PAYLOAD_BINARY);
				}
				// default is correct=false;
			}
			else
			{
				// A message that is binary and not compressed must be a binary
				correct = (requiredType==BAIConstants.PAYLOAD_BINARY);
			}
		}
		if (LOG.isInfoEnabled()) {LOG.info("<<< isPayloadTypeCorrect: returning " + correct);}
		return(correct);
	}
	
	
	/**
	 * Helper method for invalid messages.
	 * Calls RejectPI.rejectMessage() with the reject reason, the reject
	 * comment and the name of the InputQueue.
	 */
	protected boolean handleInvalidMessage(Message msg, String reason, String comment) {
		if(LOG.isInfoEnabled()){LOG.info(">>> handleInvalidMessage(" + msg + ", " + reason + ", " + comment + ")");}
		// The RejectPI result is passed straight back to the caller, with the subclass's input
		// queue name as the origin.
		boolean result = RejectPIFactory.getRejectPI().rejectMessage(msg, reason, comment, getInputQueueName());
		if(LOG.isInfoEnabled()){LOG.info("<<< handleInvalidMessage returns: " + result);}
		return(result);
	}

	/**
	 *	Hook for subclasses on getting the original InputQueueName.
	 *	This InputQueueName is provided to the RejectPI.
	 */
	protected abstract String getInputQueueName();
	
	/**
	 *	Derives the service name from the IFSA Destination property.
	 */
	protected String getServiceNameFromIFSADestination(String ifsaDestination) {
		// Returns only the id part of the parsed destination, the same value parseRequest uses as
		// the service name.
		ServiceURI uri = new ServiceURI(ifsaDestination);
		return uri.getId();
	}

	/**
	 *	Determines the reject reason according to the type
	 *	of IFSAException provided.
	 */
	protected String getRejectReasonForException(IFSAException e) {
		// Tests run top to bottom and stop at the first match, so a type listed earlier wins if it
		// also extends a later one. Payload-type, request-type and compression failures share
		// "05". A PoisonMessageException gives "03", a zone failure from validateMessage gives
		// "12", and any IFSAException not listed falls back to "04".
		String rejectReason = "04"; // Global default.
		if (e instanceof InvalidPayloadTypeException) {
			rejectReason = "05";
		} else if (e instanceof InvalidRequestTypeException) {
			rejectReason = "05";
		} else if (e instanceof CompressionNotSupportedException) {
			rejectReason = "05";
		} else if (e instanceof InvalidMessageZonesException) {
			rejectReason = "12";
		} else if (e instanceof InvalidRequestException) {
			rejectReason = "01";
		} else if (e instanceof UnknownServiceException) {
			rejectReason = "15";
		} else if (e instanceof IllegalRequestException) {
			rejectReason = "02";
		} else if (e instanceof PoisonMessageException) {
			rejectReason = "03";
		}
		return rejectReason;
	}

	/**
	 * 	Helper method for mapping the information contained in the reject zones of an
	 *	incoming {@link com.brarerix.ifsa.internal.IFSAMessage IFSAMessage} to a
	 *	{@link com.brarerix.ifsa.api.RejectedServiceRequest RejectedServiceRequest}
	 */
	private void getRejectParameters(IFSAMessage message, RejectedServiceRequest serviceRequest) throws JMSException {

		// set the gathered information in the RejectedServiceRequest
		serviceRequest.setRejectService(new ServiceURI(message.getRejectService()));
		// Each reject zone is copied one to one from the message into the request.
		serviceRequest.setRejectReason(message.getRejectReason());
		serviceRequest.setRejectComment(message.getRejectComment());
		serviceRequest.setRejectOriginator(message.getRejectOriginator());
		serviceRequest.setRejectDateTime(message.getRejectDateTime());
		serviceRequest.setRejectMessageId(message.getRejectMessageId());
		serviceRequest.setRejectMessageRef(message.getRejectMessageRef());
		serviceRequest.setRejectRequestor(message.getRejectRequestor());

		return;
	}


	/**
	 * Hook for subclasses to return their defaultPriority.
	 */
	protected abstract PriorityClass getDefaultPriority();


	/**
	 * Helper method only for IFSA or ETSP specific BIF logging.
	 * Calls the LogPI with a logging entry only when
	 * the type of logging is TAG or CHANGE.
	 *
	 * @param serviceName target service, used as address in the logEvent
	 * @param priority priority of current message, for logging in the event
	 * @param text action description, for logging in the event
	 * @param bifId most important logging data
	 * @param bifType kind of bif logging (2 - TAG, 1 - CHANGE, otherwise no logging)
	 */
	protected void 	logBIFEntry(String serviceName, int priority, String text, String bifId, int bifType) {

		// Only the two BIF logging constants produce an entry: transaction maps to kind "T" and
		// context to "C". Any other bifType leaves kind null, and nothing is logged.
		String kind = null;
		if (bifType == BIF.BIF_LOGGING_TRANSACTION) {
			kind = "T";
		} else if (bifType == BIF.BIF_LOGGING_CONTEXT) {
			kind = "C";
		}
		if (kind != null) {
			BIFLogEntry entry = new BIFLogEntry(
						serviceName,
						priority,
						text,
						bifId,
						kind);
			LogPIFactory.getLogPI().logEntry(entry);
		}
	}
	
	public void connect() throws ConnectionException {
		if(LOG.isInfoEnabled()){LOG.info(">>> connect()");}
		// Assigned before the authorisation check, so appCfg stays set even when connect() throws.
		appCfg = AppCfg.getInstance();
		// An unauthorised bus connection sends an exception event, logs a warning and throws
		// ConnectionException.
		if (!appCfg.authoriseBusConnection()) {
			ConnectionException e = new ConnectionException("Provider application is not authorised to access the IFSA Bus");
			sendExceptionEvent(EventConstants.EXC_EVENT_APP_NOT_AUTHORISED, e.getMessage());	
			LOG.warn(e.getMessage(), e);
			throw (e);
		}
		if(LOG.isInfoEnabled()){LOG.info("<<< connect");}

	}
        
        /**
         * Separate from parseRequest, which does not call it. Headers and body are checked with a
         * short-circuit &&, so the body is not validated when the headers fail. Message zones are
         * checked only after both pass, against the application profile's maximum count and
         * length. Each failure sends an event with the validator's message and throws; the zone
         * case throws InvalidMessageZonesException.
         */
        protected void validateMessage(IFSAMessage ifsamsg) throws InvalidRequestException, JMSException {
            Application applicationProfile = appCfg.getApplicationProfile();
            int maxNumber = applicationProfile.getMessageZonesMaxNumber();
            int maxLength = applicationProfile.getMessageZonesMaxLength();
            MessageValidator validator = new MessageValidator(ifsamsg);
            if (!(validator.validateHeaderProperties() && validator.validateBody())) {
                sendExceptionEvent(EventConstants.EXC_EVENT_INVALID_REQUEST,validator.getErrorMessage());
                InvalidRequestException e = new InvalidRequestException(validator.getErrorMessage());
                throw(e);
            }
            if (!validator.validateMessageZones(maxLength, maxNumber)) {
                sendExceptionEvent(EventConstants.EXC_EVENT_INVALID_REQUEST,validator.getErrorMessage());
                InvalidMessageZonesException e = new InvalidMessageZonesException(validator.getErrorMessage());
                throw(e);
            }
        }
}
