/*
 * Log entry of kind BIF carrying a service name, priority, action, kind and BIFID, together with
 * string constants that callers may pass for those fields.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class BIFLogEntry extends LogEntryBase {
    public final static String TRANSACTIONAL = "T";
    public final static String CONTEXTUAL = "C";
    /**
     * Send log entry at the moment of sending the request through the MQ
     */
    public final static String SEND_REQUEST = "S";
    /**
     * Send log entry at the moment of receiving the request from the MQ
     */
    public final static String RECEIVE_REQUEST = "R";
    public final static String SEND_REPLY = "P";
    public final static String RECEIVE_REPLY = "Y";

    /**
     * Returned by getKind for the entry's kind attribute. It is separate from the instance field
     * kind, which is written as the inner kind element.
     */
    private static final String KIND = "BIF";

    protected String serviceName;
    protected int priority;
    protected String BIFID;
    protected String action;
    protected String kind;

    public BIFLogEntry(String serviceName, int priority, String action, String BIFID, String kind) {
        super();
        this.serviceName = serviceName;
        this.priority = priority;
        this.action = action;
        this.kind = kind;
        this.BIFID = BIFID;
    }

    /**
     * True only for a non-null, non-empty BIFID. attributesToXML writes the bifid element either
     * way, printing null when it is unset.
     */
    public boolean hasBIFID() {
        return (BIFID != null && BIFID.length() != 0);
    }

    /**
     * Writes service, class, kind, action and bifid in that order. The int priority goes through
     * the long overload, so priority 3 gives <class>3</class>.
     */
    protected String attributesToXML() {
        StringBuilder attributes = new StringBuilder();

        attributes.append(createXMLElement(TagNames.SERVICE, serviceName));
        attributes.append(createXMLElement(TagNames.CLASS, priority));
        attributes.append(createXMLElement(TagNames.KIND, kind));
        attributes.append(createXMLElement(TagNames.ACTION, action));
        attributes.append(createXMLElement(TagNames.BIFID, BIFID));

        return attributes.toString();
    }

    protected String getKind() {
        return BIFLogEntry.KIND;
    }

}
