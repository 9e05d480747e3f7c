package com.brarerix.ifsa.api;

import com.brarerix.ifsa.utils.collection.CaseInsensitiveMap;

import java.util.Collections;
import java.util.Map;

/**
 * ServiceObject is the base class for all other objects that are used in the
 * interaction between the client in the IFSA.
 * <br/>A ServiceObject represents a request or reply to a request.
 * <br/>A ServiceObject contains a busines message and zero or more
 * user defined zones (UDZ). The user defined zones are key-value pairs
 * which may be used to extend or link the business message.
 */
public abstract class ServiceObject implements java.io.Serializable {

    //*********************************************************************************************
    // Class attributes
    //*********************************************************************************************

    /**
     * The business message of the service object.
     * @serial (a persistent attribute)
     */
    private BusinessMessage businessMessage;

    /**
     * Every object starts with an empty map, so the single-argument constructors give no zones
     * rather than a null map.
     */
    private Map udzs = new CaseInsensitiveMap();
    private byte fContext[];
    /**
     * Null until setReference is called; protected so subclasses can read it directly.
     */
    protected String messageReference = null;
    /**
     * Because of this default, hasPriorityClass is true unless null is passed to setPriorityClass.
     */
    private PriorityClass priorityClass = PriorityClass.DEFAULT;
    private String bifName;
    /**
     * 0 until setBifLoggingType is called; this class gives the value no meaning.
     */
    private int bifLoggingType;
    private byte[] btc;

    /**
     * Protected so ServiceRequest can read extended parameters from it directly.
     */
    protected ServiceURI serviceURI;

    private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ServiceObject.class);
    //*********************************************************************************************
    // Construction
    //*********************************************************************************************

    /**
     * Constructor for ServiceObject class without business message.
     */
    protected ServiceObject() {
    } // ServiceObject

    /**
     * Constructor for ServiceObject class with <code>BusinessMessage</code>
     * object and user defined zones as parameter.
     *
     * @param businessMessage
     *            contains the message payload of the servicerequest. This
     *            message may also be a reference pointing to the contents of
     *            the message area.
     * @param zones
     *            a map with user defined zones to extend or link the
     *            requests.
     */
    protected ServiceObject(BusinessMessage businessMessage, Map zones) {
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> ServiceObject(").append(businessMessage).append(", ").append(zones).append(")").toString());
        }

        this.businessMessage = businessMessage;
        // Entries are added to this object's own map, and the caller's map object is not kept.
        // Subclass null checks on zones run only after this line.
        udzs.putAll(zones);

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< ServiceObject");
        }
    } // ServiceObject

    /**
     * Constructor for ServiceObject with only business message as a
     * parameter. The request object will be created without any user defined
     * zones.
     *
     * @param businessMessage
     *            contains the message payload of the servicerequest. This
     *            message may also be a reference pointing to the contents of
     *            the message area.
     */
    protected ServiceObject(BusinessMessage businessMessage) {
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> ServiceObject(").append(businessMessage).append(")").toString());
        }

        this.businessMessage = businessMessage;

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< ServiceObject");
        }
    } // ServiceObject


    // ******************************************************************************************
    // Public methods
    // ******************************************************************************************

    public Map getAllUserDefinedZones() {
        // A read-only view: callers cannot change zones through it, but it reflects later set and
        // remove calls. A view taken before setUserDefinedZones keeps showing the replaced map.
        return Collections.unmodifiableMap(udzs);
    }

    /**
     * Get the business message from the request.
     * @return the message.
     */
    public BusinessMessage getBusinessMessage() {
        return businessMessage;
    } // getBusinessMessage

    /**
     * Get one User Defined Zone with a specific name.
     * <br/>User Defined Zones can be used to extend the payload with data elements.
     *
     * @param name
     *            the name of the UDZ.
     *
     * @return the value of the User defined zone as object.
     */
    public Object getUserDefinedZone(Object name) {
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> getUserDefinedZone(").append(name).append(")").toString());
        }

        Object result = udzs.get(name);

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append("<<< getUserDefinedZone: return ").append(result).toString());
        }

        return result;
    } // getUserDefinedZone

    /**
     * Remove the requested User Defined Zone from the list.
     * @param name the name of the UDZ to remove.
     */
    public void removeUserDefinedZone(Object name) {
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> removeUserDefinedZone(").append(name).append(")").toString());
        }

        udzs.remove(name);

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< removeUserDefinedZone");
        }
    } // removeUserDefinedZone

    /**
     * Sets the business message of the ServiceObject.
     * @param businessMessage the business message.
     */
    protected void setBusinessMessage(BusinessMessage businessMessage) {
        this.businessMessage = businessMessage;
    } // setBusinessMessage

    /**
     * Sets the value of a user defined zone. This allows
     * the zone to be retrieved from the ServiceObject by name.
     *
     * @param name   the name of the UDZ.
     * @param value  the value of the UDZ.
     */

    public void setUserDefinedZone(Object name, Object value) {
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> setUserDefinedZone(")
                    .append(name)
                    .append(", ")
                    .append(value)
                    .append(")")
                    .toString());
        }

        udzs.put(name, value);

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< setUserDefinedZone");
        }

    } // setUserDefinedZone

    /**
     * getContext
     * @return context
     */
    public byte[] getContext() {
        // The stored array itself is returned, so caller changes are shared with this object.
        return fContext;
    } // getContext

    /**
     * Get the reference of the request. The reference contains the application
     * defined reference value supplied by the originating application or
     * a system generated reference.
     *
     * @return the reference assigned to the request.
     */
    public String getReference() {
        return messageReference;
    } // getReference

    /**
     * setContext
     * @param context
     *            context
     */
    protected void setContext(byte context[]) {
        this.fContext = context;
    } // setContext

    /**
     *
     * Set user defined zones in the ServiceObject from the user defined zone list.
     * @param udz the list of user defined zones.
     */
    protected void setUserDefinedZones(Map udz) {
        // Replaces the map object instead of refilling it, so views handed out earlier by
        // getAllUserDefinedZones no longer follow this object's zones.
        this.udzs = new CaseInsensitiveMap(udz);
    } // setUserDefinedZones

    /**
     * Set the reference of the request. The reference is used to link a request
     * object to an originating application.
     *
     * @param messageReference
     *            defines the reference to be set in the current request.
     */
    public void setReference(String messageReference) {
        this.messageReference = messageReference;
    } // setReference

    /**
     * Returs the priority class of the request.
     *
     * @return the priority class.
     */
    public PriorityClass getPriorityClass() {
        return priorityClass;
    } // getPriorityClass

    /**
     * setPriorityClass
     * @param priorityClass
     */
    protected void setPriorityClass(PriorityClass priorityClass) {
        this.priorityClass = priorityClass;
    } // setPriorityClass

    /**
     * hasPriorityClass
     * @return boolean
     */
    public boolean hasPriorityClass() {
        // True for the initial PriorityClass.DEFAULT; false only after null has been set
        // explicitly.
        if (priorityClass != null) {
            return true;
        } else {
            return false;
        }
    } // hasPriorityClass

    /**
     * Specifies the BusinessInformationFlow the request belongs to.
     * @param bifName
     *            BIF name to be set in the servicerequest.
     */
    public void setBusinessInformationFlow(String bifName) {
        this.bifName = bifName;
    } // setBusinessInformationFlow

    public int getBifLoggingType() {
        return bifLoggingType;
    }

    /**
     * Specifies if the contents of the request shall be stored in the BIF logging.
     *
     * @param bifLoggingType
     *            if the request shall be stored by BIF logging.
     */
    public void setBifLoggingType(int bifLoggingType) {
        this.bifLoggingType = bifLoggingType;
    } // setBifLoggingType

    /**
     * Returns the name of the Business Information Flow.
     *
     * @return the BIF name.
     */
    public String getBusinessInformationFlow() {
        return bifName;
    } // getBifName

    /**
     * Returns the BusinessTransactionContext (BTC.)
     * <br/>The btc is used to join requests and replies of a series of
     * services together.
     * @return the BusinessTransactionContext (BTC) as an array of bytes.
     */
    public byte[] getBusinessTransactionContext() {
        // The same array the caller passed to the setter, so changes on either side are shared.
        return btc;
    } // getBusinessTransactionContext

    /**
     * Set the BusinessTransactionContext.
     *
     * @param btc the BusinessTransactionContext (BTC) as an array of bytes.
     */
    public void setBusinessTransactionContext(byte[] btc) {
        this.btc = btc;
    } // setBusinessTransactionContext

    /**
     * Has the request defined a business transaction context.
     *
     * @return true
     *            if the request has a business transaction context.
     */
    public boolean hasBusinessTransactionContext() {
        // A null array and an empty array both count as having no context.
        if (btc != null && btc.length > 0) {
            return true;
        } else {
            return false;
        }
    } // hasBusinessTransactionContext

    /**
     * @return the serviceURI
     */
    public ServiceURI getServiceURI() {
        return serviceURI;
    }

    /**
     * @param serviceURI the serviceURI to set
     */
    public void setServiceURI(ServiceURI serviceURI) {
        this.serviceURI = serviceURI;
    }

} // ServiceObject
