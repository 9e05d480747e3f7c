package com.brarerix.ifsa.api;

/**
 * A reply to a request given in the IFSA by a business application is sent
 * as an object of the <code>ServiceReply</code> class to the service
 * it was requested for.
 * <br/>A reply object is created giving the received <code>ServiceRequest</code>
 * object as the first parameter. A reply message shall be added. User defined
 * zones of the requst will be added automatically. Changes can be made to the
 * set of user defined zones by adding or removing UDZ's.
 * <br/>The reply can be sent using different priority classes.
 * The reply can be correlated to the request.
 *
 * @see PriorityClass
 */
public class ServiceReply extends ServiceObject implements java.io.Serializable {

    /**
     * The correlation id of the original request.
     * @serial (a persistent attribute)
     */
    private String correlationId; // String representing the correlation ID of the original request.

    private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ServiceReply.class);
    // *********************************************************************************************
    // Construction
    // *********************************************************************************************

    /**
     * Default constructor of serviceReply object is not
     * allowed.
     */
    protected ServiceReply() {} // ServiceReply

    /**
     * Constructor for ServiceReply class with a
     * <code>ServiceRequest</code> object as parameter and a business message.
     *
     * @param serviceRequest
     *            the serviceRequest for which this reply is the reply.
     * @param businessMessage
     *            contains the message payload of the reply.
     */
    public ServiceReply(ServiceRequest serviceRequest, BusinessMessage businessMessage) {
        // Call the super class to initialize with this reply new object
        super(businessMessage);

        // super(businessMessage) must run first, so the message is stored before either argument
        // is checked. The request is checked next because copyRequestProperties dereferences it.
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> ServiceReply()");
        }

        // Check for reference to request
        if (serviceRequest == null) {
            NullPointerException e = new NullPointerException("Argument serviceRequest " +
                                                              "of ServiceReply constructor can " +
                                                              "not be null");
            LOG.warn(e.getMessage(), e);
            throw e;
        }

        // Copy required properties from request to reply
        copyRequestProperties(serviceRequest);

        // Checked only after the zones were copied, so when both arguments are null the request
        // error is the one thrown.
        if (businessMessage == null) {
            NullPointerException e = new NullPointerException("Argument businessMessage " +
                                                              "of ServiceReply constructor can " +
                                                              "not be null");
            LOG.warn(e.getMessage(), e);
            throw e;
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< ServiceReply");
        }
    } // ServiceReply

    // *********************************************************************************************
    // Private methods
    // *********************************************************************************************

    private void copyRequestProperties(ServiceRequest serviceRequest) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> copyRequestProperties()");
        }

        // Only the zones are taken from the request. Priority class, reference, context and BTC
        // keep their reply defaults.
        setUserDefinedZones(serviceRequest.getAllUserDefinedZones());

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< copyRequestProperties");
        }
    } // copyRequestProperties

    /**
     * Sets the correlation id of the reply.
     *
     * @param correlationId
     *            new correlationId represents the correlation ID of the
     *            original request
     */
    protected void setCorrelationId(String correlationId) {
        // Only subclasses or package code can set this; toString shows null until then.
        this.correlationId = correlationId;
    } // setCorrelationId

    /**
     * Get a String representation of the service reply containing the
     * correlation id.
     */
    public String toString() {
        return new StringBuffer().append("[ServiceReply: CorrelationId=")
                .append(correlationId)
                .append("]")
                .toString();
    } // toString

    /**
     * Sets the priority class for a reply. e.g: PriorityClass.URGENT or PriorityClass.NORMAL
     */
    public void setPriorityClass(PriorityClass priorityClass) {
        // Widens the protected setter so applications can choose a reply priority.
        super.setPriorityClass(priorityClass);
    } // setPriorityClass

} // ServiceReply
