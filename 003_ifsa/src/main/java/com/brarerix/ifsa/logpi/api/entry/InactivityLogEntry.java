/*
 * Abstract base for SLM entries whose only payload is a service name. Subclasses supply just the
 * kind code.
 */
package com.brarerix.ifsa.logpi.api.entry;

public abstract class InactivityLogEntry extends LogEntryBase implements SLMLogEntry
{
    /**
     * Value a caller may pass as the service name. Nothing in this class treats it specially.
     */
    public final static String SERVICE_NAME_WILDCARD = "*";

    private String serviceName;

    protected InactivityLogEntry(String serviceName)
    {
        super();
        this.serviceName = serviceName;
    }

    protected String attributesToXML()
    {
        StringBuilder attributes = new StringBuilder();
        attributes.append(createXMLElement(TagNames.SERVICE, serviceName));

        return attributes.toString();
    }
}
