/*
 * Supplies a LogPI that wraps each entry in a LogEntryCommand and hands it to the ExecutorFactory
 * executor through executeTxNotSupported, instead of logging directly.
 */
package com.brarerix.ifsa.logpi.api;

import com.brarerix.ifsa.command.Command;
import com.brarerix.ifsa.command.ExecutorFactory;
import com.brarerix.ifsa.logpi.api.entry.LogEntry;

public class CommandExecutorLogPIFactory extends LogPIFactory
{

    private LogPI logPI;

    protected LogPI getLogPIInstance()
    {
        // Created on the first call and reused by later calls.
        if (logPI == null)
        {
            logPI = new LogPICommandExecutor();
        }
        return logPI;
    }

    private class LogPICommandExecutor implements LogPI
    {

        LogPICommandExecutor()
        {
        }

        public void logEntry(LogEntry entry)
        {
            Command command = new LogEntryCommand(entry);
            ExecutorFactory.getExecutor().executeTxNotSupported(command);
        }

    }

}
