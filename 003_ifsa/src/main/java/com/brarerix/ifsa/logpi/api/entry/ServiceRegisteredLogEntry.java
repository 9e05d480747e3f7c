/*
 * Inactivity entry of kind SR. Everything it writes besides the kind comes from
 * InactivityLogEntry.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class ServiceRegisteredLogEntry extends InactivityLogEntry implements SLMLogEntry
{

    private static final String KIND = "SR";

    protected String getKind()
    {
        return KIND;
    }

    public ServiceRegisteredLogEntry(String serviceName)
    {
        super(serviceName);
    }

}
