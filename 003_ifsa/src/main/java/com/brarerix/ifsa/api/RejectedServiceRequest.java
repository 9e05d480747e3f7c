package com.brarerix.ifsa.api;

import java.util.Map;

/**
 * Rejected requests are supplied to the consuming business application.
 * When a service request is sent to the IFSA and the request was
 * rejected, the <code>onRejectedServiceRequest</code> method of the
 * business application (interface RejectFireForgetService) can be called.
 * The RejectedServiceRequest object contains the rejected original request and
 * the reason the request was rejected.
 * 
 * @see RejectFireForgetService
 */
public class RejectedServiceRequest extends ServiceRequest {

    /**
     * @serial
     */
    private ServiceURI rejectService;
    
    /**
     * @serial
     */
    private String rejectReason;
    
    /**
     * @serial
     */
    private String rejectComment;
    
    /**
     * @serial
     */
    private String rejectOriginator;
    
    /**
     * @serial
     */
    private String rejectDateTime;
    
    /**
     * @serial
     */
    private String rejectMessageId;
    
    /**
     * @serial
     */
    private String rejectMessageRef;
    
    /**
     * @serial
     */
    private String rejectRequestor;

    /**
     * Delegates to ServiceRequest, which throws NullPointerException when the message or the zones
     * map is null. All reject fields stay null until their setters are called.
     */
    public RejectedServiceRequest(BusinessMessage businessMessage, Map zones) {
        super(businessMessage, zones);
    }
    
    /**
     * Create a new rejected service request. An initial business message
     * must be supplied. The business message is the data for which part
     * the request was rejected.
     *
     * @param    businessMessage
     *            the initial business message the service request was
     *            rejected for.
     *
     * @see BusinessMessage
     */
    public RejectedServiceRequest(BusinessMessage businessMessage) {
        // The same null check applies to the message, and the request starts without user defined
        // zones.
        super(businessMessage);
    }

    /**<br/>Get the comment which was entered by the administrator who
     * rejected the request.
     *
     * @return the comment as supplied by the administrator.
     */
    public String getRejectComment() {
        return rejectComment;
    } // getRejectComment

    /**<br/>Get the date and time the request was rejected.
     *
     * @return the date and time the request was rejected in string format.
     */
    public String getRejectDateTime() {
        // Kept as the string supplied; no format is checked or parsed here.
        return rejectDateTime;
    } // getRejectDatetime

    /**<br/>Get the message identifier of the request. The message identifier is
     * an internally generated value that uniquely identifies the request. Any
     * action related to this request will be administered by this identifier.
     *
     * @return the message identifier.
     */
    public String getRejectMessageId() {
        return rejectMessageId;
    } // getRejectMessageId

    /**<br/>Get the reference of the request. The reference the optional
     * reference documented by the requestor or the message identifier
     * which is the internally generated value that uniquely identifies
     * the request.
     *
     * @return the reference of the request.
     */
    public String getRejectMessageRef() {
        // Independent of rejectMessageId. Setting one does not fill in the other, even though the
        // reference may hold the message id.
        return rejectMessageRef;
    } // getRejectMessageRef

    /**<br/>Get the originator of the request. The originator is the value assigned
     * by the originator function of the node.
     *
     * @return the originator.
     */
    public String getRejectOriginator() {
        return rejectOriginator;
    } // getRejectOriginator

    /**<br/>Get the reject reason, the standard IFSA reason code for rejecting
     * the request or the optional own reason code which was assigned when
     * the request was rejected.
     *
     * @return the standard IFSA reason code or the user's own reason code.
     */
    public String getRejectReason() {
        // Standard and user defined reason codes share this one field, and nothing here tells them
        // apart.
        return rejectReason;
    } // getRejectReason

    /**<br/>Get the requestor of the request. The requestor is the value
     * assigned to the original request.
     *
     * @return the name of requestor.
     */
    public String getRejectRequestor() {
        return rejectRequestor;
    } // getRejectRequestor

    /**<br/>Get the service identifier and service name of the service it was
     * requested for.
     *
     * @return a composition of service identifier and service name.
     */
    public ServiceURI getRejectService() {
        // Separate from the inherited getServiceURI; this holds the service the original request
        // was addressed to.
        return rejectService;
    } // getRejectService

    /**<br/> Sets the comment which was entered by
     * the administrator that rejected the original request.
     *
     * @param comment the comment.
     */
    public void setRejectComment(String comment) {
        rejectComment = comment;
    } // setRejectComment

    /**<br/> Sets the rejected date and
     * time of the original request.
     *
     * @param dateTime the date and time.
     */
    public void setRejectDateTime(String dateTime) {
        rejectDateTime = dateTime;
    } // setRejectDateTime

    /**<br/> Sets the message id of the original
     * request.
     *
     * @param messageId the message id.
     */
    public void setRejectMessageId(String messageId) {
        rejectMessageId = messageId;
    } // setRejectMessageId

    /**<br/> Sets the message reference of the
     * original request.
     *
     * @param messageRef the message reference.
     */
    public void setRejectMessageRef(String messageRef) {
        rejectMessageRef = messageRef;
    } // setRejectMessageRef

    /**<br/> Sets the originator of the
     * original request.
     *
     * @param originator the originator.
     */
    public void setRejectOriginator(String originator) {
        rejectOriginator = originator;
    } // setRejectOriginator

    /**<br/> Sets the reject reason of the
     * original request. The reason can be a standard or a user defined reason.
     *
     * @param reason the reject reason.
     */
    public void setRejectReason(String reason) {
        rejectReason = reason;
    } // setRejectReason

    /**<br/> Sets the requestor of
     * the original request.
     *
     * @param requestor the requestor.
     */
    public void setRejectRequestor(String requestor) {
        rejectRequestor = requestor;
    } // setRejectRequestor

    /**<br/> Sets the service of the
     * original request.
     *
     * @param uri
     * the service.
     */
    public void setRejectService(ServiceURI uri) {
        // All reject setters store the value as given; passing null clears the field.
        rejectService = uri;
    } // setRejectService

} // RejectedServiceRequest
