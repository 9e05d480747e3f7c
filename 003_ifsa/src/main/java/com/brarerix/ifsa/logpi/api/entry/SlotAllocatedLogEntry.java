/*
 * Inactivity entry of kind SSA, holding only a service name, which InactivityLogEntry writes.
 */
package com.brarerix.ifsa.logpi.api.entry;

public class SlotAllocatedLogEntry extends InactivityLogEntry implements SLMLogEntry
{

    private static final String KIND = "SSA";

    protected String getKind()
    {
        return KIND;
    }

    public SlotAllocatedLogEntry(String serviceName)
    {
        super(serviceName);
    }

}
