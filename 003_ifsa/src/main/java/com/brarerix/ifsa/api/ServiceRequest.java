package com.brarerix.ifsa.api;

import java.util.Collections;
import java.util.Map;

/**
 * A service request. The <code>ServiceRequest</code> object represents the
 * requests made to a service. It contains a message body for a request
 * and contains optional user defined zones to extend the message.
 */
public class ServiceRequest extends ServiceObject implements java.io.Serializable {

    /**
     * The <code>timeout</code> specifies the
     * of time the servicerequest should be processed.
     * @serial (a persistent attribute)
     */
    private long timeout = -1L;

    /**
     * The <code>messageId</code> is the unique
     * identification of the servicerequest.
     * @serial (a persistent attribute)
     */
    private String messageId;

    /**
     * The <code>propagationServiceRequest</code> is a reference to the servicerequest
     * which led to the generation of the current servicerequest.
     * @serial (a persistent attribute)
     */
    private ServiceRequest propagationServiceRequest;

    private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ServiceRequest.class);

    // *********************************************************************************************
    // Construction
    // *********************************************************************************************

    /**
     * Constructor for ServiceRequest with
     * <code>BusinessMessage</code> object as parameter to specify the
     * business message to send.
     * <br/>A service request must always contain a business message.
     *
     * @param businessMessage
     *            contains the business message the service request. This
     *            message contains the data.
     * @param zones
     *            the user defined zones with additional information to be send
     *            with this request.
     */
    public ServiceRequest(BusinessMessage businessMessage, Map zones) {
        // Java requires super(...) first, so the message and zones are handed to ServiceObject
        // before the null checks below run.
        super(businessMessage, zones);

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> ServiceRequest(")
                    .append(businessMessage)
                    .append(", ")
                    .append(zones)
                    .append(")")
                    .toString());
        }

        // The message is checked before the zones, so with both null the message error is thrown.
        if (businessMessage == null) {
            NullPointerException e =
                new NullPointerException("Argument payload of ServiceRequest constructor may not be null");

            LOG.warn(e.getMessage(), e);

            throw e;
        }

        if (zones == null) {
            NullPointerException e =
                new NullPointerException("Argument zones of ServiceRequest constructor may not be null");

            LOG.warn(e.getMessage(), e);

            throw e;
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< ServiceRequest");
        }
    } // ServiceRequest

    /**
     * Constructor for ServiceRequest with only a
     * <code>businessMessage</code> object as parameter.
     * <br/>A service request must always contain a business message.
     * <br/>The request is created empty with out any user defined zones.
     *
     * @param businessMessage
     *            contains the business message of the servicerequest. This
     *            message file contains the data.
     */
    public ServiceRequest(BusinessMessage businessMessage) {
        // The message is stored by the superclass before this check, for the same reason as above.
        super(businessMessage);

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> ServiceRequest(")
                    .append(businessMessage)
                    .append(")")
                    .toString());
        }

        if (businessMessage == null) {
            NullPointerException e =
                new NullPointerException("Argument payload of ServiceRequest constructor may not be null");

            LOG.warn(e.getMessage(), e);

            throw e;
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< ServiceRequest");
        }
    } // ServiceRequest

    // *********************************************************************************************
    // public methods
    // *********************************************************************************************

    /**
     * Get the timeout of the request.
     *
     * @return  the timeout. Default value is -1.
     */
    public long getTimeout() {
        // -1 is the initial value; nothing in this class treats it specially.
        return timeout;
    } // getTimeout

    /**
     * Sets the application defined context in the request.
     * @param context
     *            defines the context added to the request.
     */
    public void setContext(byte context[]) {
        // Widens the protected setter; the array is stored as passed, not copied.
        super.setContext(context);
    } // setContext

    /**
     * Get the business message from the request.
     * @return the message
     */
    public BusinessMessage getBusinessMessage() {
        return super.getBusinessMessage();
    } // getBusinessMessage

    /**
     * Set the business message in the request.
     *
     * @param businessMessage
     *            contains the message payload of the servicerequest; may
     *            not be null.
     */
    public void setBusinessMessage(BusinessMessage businessMessage) {
        super.setBusinessMessage(businessMessage);

        if (businessMessage == null) {
            NullPointerException e =
                new NullPointerException("Argument payload of IFSAObject.setPayload may not be null");

            LOG.warn(e.getMessage(), e);

            throw e;
        }
    } // setBusinessMessage

    /**
     * Get all the extended parameters from the service name
     * @return Map
     */
    public Map getAllExtendedParameters() {
        // Without a service URI, an immutable empty map is returned, so callers must not add to
        // it.
        if (serviceURI != null) {
            return serviceURI.getAllExtendedParameters();
        } else {
            return Collections.EMPTY_MAP;
        }
    } // getAllExtendedParameters

    /**
     * Get an Extended Parameter based on the name
     * @param name
     * @return String
     */
    public String getExtendedParameter(String name) {
        if (serviceURI != null) {
            return serviceURI.getExtendedParameter(name);
        }

        // Null whenever no service URI is set, whatever the name.
        return null;
    } // getExtendedParameter

    /**
     * Gets the unique identification of the servicerequest.
     * @return uniqueid
     */
    public String getUniqueId() {
        return messageId;
    } // getUniqueId

    /**
     * (Re)Sets the unique identification of the servicerequest.
     *
     * @param uniqueId
     */
    public void setUniqueId(String uniqueId) {
        // Stored as given; nothing here keeps the ids unique.
        messageId = uniqueId;
    } // setUniqueId

    /**
     * Gets the servicerequest which led to the generation of the current servicerequest.
     *
     * @return the propagation servicerequest
     */
    public ServiceRequest getPropagationServiceRequest() {
        return propagationServiceRequest;
    } // getPropagationServiceRequest

    /**
     * Sets the servicerequest which led to the generation of the current servicerequest.
     *
     * @param propagationRequest
     */
    public void setPropagationServiceRequest(ServiceRequest propagationRequest) {
        // Only the reference is kept; the earlier request is not copied.
        propagationServiceRequest = propagationRequest;
    } // setPropagationServiceRequest

    /**
     * <br/>Set the timeout of the request.
     *
     * @param timeout
     *     the timeout of the request.
     */
    public void setTimeout(long timeout) {
        // Any long is accepted, including 0 and negative values.
        this.timeout = timeout;
    } // setTimeout

    /**
     * Sets the priority class for a request. e.g: PriorityClass.URGENT or PriorityClass.NORMAL
     * @param priorityClass
     */
    public void setPriorityClass(PriorityClass priorityClass) {
        // Widens the protected setter; passing null makes hasPriorityClass return false.
        super.setPriorityClass(priorityClass);
    } // setPriorityClass

} // ServiceRequest
