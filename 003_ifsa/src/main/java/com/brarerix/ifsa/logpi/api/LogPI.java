/*
 * Single-method contract through which callers submit a LogEntry.
 */
package com.brarerix.ifsa.logpi.api;

import com.brarerix.ifsa.logpi.api.entry.LogEntry;

public interface LogPI
{
    void logEntry(LogEntry entry);
}
