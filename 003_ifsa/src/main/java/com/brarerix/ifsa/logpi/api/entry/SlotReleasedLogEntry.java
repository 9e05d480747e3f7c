/*
 * Inactivity entry of kind SSR, holding only a service name, which InactivityLogEntry writes.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class SlotReleasedLogEntry extends InactivityLogEntry implements SLMLogEntry
{

    private static final String KIND = "SSR";

    protected String getKind()
    {
        return KIND;
    }

    public SlotReleasedLogEntry(String serviceName)
    {
        super(serviceName);
    }

}
