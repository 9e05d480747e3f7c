package com.brarerix.ifsa.requestor;

import com.ibm.mq.MQException;
import com.brarerix.ifsa.api.BusinessMessage;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.application.AppCfg;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceUsage;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.exceptions.CapacityOverflowException;
import com.brarerix.ifsa.exceptions.IllegalRequestException;
import com.brarerix.ifsa.exceptions.InvalidRequestException;
import com.brarerix.ifsa.exceptions.RequestSendException;
import com.brarerix.ifsa.internal.BIF;
import com.brarerix.ifsa.internal.BIFData;
import com.brarerix.ifsa.internal.BIFGenerator;
import com.brarerix.ifsa.internal.IFSAMessage;
import com.brarerix.ifsa.internal.InvalidMessageException;
import com.brarerix.ifsa.internal.InvalidPriorityException;
import com.brarerix.ifsa.internal.InvalidServiceURIException;
import com.brarerix.ifsa.internal.MessageFactory;
import com.brarerix.ifsa.internal.MessageValidator;
import com.brarerix.ifsa.internal.RequestInfo;
import com.brarerix.ifsa.internal.ServerConnection;
import com.brarerix.ifsa.internal.ServerConnectionManager;
import com.brarerix.ifsa.internal.ServiceURIValidator;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.BIFLogEntry;
import com.brarerix.ifsa.utils.compression.CompressionException;
import com.brarerix.ifsa.utils.compression.CompressionRegistry;
import com.brarerix.ifsa.utils.compression.Compressor;
import com.brarerix.ifsa.utils.compression.CompressorOutput;
import com.brarerix.ifsa.version.Version;

import java.rmi.server.ObjID;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;

import org.apache.log4j.Logger;

/**
 * Base for sending IFSA requests. Subclasses supply the reply-to queue, the JMS delivery mode and
 * the time to live; this class builds, validates and sends the message.
 */
abstract class Requestor {

    private static final Logger LOG = Logger.getLogger(Requestor.class);

    public Requestor() {
        if (LOG.isInfoEnabled())
            LOG.info(">>> Requestor()");
        if (LOG.isInfoEnabled())
            LOG.info("<<< Requestor");
    }

    /**
     * Send an IFSA message to a gating service.
     * 
     * @param connectionId
     *            Connection object on which to send this request
     * @param ifsamsg
     *            message to be sent
     * @param service
     *            the ServiceURI for the gating service
     * @return the MessageId of the sent request
     * @throws RequestSendException
     *             if the sending of the messages fails
     */
    protected String sendMessage(ObjID connectionId, IFSAMessage ifsamsg, ServiceURI service) throws RequestSendException {
        String returnString = null;
        QueueSender sender = null;

        try {
            if (LOG.isInfoEnabled())
                LOG.info(new StringBuffer(">>> sendMessage(").append(connectionId).append(", ").append(ifsamsg).append(", ").append(service).append(")").toString());

            if (LOG.isInfoEnabled())
                LOG.info(ifsamsg);

            ServerConnection serverConn;
            serverConn = ServerConnectionManager.getInstance().getServerConnection(connectionId);

            ServiceUsage serviceProfile = AppCfg.getInstance().getServiceUsage(service.getId());

            // set replyTo Queue in message
            ifsamsg.setReplyTo(getReplyToQueue(serverConn));

            String destQMgrName = serviceProfile.getDestinationQManagerName();

            if (LOG.isInfoEnabled())
                LOG.info(new StringBuffer("destQMgrName=").append(destQMgrName).toString());

            String destQName = serviceProfile.getDestinationQname();

            if (LOG.isInfoEnabled())
                LOG.info(new StringBuffer("destQName=").append(destQName).toString());

            String queueURL = "queue://" + destQMgrName + "/" + destQName;
            if (LOG.isInfoEnabled())
                LOG.info(new StringBuffer("queueURL=").append(queueURL).toString());

            // create a JMS message from IFSA message and send message
            QueueSession session = serverConn.getQueueSession();
            // A queue and sender are created for every call. The sender is closed in the finally
            // block whether or not the send succeeds.
            Queue destinationQ = session.createQueue(queueURL);
            sender = session.createSender(destinationQ);

            // Map this ServiceU Kind prio to a Gating prio
            int priority = AppCfg.getInstance().getPriorityValidator().getGatePriority(ifsamsg.getPriorityValue());
            // send message to Q with ServiceU Kind prio to Gating prio map and
            // to MessageTTL
            sender.send(ifsamsg.toJMS(), getDeliveryMode(), priority, getTimeToLive(ifsamsg));

            // if we've come this far then send message has been done fine
            returnString = ifsamsg.getMessageID();

            if (LOG.isInfoEnabled())
                LOG.info(new StringBuffer("<<< sendMessage: return msgId: ").append(returnString).toString());

        } catch (JMSException e) {
            LOG.error("Sending message failed", e);

            // check if exception is caused by a full queue - if yes
            // then report a gate capacity overflow - event 516
            Exception e2 = e.getLinkedException();
            if (e2 != null && e2 instanceof MQException) {
                LOG.warn("MQ error", e2);

                // Only a full destination queue is reported as a capacity overflow, with event
                // 516. Every other JMS failure, with or without a linked MQ error, becomes a
                // RequestSendException.
                if (((MQException) e2).reasonCode == MQException.MQRC_Q_FULL) {
                    EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_EVENT_LOCAL_CAPACITY_OVERFLOW, e.toString());
                    throw new CapacityOverflowException(e);
                }
            }

            throw new RequestSendException(e);
        } finally {
            // sender is still null if the failure happened before createSender. A failing close is
            // only logged, so it cannot replace the exception already thrown or discard the
            // message ID being returned.
            if (sender != null) {
                if (LOG.isInfoEnabled())
                    LOG.info("sender.close()");

                try {
                    sender.close();
                } catch (JMSException e) {
                    LOG.warn(e.getMessage(), e);
                    LOG.warn("Linked exception: ", e.getLinkedException());
                }
            }
        }

        return returnString;
    }

    protected abstract Queue getReplyToQueue(ServerConnection serverConn) throws JMSException;

    /**
     * Builds the IFSA message for a request. The caller's request is updated with the BIF ID, BIF
     * logging type and application reference. requestInfo receives the validated priority and, if
     * the payload was compressed, the compression figures.
     */
    protected IFSAMessage createMessage(ObjID connectionId, ServiceURI service, ServiceRequest request, ServiceRequest incomingRequest, RequestInfo requestInfo) throws RequestSendException {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> createMessage(").append(connectionId).append(", ").append(service).append(", ").append(request).append(")").toString());

        IFSAMessage ifsaMsg = null;

        try {
            // A non-null incoming request means this call is nested inside another service. The
            // BIF is then propagated from that request instead of being newly generated.
            boolean nestedService = false;
            if (incomingRequest != null)
                nestedService = true;

            // create IFSA message
            Application applicationProfile = AppCfg.getInstance().getApplicationProfile();
            ServiceURIValidator serviceURIValidator = AppCfg.getInstance().getServiceURIValidator();

            ServiceUsage serviceUsage = AppCfg.getInstance().getServiceUsage(service.getId());

            // see if payload needs conversion
            BusinessMessage originalPayload = convertBusinessMessage(request.getBusinessMessage(), serviceUsage);

            // originalPayload is kept apart from payload because the compression headers need the
            // uncompressed length and format.
            BusinessMessage payload = originalPayload;
            boolean compressed = false;

            // need to compress?
            if (needsCompression(request.getBusinessMessage(), serviceUsage)) {
                // Compression happens before the length test below. A payload over the common
                // maximum is therefore accepted only if its compressed form fits within that
                // maximum.
                try {
                    // compress message
                    payload = compress(originalPayload, requestInfo);
                    // flag request as compressed
                    compressed = true;
                } catch (CompressionException e) {
                    // can't compress message : send an event and throw
                    // exception
                    EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_EVENT_COMPRESSION_ERROR, "Compression failed");
                    // Event 518 is sent before the failure is reported to the caller.
                    throw new RequestSendException(e);
                }
            }

            // check if message length is valid
            testMessageLength(payload, serviceUsage);

            // get FactoryQueueSession from ServerConnectionManager
            QueueSession session = ServerConnectionManager.getInstance().getServerConnection(connectionId).getQueueSession();

            // version of IFSA
            Version version = AppCfg.getInstance().getVersion();

            // The message is created only after the payload has passed the length test, so an
            // empty or oversized payload never reaches this point.
            ifsaMsg = MessageFactory.createIFSAMessage(payload, session, version);

            // set compression headers (default values if uncompressed)
            if (compressed == true) {
                if (LOG.isInfoEnabled())
                    LOG.info("createMessage: setting compression headers");

                // "001" must match the key compress() uses to look up the compressor in the
                // CompressionRegistry.
                ifsaMsg.setCompressionAlgorithm("001");
                ifsaMsg.setOriginalLength(originalPayload.getLength());
                if (originalPayload.isBinary())
                    ifsaMsg.setOriginalFormat("B");
                else
                    ifsaMsg.setOriginalFormat("T");
            } else {
                // Uncompressed messages always carry an empty algorithm, an original length of 0
                // and an empty original format.
                ifsaMsg.setCompressionAlgorithm("");
                ifsaMsg.setOriginalLength(0L);
                ifsaMsg.setOriginalFormat("");
            }

            try {
                // The validated priority is stored in the message and in requestInfo. sendMessage
                // later maps it to the gate priority used for the JMS send.
                int priorityValue = AppCfg.getInstance().getPriorityValidator().validate(service.getId(), // service
                 // id
                 // we're talking about
                        serviceUsage.getType(), // type = 1: request/reply
                        request.getPriorityClass());
                ifsaMsg.setPriorityValue(priorityValue);
                // set requested priority in requestInfo
                requestInfo.setPriorityValue(priorityValue);
            } catch (InvalidPriorityException e) {
                LOG.warn("Invalid priority", e);
                throw new InvalidRequestException(e);
            }

            // set source application ID
            ifsaMsg.setSource(applicationProfile.getId());

            // set destination ServiceURI
            ServiceURI destinationURI = new ServiceURI(serviceUsage.getDestinationService());
            // The destination comes from the service usage's configured destination service, not
            // from the URI the caller passed.
            ifsaMsg.setDestination(destinationURI.toInternalFormat());

            // Set the User Defined Zones
            ifsaMsg.addUserDefinedZones(request.getAllUserDefinedZones());

            // if extensible parameters are supplied, they must conform to
            // their definition
            Map extendedParams = service.getAllExtendedParameters();
            try {
                // The map returned by validateEPZ replaces the URI's own parameters. An invalid
                // EPZ rejects the whole request.
                extendedParams = serviceURIValidator.validateEPZ(service);
            } catch (InvalidServiceURIException ex) {
                throw new InvalidRequestException("invalid EPZ", ex);
            }
            ifsaMsg.addExtensibleMarkupZones(extendedParams);

            // Set the NodeId
            String NodeId = applicationProfile.getNodeId();
            ifsaMsg.setNodeId(NodeId);

            // Set the UniqueId
            String UniqueId = applicationProfile.getUniqueId();
            ifsaMsg.setUniqueId(UniqueId);

            // create BIF and set in request object
            BIF bif = null;
            BIFGenerator bifGenerator = new BIFGenerator();
            BIFData bifData = new BIFData(request.getBusinessInformationFlow(), service.getId(), applicationProfile.getId(), request.getBusinessTransactionContext(), serviceUsage
                    .getBifLoggingType());

            // check if incoming request is passed
            if (nestedService) {
                // The incoming request's BIF ID, logging type and BTC form the parent BIF that is
                // propagated.
                BIF incomingBif = new BIF(incomingRequest.getBusinessInformationFlow(), // id
                        incomingRequest.getBifLoggingType(), // loggingType
                        incomingRequest.getBusinessTransactionContext()); // btc

                // propagate the BIF of the incoming request
                bif = bifGenerator.propagateRequest(incomingBif, bifData);
            } else {
                // create new BIF
                bif = bifGenerator.generate(bifData);
            }
            // set BIF related elements in IFSA message
            ifsaMsg.setBifID(bif.getId());
            ifsaMsg.setBifType(bif.getLoggingType());
            ifsaMsg.setBTCData(bif.getBtc());

            // Set the BIF in the ServiceRequest object
            request.setBusinessInformationFlow(bif.getId());
            // The BIF values are written back into the caller's request. The reference set next is
            // NodeId.appId.UniqueId with a trailing dot. For example, "N1", "APP" and "U7" give
            // "N1.APP.U7.", and a null NodeId appears as "null".
            request.setBifLoggingType(bif.getLoggingType());

            // Set the Application Reference
            request.setReference(new StringBuffer(String.valueOf(NodeId)).append(".").append(applicationProfile.getId()).append(".").append(UniqueId).append(".").toString());

            // validate Message Zones
            try {
                // This runs after the user-defined and extensible zones have been added, so the
                // size and count limits apply to the full set of zones.
                MessageValidator.validateMessageZones(ifsaMsg.getMessageZones(), applicationProfile.getMessageZonesMaxLength(), applicationProfile.getMessageZonesMaxNumber());
            } catch (InvalidMessageException ime) {
                InvalidRequestException e = new InvalidRequestException(ime);
                LOG.warn("Message Zones validation error", ime);
                throw e;
            }

            // mark request as authorized
            ifsaMsg.setAuthorized(serviceUsage.isAuthorisationNeeded());
            if (LOG.isInfoEnabled())
                LOG.info(new StringBuffer("ifsaMsg.setAuthorized(").append(serviceUsage.isAuthorisationNeeded()).append(")").toString());

            // mark request/reply service messages as requests to generate reports
            if (serviceUsage.getType() == BAIConstants.REQUEST_REPLY_SERVICE) {
                // Only request/reply services (type 1) ask for reports.
                ifsaMsg.setRequestReport();
                if (LOG.isInfoEnabled())
                    LOG.info("ifsaMsg.setRequestReport()");
            }

            if (LOG.isInfoEnabled())
                LOG.info(new StringBuffer("<<< createMessage: return ").append(ifsaMsg).toString());
        } catch (JMSException e) {
            LOG.warn(e.getMessage(), e);
            LOG.warn("Linked exception: ", e.getLinkedException());
            throw new RequestSendException(e);
        }
        return ifsaMsg;
    }

    /**
     * Tests the length of the request message. The message cannot be empty nor
     * longer than the maximum specified in the application profile. If it is
     * longer than specified for the service then an event is sent but the
     * message is still accepted.
     * 
     * @param payload
     *            business message
     * @param service
     *            Service usage
     * @throws InvalidRequestException
     *             if the message is empty or too long
     */
    private void testMessageLength(BusinessMessage payload, ServiceUsage service) throws InvalidRequestException {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> testMessageLength(").append(payload).append(", ").append(service).append(")").toString());

        Application appProfile = AppCfg.getInstance().getApplicationProfile();
        // Type 1 (request/reply) is checked against the RR limit; every other type is checked
        // against the FF limit.
        long maxLengthCommon;
        if (service.getType() == BAIConstants.REQUEST_REPLY_SERVICE)
            maxLengthCommon = appProfile.getMaxRRMessageLength();
        else
            maxLengthCommon = appProfile.getMaxFFMessageLength();
        long maxLengthService = service.getMaxMessageLength();
        long messageLength = payload.getLength();

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer("<<< testMessageLength: messageLength = ").append(messageLength).toString());
        }

        String errmsg = null;

        // An empty payload is always rejected.
        if (messageLength == 0) {
            errmsg = new StringBuffer("Message length ").append(messageLength).toString();
            InvalidRequestException e = new InvalidRequestException(errmsg);
            LOG.warn(errmsg);
            throw e;
        }
        // The common maximum is checked first. A message exceeding both limits raises only event
        // 514 and is rejected.
        if (messageLength > maxLengthCommon) {
            errmsg = new StringBuffer("Message length ").append(messageLength).append(" is longer than maximum allowed ").append(maxLengthCommon).toString();
            // send event
            EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_MESSAGE_TOO_BIG, errmsg);

            // throw an exception
            InvalidRequestException e = new InvalidRequestException(errmsg);
            LOG.warn(errmsg);
            throw e;
        }
        // Exceeding only the service's own maximum is not fatal. Event 502 is sent and the message
        // is still accepted.
        if (messageLength > maxLengthService) {
            errmsg = new StringBuffer("Message length ").append(messageLength).append(" is longer than maximum allowed ").append(maxLengthService).append(" for service ").append(
                    service.getId()).toString();
            // send event
            EventPIFactory.getEventPI().sendLogEvent(EventConstants.LOG_MESSAGE_TOO_BIG_FOR_SERVICE, errmsg);
            LOG.warn(errmsg);
        }

        if (LOG.isInfoEnabled())
            LOG.info("<<< testMessageLength: length ok");
    }

    /**
     * Check if payload needs conversion
     * 
     * @param businessMessage
     *            incoming business message
     * @param serviceProfile
     *            the target service profile
     * @return possibly converted business message
     */
    private BusinessMessage convertBusinessMessage(BusinessMessage businessMessage, ServiceUsage serviceProfile) {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> convertBusinessMessage(").append(businessMessage).append(", ").append(serviceProfile).append(")").toString());

        BusinessMessage result = businessMessage;

        // 1 forces text and 2 forces binary. Any other value leaves the message as supplied.
        int expectedType = serviceProfile.getMessageFormat();

        // 1: text format expected, 2: binary format expected
        if (expectedType == BAIConstants.PAYLOAD_TEXT) {
            if (businessMessage.isBinary())
                result = new BusinessMessage(businessMessage.getText());
        } else if (expectedType == BAIConstants.PAYLOAD_BINARY) {
            if (!businessMessage.isBinary())
                result = new BusinessMessage(businessMessage.getBytes());
        }

        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer("<<< convertBusinessMessage returning ").append(result).toString());

        return result;
    }

    /**
     * Checks whether this service connection is approved
     * 
     * @param service
     *            the ServiceURI for this request
     * @throws IllegalRequestException
     *             if the service connection is not approved
     */
    protected void authoriseServiceConnection(ServiceURI service) throws IllegalRequestException {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> authoriseServiceConnection(").append(service).append(")").toString());

        // A missing service profile leaves this false, so the request is refused with event 513.
        boolean authorised = false;

        ServiceUsage servProf = AppCfg.getInstance().getServiceUsage(service.getId());

        if (servProf == null)
            LOG.warn(new StringBuffer("No service profile available for ").append(service).toString());
        else
            authorised = (!servProf.isAuthorisationNeeded() || servProf.isAuthorised());

        if (!authorised) {
            EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_SERVICE_NOT_AUTHORISED,
                    "An attempt is done by a requestor application to send an FF/RR request that is not authorised for the service");
            IllegalRequestException e = new IllegalRequestException("Cannot authorize service connection");
            LOG.warn(e.getMessage(), e);
            throw e;
        }

        if (LOG.isInfoEnabled())
            LOG.info("<<< authoriseServiceConnection: authorized ok");
    }

    /**
     * Calculates the time of expiry depending on various parameters: method
     * input parameter 'connTimeout' (if it's -1 it wasn't set in the method
     * call), 'request.getTimeout()' (if it's -1 it wasn't set in the request)
     * and 'serviceProfile.getMin/MaxTimeout()'.
     * 
     * @param connTimeout
     *            connection timeout, -1 if not set
     * @param service
     *            the ServiceURI for this request
     * @param request
     *            the service request
     * @return the time of expiry in milliseconds
     */
    protected long getActualTimeout(long connTimeout, ServiceURI service, ServiceRequest request) {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> getActualTimeout(").append(connTimeout).append(", ").append(service).append(", ").append(request).append(")").toString());

        // get timeout parameters
        ServiceUsage serviceProfile = AppCfg.getInstance().getServiceUsage(service.getId());
        long requestRetrievalTimeout = request.getTimeout();

        long minAllowedTimeout = serviceProfile.getMinTimeout();
        long maxAllowedTimeout = serviceProfile.getMaxTimeout();

        long result = calculateActualTimeout(connTimeout, requestRetrievalTimeout, minAllowedTimeout, maxAllowedTimeout);

        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer("<<< getActualTimeout: return ").append(result).toString());

        return result;
    }

    /**
     * Calculates the actual TTL based on all relevant (TTL) parameters. If any
     * of the parameters needed for calculation of timeOfExpiry is -1, this
     * means that it wasn't set in the method call. Otherwise it WAS set.
     * 
     * @param connTimeout
     *            : method input parameter 'TTL'
     * @param iRequestTimeout
     *            : the timeout (= TTL) that is set in the request object
     * @param minTimeout
     *            : the minimum allowed timeout (= TTL) for the specific service
     * @param maxTimeout
     *            : the maximum allowed timeout (= TTL) for the specific service
     * @return: the timeOfExpiry = timeNow + timeOut
     */
    private long calculateActualTimeout(long connTimeout, long iRequestTimeout, long minTimeout, long maxTimeout) {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> calculateActualTimeout(").append(connTimeout).append(", ").append(iRequestTimeout).append(", ").append(minTimeout).append(", ").append(
                    maxTimeout).append(")").toString());

        // current time in milliseconds, used in all calculations below
        long time = System.currentTimeMillis();

        long tempTimeOut = iRequestTimeout;

        // -1 means no connection timeout was given.
        if (connTimeout != -1) {
            // 'connTimeOut' was set in the methodCall
            // this time out used, unless iRequestTimeOut was set explicitly,
            // which means it's a positive number
            // and minor than connTimeOut

            if ((tempTimeOut == -1) || (tempTimeOut > connTimeout)) {
                // Subtracting the current time treats connTimeout as an absolute point in time and
                // turns it into a remaining interval. For example, connTimeout 1,050,000 at time
                // 1,000,000 gives 50,000 ms.
                tempTimeOut = connTimeout - time;
            }
        } else {
            // 'connTimeOut' WASN'T set in the methodCall
            // check for 'iRequestTimeOut'
            if (tempTimeOut == -1) {
                // ==> take the maximum timeout of the service profile
                tempTimeOut = maxTimeout;
            }
        }
        // keep the timeout within the limits of the service profile
        if (tempTimeOut < minTimeout) {
            tempTimeOut = minTimeout;
        } else if (tempTimeOut > maxTimeout) {
            tempTimeOut = maxTimeout;
        }

        // calculate "timeOfExpiry" from "timeNow" and "timeout":
        // 1) timeToExpire = "xyz"-milliSecs
        // 2) timeOfExpiry = current time plus timeToExpire == "xyz"-secs from
        // now
        long result = (time + tempTimeOut);

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer("actualTimeout interval = ").append(tempTimeOut).toString());
        }

        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer("<<< calculateActualTimeout returns ").append(result).toString());

        return result;
    }

    protected abstract int getDeliveryMode();

    protected abstract long getTimeToLive(IFSAMessage ifsamsg) throws JMSException;

    // compression is needed if enabled for the service and the business
    // message exceeds the maximum length
    private boolean needsCompression(BusinessMessage payload, ServiceUsage service) {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> needsCompression(").append(payload).append(", ").append(service).append(")").toString());

        boolean result = false;
        // Compression is considered only when the service enables it. It is used only when the
        // length is strictly greater than the common maximum, so a length equal to the limit is
        // sent uncompressed.
        if (service.isCompressionEnabled()) {
            LOG.info(new StringBuffer("compression enabled for service ").append(service.getId()).toString());
            long messageLength = payload.getLength();
            Application appProfile = AppCfg.getInstance().getApplicationProfile();
            long maxLengthCommon;
            if (service.getType() == BAIConstants.REQUEST_REPLY_SERVICE)
                maxLengthCommon = appProfile.getMaxRRMessageLength();
            else
                maxLengthCommon = appProfile.getMaxFFMessageLength();
            LOG.info(new StringBuffer("business message size: ").append(messageLength).append(" maximum size: ").append(maxLengthCommon).toString());
            result = (messageLength > maxLengthCommon);
        }
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer("<<< needsCompression: return ").append(result).toString());
        return result;
    }

    // Compresses the request payload.
    private BusinessMessage compress(BusinessMessage payload, RequestInfo requestInfo) throws CompressionException {
        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer(">>> compress(").append(payload).append(", ").append(requestInfo).append(")").toString());

        BusinessMessage compressedPayload;
        Compressor compress = null;

        // find a compressor
        compress = CompressionRegistry.getInstance().getCompressor("001");

        // compress business message
        byte[] input = payload.getBytes();
        CompressorOutput output = null;
        output = compress.compress(input); // exception handled by caller

        // set results of compression in RequestInfo object
        requestInfo.setCompressed(true);
        requestInfo.setCompressionRatio(output.getRatio());
        requestInfo.setCompressionTime(output.getTime());

        // get compressed data and create a new Payload
        compressedPayload = new BusinessMessage(output.getData());

        if (LOG.isInfoEnabled())
            LOG.info(new StringBuffer("<<< compress: return ").append(compressedPayload).toString());

        return compressedPayload;
    }

    /**
     * Logs a BIF entry if the kind code denotes a known logging kind.
     * 
     * @param serviceName
     *            associated service name
     * @param priorityValue
     *            associated priority value
     * @param action
     *            action to be logged
     * @param bifId
     *            BIF ID to be logged
     * @param kindCode
     *            2 for transaction type, 1 for call backs type
     */
    protected void logBIFEntry(String serviceName, int priorityValue, String action, String bifId, int kindCode) {
        String kind = null;

        // Kind codes other than 1 and 2 log nothing.
        if (kindCode == BIF.BIF_LOGGING_TRANSACTION)
            kind = "T";
        else if (kindCode == BIF.BIF_LOGGING_CONTEXT)
            kind = "C";

        if (kind != null) {
            // create log entry
            BIFLogEntry entry = new BIFLogEntry(serviceName, priorityValue, action, bifId, kind);

            // log it
            LogPIFactory.getLogPI().logEntry(entry);
        }
    }

    /**
     * Strictly validates the supplied service URI and normalizes it. If the
     * validation fails, an InvalidRequestException is thrown with an
     * InvalidServiceURIException nested.
     * 
     * @param uri
     *            supplied ServiceURI
     * @throws InvalidRequestException
     *             if errors in URI detected
     * @return normalized service URI
     */
    protected ServiceURI normalizeServiceURI(ServiceURI uri) throws InvalidRequestException {
        ServiceURIValidator serviceURIValidator = AppCfg.getInstance().getServiceURIValidator();
        try {
            // Strict validation must pass before normalisation, so normalize only ever receives a
            // URI that passed validateStrict.
            serviceURIValidator.validateStrict(uri);
        } catch (InvalidServiceURIException e) {
            throw new InvalidRequestException(e);
        }
        ServiceURI normalized = serviceURIValidator.normalize(uri);
        return normalized;
    }
}
