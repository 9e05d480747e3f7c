package com.brarerix.ifsa.logpi.api.entry;

/**
 * All SLM log entry types implement this interface.
 */
public interface SLMLogEntry extends LogEntry
{
}
