/*
 * Inactivity entry of kind SU. Everything it writes besides the kind comes from
 * InactivityLogEntry.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class ServiceUnregisteredLogEntry extends InactivityLogEntry implements SLMLogEntry
{

    private static final String KIND = "SU";

    protected String getKind()
    {
        return KIND;
    }

    public ServiceUnregisteredLogEntry(String serviceName)
    {
        super(serviceName);
    }

}
