package com.brarerix.ifsa.requestor;

import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.application.AppCfg;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.bai.ServiceUsage;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.exceptions.DeliveryFailureException;
import com.brarerix.ifsa.exceptions.InvalidReplyPayloadTypeException;
import com.brarerix.ifsa.exceptions.ReplyReceiveException;
import com.brarerix.ifsa.exceptions.RequestSendException;
import com.brarerix.ifsa.exceptions.TimeoutException;
import com.brarerix.ifsa.internal.IFSAMessage;
import com.brarerix.ifsa.internal.InternalReplyObject;
import com.brarerix.ifsa.internal.MessageValidator;
import com.brarerix.ifsa.internal.RequestInfo;
import com.brarerix.ifsa.internal.ServerConnection;
import com.brarerix.ifsa.internal.ServerConnectionManager;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.RequestReplyRoundtripLogEntry;
import com.brarerix.ifsa.reject.RejectPIFactory;
import com.brarerix.ifsa.utils.ConfigurationProperties;

import java.rmi.server.ObjID;
import java.util.Iterator;
import java.util.Set;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

import org.apache.log4j.Logger;

/**
 * Requestor for the Request/Reply case (RR).
 */
public class RRRequestor extends Requestor {

    private static final Logger LOG =
            Logger.getLogger(RRRequestor.class);

    //reply types used for the roundtrip logging
    private static final int REPLY_PROVIDER = 1;
    private static final int REPLY_TIMEOUT = 2;
    private static final int REPLY_ERROR = 3;

    /**
     * The suffix is read once at class initialisation, so later property changes have no effect
     * until reload.
     */
    private static final String QUEUEMANAGER_SUFFIX = ConfigurationProperties.getInstance().getProperty("queuemanager.suffix");

    /**
     * Method for receiving a message for a specific request.
     *
     * @param connectionId the identification of the requestor
     * @param connTimeout the specific requestor timeout
     * @param messageId the messageId of the request
     * @return the ServiceReply created for the request
     * @throws ReplyReceiveException when an error occurred receiving the message or there was a report message
     */
    public ServiceReply receive(ObjID connectionId, long connTimeout, String messageId)
        throws ReplyReceiveException {

            if (LOG.isInfoEnabled()) LOG.info(">>> receive(" + connectionId + ", " + messageId + ")");

            ServiceReply result = receiveMessage(connectionId, connTimeout, messageId);

            if (LOG.isInfoEnabled()) LOG.info("<<< receive: return " + result);

            return result;
    }

    /**
     * Method for retrieving the wait intervall for receiving a message for a specific request.
     *
     * @param connTimeout the specific requestor timeout
     * @param reqInfo the information of the request
     * @return the timeout of the ServiceReply
     */
    private long getActualRequestInfoTimeout(long connTimeout, RequestInfo reqInfo) {

        if (LOG.isInfoEnabled()) LOG.info(">>> getActualTimeout(" + connTimeout + ", " + reqInfo + ")");

        // Both values are absolute deadlines in milliseconds, and the earlier one wins. Example:
        // connTimeout 5000 and request deadline 8000 give 5000. A connTimeout of -1 always yields
        // the request deadline.
        long reqTimeout = reqInfo.getActualTimeout();

        // -1 means that no connection timeout is set
        if (connTimeout != -1L && connTimeout < reqTimeout) {

            if (LOG.isInfoEnabled()) LOG.info("<<< getActualTimeout: return " + connTimeout);

            return connTimeout;
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< getActualTimeout: return " + reqTimeout);

        return reqTimeout;
    }

    /**
     * Method for receiving a message from a queue.
     *
     * @param actualTimeout the point in time until which to wait for the message
     * @param recv the queuereceiver to receive from
     * @return the IFSA message received
     * @throws JMSException when an error occurred receiving the message
     */
    private IFSAMessage receiveReplyMessage(long actualTimeout, QueueReceiver recv)
        throws JMSException {

            if (LOG.isInfoEnabled()) LOG.info(">>> receiveReplyMessage(" + actualTimeout + ", " + recv + ")");

            IFSAMessage ifsamsg = null;
            do {
                // actualTimeout is a point in time, not a duration. The remaining wait is
                // recomputed on every pass, so discarding invalid messages never stretches the
                // total wait past the deadline. Example: deadline 10000, now 9400 gives a wait of
                // 600 ms.
                long timeoutInterval = actualTimeout - System.currentTimeMillis();

                if (LOG.isInfoEnabled()) LOG.info("timeoutInterval=" + timeoutInterval);

                Message msg;
                // JMS treats receive(0) as "wait forever", so once the deadline has passed the
                // queue is only polled with receiveNoWait. This means a reply that is already
                // waiting is still collected after the deadline, and the call cannot hang.
                if (timeoutInterval <= 0) {

                    if (LOG.isInfoEnabled()) LOG.info("recv.receiveNoWait()");

                    msg = recv.receiveNoWait();
                } else {

                    if (LOG.isInfoEnabled()) LOG.info("recv.receive(" + timeoutInterval + ")");

                    msg = recv.receive(timeoutInterval);
                }

                if (msg != null) {
                    ifsamsg = new IFSAMessage(msg);

                    if (LOG.isInfoEnabled()) LOG.info("message received: " + ifsamsg);

                } else {
                    ifsamsg = null;
                }

            } while (ifsamsg != null && !messageIsValid(ifsamsg));

            if (LOG.isInfoEnabled()) LOG.info("<<< receiveReplyMessage");

            return ifsamsg;
    }

    /**
     * Validation of a message.
     *
     * @param ifsaMsg the message to be validated
     * @return the result of the message validation
     */
    private boolean messageIsValid(IFSAMessage ifsaMsg) {

        if (LOG.isInfoEnabled()) LOG.info(">>> messageIsValid(" + ifsaMsg + ")");

        boolean valid = true;
        String errorMsg = "";
        try {
            // These three getters are called only so that an unreadable header or body raises
            // JMSException. The catch below then rejects the message with code "01".
            ifsaMsg.getCorrelationID();
            ifsaMsg.getPayload();
            ifsaMsg.getUserDefinedZones();
            // Report messages count as valid without header, body or zone checks. This lets them
            // reach createReplyObject, which turns them into a DeliveryFailureException.
            if (ifsaMsg.isReportMessage()){
                valid = true;
                EventPIFactory.getEventPI().sendExceptionEvent(
                    EventConstants.EXC_EVENT_REPORT_MESSAGE_RECEIVED,
                    "Report message: "+ifsaMsg.getReportReason());
            } else {
                // Reject codes used here: "14" when the message is not a reply, "12" when zone
                // limits are exceeded, and "01" when header or body validation fails or a JMS
                // error occurs. Every invalid message also raises event 508 below.
                if(!ifsaMsg.isReply()) {
                    errorMsg = "Response message is not a reply message: JMS_IBM_MsgType != MQC.MQMT_REPLY";
                    valid = false;
                    RejectPIFactory.getRejectPI().rejectMessage(
                        ifsaMsg.toJMS(),
                        "14",
                        errorMsg);
                } else {
                    MessageValidator validator = new MessageValidator(ifsaMsg);
                    if (validator.validateHeaderProperties() &&
                        validator.validateBody()) {
                        Application applicationProfile =
                            AppCfg.getInstance().getApplicationProfile();
                        // Zone limits come from the application profile on every call, so a
                        // configuration change takes effect on the next received message.
                        int maxNumber = applicationProfile.getMessageZonesMaxNumber();
                        int maxLength = applicationProfile.getMessageZonesMaxLength();
                        if(!validator.validateMessageZones(maxLength, maxNumber)) {
                            valid = false;
                            errorMsg = validator.getErrorMessage();
                            RejectPIFactory.getRejectPI().rejectMessage(
                                ifsaMsg.toJMS(),
                                "12",
                                errorMsg);
                        }
                    } else {
                        valid = false;
                        errorMsg = validator.getErrorMessage();
                        RejectPIFactory.getRejectPI().rejectMessage(
                            ifsaMsg.toJMS(),
                            "01",
                            errorMsg);
                    }
                }
            }
        } catch (JMSException e) {
            LOG.warn(e.getMessage(), e);
            LOG.warn("Linked exception: ", e.getLinkedException());
            valid = false;
            errorMsg = e.getMessage();
            RejectPIFactory.getRejectPI().rejectMessage(
                ifsaMsg.toJMS(),
                "01",
                errorMsg);
        }

        if (!valid) {
            LOG.warn("Invalid reply message: " + errorMsg );
            EventPIFactory.getEventPI().sendExceptionEvent(
                EventConstants.EXC_EVENT_INVALID_RESPONSE,
                errorMsg);
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< messageIsValid: return " + valid);

        return valid;
    }

    /**
     * Method for receiving a message for a specific message id.
     *
     * @param connectionId the identification of the requestor
     * @param connTimeout the specific requestor timeout
     * @param messageId the messageId of the request
     * @return the ServiceReply created for the request
     * @throws ReplyReceiveException when an error occurred receiving the message or there was a report message
     */
    public ServiceReply receiveMessage(ObjID connectionId, long connTimeout, String messageId)
        throws ReplyReceiveException {

            if (LOG.isInfoEnabled()) LOG.info(">>> receiveMessage(" + connectionId + ", " + messageId + ")");

            ServiceReply result = null;
            ServerConnectionManager connectionManager = ServerConnectionManager.getInstance();
            ServerConnection serverConn = connectionManager.getServerConnection(connectionId);
            QueueReceiver recv = null;

            RequestInfo pendingReqInfo = serverConn.getPendingRequest(messageId);

            if (LOG.isInfoEnabled()) LOG.info("pendingReqInfo=" + pendingReqInfo);

            // An unknown or already-consumed message id returns null without touching the reply
            // queue.
            if (pendingReqInfo == null) {

                if (LOG.isInfoEnabled()) LOG.info("<<< receiveMessage: return null");

                return result;
            }

            long actualTimeout = getActualRequestInfoTimeout(connTimeout, pendingReqInfo);

            //receive the reply
            try {
                // The selector matches only the reply whose JMSCorrelationID equals this request's
                // message id. Replies to other pending requests therefore stay on the queue for
                // other receive calls.
                String selector =
                    "JMSCorrelationID = '"+messageId+"'";

                if (LOG.isInfoEnabled()) LOG.info("selector=" + selector);

                recv =
                    serverConn.getQueueSession().createReceiver(
                        serverConn.getReplyQueue(),
                        selector);

                IFSAMessage replyMsg = receiveReplyMessage(actualTimeout, recv);

                // The pending entry is removed before the reply is built. The request is therefore
                // no longer pending even when createReplyObject throws a timeout, report or
                // payload-type exception. A JMSException raised while receiving leaves the entry
                // in place.
                serverConn.removePendingRequest(messageId);

                //Extract the reply,
                result = createReplyObject(replyMsg, pendingReqInfo);

                if (LOG.isInfoEnabled()) LOG.info("<<< receiveMessage: return " + result);

            }
            catch (JMSException e) {
                LOG.warn(e.getMessage(), e);
                LOG.warn("Linked exception: ", e.getLinkedException());

                EventPIFactory.getEventPI().sendExceptionEvent(
                    EventConstants.EXC_EVENT_REPLY_RECEIVE_ERROR,
                    "JMS Exception occured in receiving RR reply message: " + e);

                ReplyReceiveException re = new ReplyReceiveException(e);
                throw re;
            }
            finally {
                close(recv);
            }
            return result;
    }

    /**
     * Method for receiving a message for the requestor.
     *
     * @param connectionId the identification of the requestor
     * @param connTimeout the specific requestor timeout
     * @return the ServiceReply created for the request
     * @throws ReplyReceiveException when an error occurred receiving the message or there was a report message
     */
    public ServiceReply receive(ObjID connectionId, long connTimeout)
        throws ReplyReceiveException {

            if (LOG.isInfoEnabled()) LOG.info(">>> receive(" + connectionId + ")");

            ServiceReply result = null;
            ServerConnectionManager connectionManager = ServerConnectionManager.getInstance();
            ServerConnection serverConn = connectionManager.getServerConnection(connectionId);
            QueueReceiver recv = null;

            // The wait lasts only until the earliest pending deadline. If nothing arrives by then,
            // that earliest request is the one reported as timed out.
            RequestInfo firstReqInfo = getRequestInfoWithLowestTimeout(serverConn);

            if (LOG.isInfoEnabled()) LOG.info("firstReqInfo=" + firstReqInfo);

            if (firstReqInfo == null) {

                if (LOG.isInfoEnabled()) LOG.info("<<< receive: return null");

                return result;
            }

            long firstTimeout = getActualRequestInfoTimeout(connTimeout, firstReqInfo);

            //receive the reply
            try {
                // There is no selector here, so any reply on the queue is consumed, whichever
                // pending request it answers.
                recv = serverConn.getQueueSession().createReceiver(serverConn.getReplyQueue());

                IFSAMessage replyMsg = null;
                RequestInfo reqInfo = null;
                do {
                    // firstTimeout stays fixed across iterations, so rejecting unmatched replies
                    // never extends the overall wait.
                    replyMsg = receiveReplyMessage(firstTimeout, recv);

                    if (replyMsg != null) {
                        reqInfo = serverConn.getPendingRequest(replyMsg.getCorrelationID());

                        if (LOG.isInfoEnabled()) LOG.info("Received response, reqInfo=" + reqInfo);

                        if (reqInfo == null) {
                            // A reply whose correlation id is not pending is rejected with code
                            // "13" and discarded, and the loop keeps waiting.
                            RejectPIFactory.getRejectPI().rejectMessage(
                                replyMsg.toJMS(),
                                "13",
                                "Non awaited reply Response received for which no request was pending");
                        }
                    }
                } while (replyMsg != null && reqInfo == null);

                // A null reply means the deadline passed. createReplyObject then throws
                // TimeoutException for the earliest request, after its entry has been removed.
                if(replyMsg == null) {
                    reqInfo = firstReqInfo;
                }
                String pendingMsgId = reqInfo.getMessageId();

                serverConn.removePendingRequest(pendingMsgId);
                //Extract the reply,
                result = createReplyObject(replyMsg, reqInfo);

                if (LOG.isInfoEnabled()) LOG.info("<<< receiveMessage: return " + result);

            }
            catch (JMSException e) {
                LOG.warn(e.getMessage(), e);
                LOG.warn("Linked exception: ", e.getLinkedException());

                EventPIFactory.getEventPI().sendExceptionEvent(
                    EventConstants.EXC_EVENT_REPLY_RECEIVE_ERROR,
                    "JMS Exception occured in receiving RR reply message: " + e);

                ReplyReceiveException re = new ReplyReceiveException(e);
                throw re;
            }
            finally {
                close(recv);
            }
            return result;
    }

    /**
     * Method for receiving all messages for the requestor.
     *
     * @param connectionId the identification of the requestor
     * @param connTimeout the specific requestor timeout
     * @return the ServiceReply objects created, keyed by message id
     * @throws ReplyReceiveException when an error occurred receiving the message or there was a report message
     */
    public java.util.HashMap receiveAll(ObjID connectionId, long connTimeout)
        throws ReplyReceiveException {

            if (LOG.isInfoEnabled()) LOG.info(">>> receiveAll(" + connectionId + ")");

            ServerConnectionManager connectionManager = ServerConnectionManager.getInstance();
            ServerConnection serverConn = connectionManager.getServerConnection(connectionId);
            QueueReceiver recv = null;

            //receive the reply
            try {

                // The wait runs until the latest pending deadline, so every outstanding request
                // has its full time to be answered. With nothing pending, the method returns null,
                // not an empty map.
                RequestInfo lastReqInfo = getRequestInfoWithHighestTimeout(serverConn);

                if (LOG.isInfoEnabled()) LOG.info("lastReqInfo=" + lastReqInfo);

                if (lastReqInfo == null) {

                    if (LOG.isInfoEnabled()) LOG.info("<<< receiveAll: return null");

                    return null;
                }
                recv = serverConn.getQueueSession().createReceiver(serverConn.getReplyQueue());

                long actualTimeout = getActualRequestInfoTimeout(connTimeout, lastReqInfo);

                IFSAMessage replyMsg = null;
                RequestInfo reqInfo = null;
                java.util.HashMap resultMap = new java.util.HashMap();
                do {
                    replyMsg = receiveReplyMessage(actualTimeout, recv);

                    String correlationId = (replyMsg == null ? null : replyMsg.getCorrelationID());
                    reqInfo = (replyMsg == null ? null : serverConn.getPendingRequest(correlationId));

                    if (LOG.isInfoEnabled()) LOG.info("reqInfo=" + reqInfo );

                    if (reqInfo != null) {
                        // The pending entry is removed as soon as its reply matches. Whatever
                        // remains after the loop had no reply in time.
                        serverConn.removePendingRequest(correlationId);
                        //Extract the reply,
                        ServiceReply reply = null;
                        // Only TimeoutException is absorbed here, leaving a null value in the map.
                        // Any other exception from createReplyObject leaves receiveAll and the
                        // collected results are lost.
                        try {
                            reply = createReplyObject(replyMsg, reqInfo);
                        }
                        catch (TimeoutException te) {
                            //this should not occur here
                            LOG.warn(te.getMessage(), te);
                        }
                        resultMap.put(correlationId, reply);
                    } else if (replyMsg != null) {
                        // Unmatched replies are rejected with code "13", as in receive.
                        RejectPIFactory.getRejectPI().rejectMessage(
                            replyMsg.toJMS(),
                            "13",
                            "Non awaited reply Response received for which no request was pending");
                    }
                   //while there are still messages to receive
                } while (replyMsg != null);

                //check for timeouts
                Set remainingRequests = serverConn.getPendingRequests().keySet();
                for (Iterator timeoutIter = remainingRequests.iterator(); timeoutIter.hasNext(); ) {
                    String msgId = (String) timeoutIter.next();
                    if (LOG.isInfoEnabled()) LOG.info("Remaining pending request timed out, msgId=" + msgId);

                    // The timeout is logged and the request keeps a null reply in the map.
                    try {
                        createReplyObject(null, serverConn.getPendingRequest(msgId));
                    }
                    catch (TimeoutException te) {
                        LOG.warn(te.getMessage(), te);
                    }
                    resultMap.put(msgId, null);
                }
                //remove timeouts
                serverConn.removeAllPendingRequests();

                if (LOG.isInfoEnabled()) LOG.info("<<< receiveMessage: return " + resultMap);

                return resultMap;
            }
            catch (JMSException e) {
                LOG.warn(e.getMessage(), e);
                LOG.warn("Linked exception: ", e.getLinkedException());

                EventPIFactory.getEventPI().sendExceptionEvent(
                    EventConstants.EXC_EVENT_REPLY_RECEIVE_ERROR,
                    "JMS Exception occured in receiving RR reply message: " + e);

                ReplyReceiveException re = new ReplyReceiveException(e);
                throw re;
            }  finally {
                close(recv);
            }
    }

    /**
     * Method for sending a ServiceRequest.
     *
     * @param connectionId the identification of the requestor
     * @param connTimeout the specific requestor timeout
     * @param service the service name of the request
     * @param request the ServiceRequest
     * @return the messageId of the request
     * @throws RequestSendException when an error occurred sending the request
     */
    public String send(
        ObjID connectionId,
        long connTimeout,
        com.brarerix.ifsa.api.ServiceURI service,
        ServiceRequest request)
        throws RequestSendException {

            return send(connectionId, connTimeout, service, request, null);
    }


    /**
     * Method for sending a ServiceRequest.
     *
     * @param connectionId the identification of the requestor
     * @param connTimeout the specific requestor timeout
     * @param service the service name of the request
     * @param request the ServiceRequest
     * @param originalRequest the ServiceRequest if this is a rerouted request
     * @return the messageId of the request
     * @throws RequestSendException when an error occurred sending the request
     */
    public String send(
        ObjID connectionId,
        long connTimeout,
        com.brarerix.ifsa.api.ServiceURI service,
        ServiceRequest request,
        ServiceRequest originalRequest)
        throws RequestSendException {

            if (LOG.isInfoEnabled()) LOG.info(">>> send(" + connectionId + ", " + service + ", " + request + ", " + originalRequest + ")");

            try {
                service = normalizeServiceURI(service);

                RequestInfo requestInfo = new RequestInfo(service.getId());
                authoriseServiceConnection(service);
                IFSAMessage ifsamsg = createMessage(connectionId, service, request, originalRequest, requestInfo);
                // The expiry is fixed on the message before sending and read back by
                // getTimeToLive.
                ifsamsg.setExpiry(getMsgExpiration(connTimeout, service, request));
                logBIFEntry(service.getId(), requestInfo.getPriorityValue(), "S", request.getBusinessInformationFlow(), request.getBifLoggingType());
                // The send time is stamped just before the message goes out. The roundtrip
                // duration logged later is measured from this moment.
                requestInfo.setSendTime(System.currentTimeMillis());
                String msgId = sendMessage(connectionId, ifsamsg, service);
                //concatenate msgId to service.reference
                request.setReference(
                    new StringBuffer(String.valueOf(request.getReference())).append(msgId).toString());

                // The deadline is stored on the request only after a successful send. If
                // sendMessage throws, no pending entry is added and no reply can be awaited for
                // it.
                requestInfo.setActualTimeout(getActualTimeout(connTimeout, service, request));
                requestInfo.copyRequestData(request);
                requestInfo.setMessageId(msgId);
                ServerConnection serverConn = ServerConnectionManager.getInstance().getServerConnection(connectionId);
                // From here on, the request is visible to all receive variants on this connection
                // until a reply or timeout removes it.
                serverConn.addPendingRequest(requestInfo);

                if (LOG.isInfoEnabled()) LOG.info("<<< send: return msgId " + msgId);

                return msgId;
            }
            catch (JMSException e) {
                LOG.warn(e.getMessage(), e);
                LOG.warn("Linked exception: ", e.getLinkedException());
                throw new RequestSendException(e);
            }
    }

    /**
     * Method for sending a ServiceRequest and receive a reply.
     *
     * @param connectionId the identification of the requestor
     * @param connTimeout the specific requestor timeout
     * @param service the service name of the request
     * @param request the ServiceRequest
     * @return the ServiceReply object created
     * @throws RequestSendException when an error occurred sending the request
     * @throws ReplyReceiveException when an error occurred receiving the message or there was a report message
     */
    public ServiceReply sendReceive(
        ObjID connectionId,
        long connTimeout,
        com.brarerix.ifsa.api.ServiceURI service,
        ServiceRequest request)
        throws RequestSendException, ReplyReceiveException {

            return sendReceive(connectionId, connTimeout, service, request, null);
    }

    /**
     * Method for sending a ServiceRequest and receive a reply.
     *
     * @param connectionId the identification of the requestor
     * @param connTimeout the specific requestor timeout
     * @param service the service name of the request
     * @param request the ServiceRequest
     * @param originalRequest the ServiceRequest if this is a rerouted request
     * @return the ServiceReply object created
     * @throws RequestSendException when an error occurred sending the request
     * @throws ReplyReceiveException when an error occurred receiving the message or there was a report message
     */
    public ServiceReply sendReceive(
        ObjID connectionId,
        long connTimeout,
        com.brarerix.ifsa.api.ServiceURI service,
        ServiceRequest request,
        ServiceRequest originalRequest)
        throws RequestSendException, ReplyReceiveException{

            if (LOG.isInfoEnabled()) LOG.info(">>> sendReceive(" + connectionId + ", " + service + ", " + request + ", " + originalRequest + ")");

            String msgId = send(connectionId, connTimeout, service, request, originalRequest);

            // The reply is awaited by this exact message id, so replies to other requests on the
            // same connection are left alone.
            ServiceReply result = receiveMessage(connectionId, connTimeout, msgId);

            if (LOG.isInfoEnabled()) LOG.info("<<< sendReceive: return msgId " + result);

            return result;
    }

    /**
     * Method for creating a ServiceReply.
     *
     * @param replyMessage the IFSAMessage of the reply
     * @param req the RequestInfo of the request associated with the replyMessage
     * @return the ServiceReply object created
     * @throws ReplyReceiveException when an error occurred receiving the message or there was a report message
     * @throws TimeoutException when a timeout occurred for the request
     * @throws DeliveryFailureException when a delivery failure occurred for the request
     */
    private ServiceReply createReplyObject(IFSAMessage replyMessage, RequestInfo req)
        throws ReplyReceiveException, JMSException {

            if (LOG.isInfoEnabled()) LOG.info(">>> createReplyObject(" + replyMessage + ", " + req + ")");

            ServiceReply reply = null;
            ServiceUsage serviceUsage = AppCfg.getInstance().getServiceUsage(req.getService());
            int priorityValue = 0;

            // A missing reply always ends in TimeoutException. The roundtrip is still logged
            // first, with type REPLY_TIMEOUT and zero reply size.
            if (replyMessage == null) {
                //no reply received: timeout
                logRequestReplyRoundtrip(req, REPLY_TIMEOUT, replyMessage);
                LOG.warn("createReplyObject: timeout");
                throw new TimeoutException(req.getMessageId(), req.getSendTime());

            } else {//can be a deliverFailureException or a ServiceReply
                // Report messages always end in DeliveryFailureException, logged as REPLY_ERROR.
                if (replyMessage.isReportMessage()) {
                    logRequestReplyRoundtrip(req, REPLY_ERROR, replyMessage);
                    LOG.warn("createReplyObject: report");
                    throw new DeliveryFailureException(req.getMessageId(), replyMessage.getReportReason());
                }

                if (LOG.isInfoEnabled()) LOG.info("createReplyObject: valid reply");

                //check against the contract if the payloadtype is correct
                if(!isPayloadTypeCorrect(serviceUsage, replyMessage)) {
                    String errMsg = "The payload type of the reply is incorrect";
                    EventPIFactory.getEventPI().sendExceptionEvent(
                        EventConstants.EXC_INCORRECT_PAYLOAD_TYPE,
                        errMsg);
                    InvalidReplyPayloadTypeException e = new InvalidReplyPayloadTypeException(errMsg);
                    LOG.warn(errMsg, e);
                    throw e;
                }
                //fill ServiceReply
                reply = new InternalReplyObject(replyMessage.getCorrelationID(),
                                                replyMessage.getPayload(),
                                                replyMessage.getUserDefinedZones(),
                                                req.getContext()                 ,
                                                req.getUserDefinedZones()        ,
                                                req.getService());

                // The reference has the form nodeId.source.uniqueId.messageID, for example
                // "N1.SRC.42.ID:7". A null part appears as the text "null".
                reply.setReference(new StringBuffer(String.valueOf(replyMessage.getNodeId()))
                            .append(".")
                            .append(replyMessage.getSource())
                            .append(".")
                            .append(replyMessage.getUniqueId())
                            .append(".")
                            .append(replyMessage.getMessageID())
                            .toString()
                            );

                // Without a priority value the class defaults to NORMAL, and priorityValue stays 0
                // for the BIF log below.
                if (replyMessage.hasPriorityValue()) {
                    priorityValue = replyMessage.getPriorityValue();
                    reply.setPriorityClass(AppCfg.getInstance().getPriorityValidator().getPriorityClass(priorityValue));
                } else {
                    reply.setPriorityClass(PriorityClass.NORMAL);
                }

                if (replyMessage.hasBIF()) {
                    reply.setBusinessInformationFlow(replyMessage.getBifID());
                    reply.setBifLoggingType(replyMessage.getBifType());
                }
                if (replyMessage.hasBTCData()) {
                    reply.setBusinessTransactionContext(replyMessage.getBTCData());
                }
                logRequestReplyRoundtrip(req, REPLY_PROVIDER, replyMessage);
            }
            // This point is reached only for a normal reply, because the timeout and report paths
            // throw above. The "Y" entry pairs with the "S" entry written in send.
            logBIFEntry(req.getService(), priorityValue, "Y", reply.getBusinessInformationFlow(), reply.getBifLoggingType());
            return reply;
    }

    /**
     * Method for management logging.
     *
     * @param req RequestInfo the information about the request
     * @param replyType int REPLY_PROVIDER (1), REPLY_TIMEOUT (2), REPLY_ERROR (3)
     * @param replyMessage IFSAMessage the reply message
     * @throws JMSException for errors receiving message properties
     */
    private void logRequestReplyRoundtrip(RequestInfo req, int replyType, IFSAMessage replyMessage)
        throws JMSException {

        long replySize = 0;
        boolean replyCompressed = false;
        int replyRatio = 0;
        long replyCompressionTime = 0;
        // Only REPLY_PROVIDER reads replyMessage. The other types are called with a null message
        // and must not touch it.
        switch (replyType) {
        case REPLY_PROVIDER :
            replySize = replyMessage.getPayload().getLength();
            replyCompressed = replyMessage.isCompressed();
            replyRatio = replyMessage.getCompressionRatio();
            replyCompressionTime = replyMessage.getCompressionTime();
        break;
        case REPLY_TIMEOUT :
            replySize = 0;
        break;
        case REPLY_ERROR :
            replySize = 0;
        break;
        }

        // The duration is the current time minus the send time stamped in send. Example: sent at
        // 1000 and logged at 1350 gives 350 ms.
        LogPIFactory.getLogPI().logEntry(
            new RequestReplyRoundtripLogEntry(
                req.getService(),
                req.getPriorityValue(),
                System.currentTimeMillis()-req.getSendTime(),
                replyType,
                req.getRequestSize(),
                replySize,
                req.isCompressed(),
                replyCompressed,
                req.getCompressionRatio(),
                replyRatio,
                req.getCompressionTime(),
                replyCompressionTime));
     }

    /**
     * Method for closing a queuereceiver.
     *
     * @param recv the QueueReceiver to close
     */
    private void close(QueueReceiver recv) {

          if (LOG.isInfoEnabled()) LOG.info(">>> close(" + recv + ")");

          // Null-safe, and a failed close is only logged, so the finally blocks that call it never
          // replace the method's own result or exception.
          try {
              if (recv != null) {

                  if (LOG.isInfoEnabled()) LOG.info("recv.close()");

                  recv.close();
              }
          } catch (JMSException e) {
              LOG.warn(e.getMessage(), e);
              LOG.warn("Linked exception: ", e.getLinkedException());
          }
     }


    /**
     * Method for selecting the RequestInfo with the lowest Timeout.
     *
     * @param serverConn the ServerConnection to search
     * @return the RequestInfo with the lowest Timeout
     */
    private RequestInfo getRequestInfoWithLowestTimeout(ServerConnection serverConn) {

        if (LOG.isInfoEnabled()) LOG.info(">>> getRequestInfoWithLowestTimeout(" + serverConn + ")");

        RequestInfo result = serverConn.getRequestInfoWithLowestTimeout();

        if (LOG.isInfoEnabled()) LOG.info("<<< getRequestInfoWithLowestTimeout: return " + result);

        return result;
    }

    /**
     * Method for selecting the RequestInfo with the highest Timeout.
     *
     * @param serverConn the ServerConnection to search
     * @return the RequestInfo with the highest Timeout
     */
    private RequestInfo getRequestInfoWithHighestTimeout(ServerConnection serverConn) {

        if (LOG.isInfoEnabled()) LOG.info(">>> getRequestInfoWithHighestTimeout(" + serverConn + ")");

        RequestInfo result = serverConn.getRequestInfoWithHighestTimeout();

        if (LOG.isInfoEnabled()) LOG.info("<<< getRequestInfoWithHighestTimeout: return " + result);

        return result;
    }

    /**
     * Method for calculating the message expiration.
     *
     * @param connTimeout the specific requestor timeout
     * @param service the name of the service
     * @param request the ServiceRequest
     * @return the expiration time of the message in milisec.
     */
    private long getMsgExpiration(long connTimeout, ServiceURI service, ServiceRequest request) {

        if (LOG.isInfoEnabled()) LOG.info(">>> getMsgExpiration(" + connTimeout + ", " + service + ", " + request + ")");

        int multiplier = AppCfg.getInstance().getApplicationProfile().getTimeoutToExpiryFactor();

        if (LOG.isInfoEnabled()) LOG.info("multiplier=" + multiplier);

        long actualTimeout = getActualTimeout(connTimeout, service, request);

        long systemTime = System.currentTimeMillis();

        // The result is a duration, not a point in time: the time left until the deadline scaled
        // by the configured factor. Example: 30000 ms left with a factor of 2 gives 60000 ms.
        long result = (actualTimeout-systemTime)*multiplier;

        if (LOG.isInfoEnabled()) LOG.info("<<< getMsgExpiration: return " + result);

        return result;
    }

    /**
     * Method for returning the delivery mode of the message.
     *
     * @return the delivery mode to use
     */
    protected int getDeliveryMode() {

        // RR requests are sent non-persistent.
        return DeliveryMode.NON_PERSISTENT;
    }

    /**
     * Method for retrieving the ttl of the message.
     *
     * @param ifsamsg the IFSA message with the ttl info
     * @return the ttl of the message
     * @throws JMSException for errors receiving the message properties
     */
    protected long getTimeToLive(IFSAMessage ifsamsg)
        throws JMSException {

            // Returns the expiry computed by getMsgExpiration in send, so it is a duration in
            // milliseconds.
            return ifsamsg.getExpiry();
    }

    /**
     * Method for retrieving the replyToQueue.
     *
     * @param serverConn the ServerConnection with the info about the replyToQueue
     * @return the JMS queue to sent the reply to
     * @throws JMSException for errors retrieving the info about the replyToQueue
     */
    protected Queue getReplyToQueue(ServerConnection serverConn)
        throws JMSException {

            if (LOG.isInfoEnabled()) LOG.info(">>> getRRRequestReplyToQueue(" + serverConn + ")");

            String replyQueueName = serverConn.getReplyQueue().getQueueName();

            int index = replyQueueName.lastIndexOf('/');
            if (index != -1) {
                replyQueueName = replyQueueName.substring(index + 1, replyQueueName.length());
            }

            String replyQueueManagerName = new StringBuffer(String.valueOf(serverConn.getNodeQueueManagerName())).
                                           append(QUEUEMANAGER_SUFFIX).toString();
            String completeReplyQueueName = new StringBuffer("queue://").
                                            append(replyQueueManagerName).
                                            append("/").
                                            append(replyQueueName).toString();

            if (LOG.isInfoEnabled()) LOG.info("completeReplyQueueName: " + completeReplyQueueName);

            Queue replyToQueue = serverConn.getQueueSession().createQueue(completeReplyQueueName);

            if (LOG.isInfoEnabled()) LOG.info("<<< getRRRequestReplyToQueue: return " + replyToQueue);

            return replyToQueue;
    }

    /**
     * Method for checking if a payload type is correct.
     *
     * @param svcProfile ServiceUsage for the relevant service
     * @param ifsaMsg the IFSA message with the payload
     * @return "true" if the type is correct
     * @throws JMSException for errors receiving the payload type
     */
    private boolean isPayloadTypeCorrect(ServiceUsage svcProfile, IFSAMessage ifsaMsg)
        throws JMSException {

            boolean correct = false;

            if (LOG.isInfoEnabled()) LOG.info(">>> isPayloadTypeCorrect(" + svcProfile.getId() +
                    ", " + ifsaMsg.getMessageID() + ")");

            // reply format 1 is text, 2 is binary
            int requiredType = svcProfile.getReplyFormat();

            if (LOG.isInfoEnabled()) LOG.info("Required type: " + requiredType);

            // Text replies match only reply format 1. Uncompressed binary matches only format 2.
            if (ifsaMsg.isText()) {
                if (LOG.isInfoEnabled()) LOG.info("Text Message");

                //if required type is text, then all is fine
                correct = requiredType == BAIConstants.PAYLOAD_TEXT;
            } else if (ifsaMsg.isBinary()) {
                if (LOG.isInfoEnabled()) LOG.info("Binary Message");

                // Compressed replies are binary on the wire, so their original format decides: "T"
                // needs 1, "B" needs 2, and anything else fails.
                if (ifsaMsg.isCompressed()) {
                    String originalFormat = ifsaMsg.getOriginalFormat();

                    if (LOG.isInfoEnabled()) LOG.info("Compressed message, original format: "+originalFormat);

                    if ("T".equals(originalFormat)) {
                        correct = requiredType == BAIConstants.PAYLOAD_TEXT;
                    } else if ("B".equals(originalFormat)){
                        correct = requiredType == BAIConstants.PAYLOAD_BINARY;
                    } //else not correct, false
                } else {
                    //if required type is binary, then all is fine
                    correct = requiredType == BAIConstants.PAYLOAD_BINARY;
                }
            } //else other message type, correct is already false

            if (LOG.isInfoEnabled()) LOG.info("<<< isPayloadTypeCorrect: returning " + correct);

            return correct;
    }
}
