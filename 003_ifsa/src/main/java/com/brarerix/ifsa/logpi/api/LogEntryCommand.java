/*
 * Command that passes one stored entry to the component registered under "LOG_PI", cast to
 * LogPIEngine, when it is executed.
 */
package com.brarerix.ifsa.logpi.api;

import com.brarerix.ifsa.command.Command;
import com.brarerix.ifsa.component.ComponentManager;
import com.brarerix.ifsa.logpi.LogPIEngine;
import com.brarerix.ifsa.logpi.LogPIException;
import com.brarerix.ifsa.logpi.api.entry.LogEntry;

import org.apache.log4j.Logger;

public class LogEntryCommand implements Command {


    private final static Logger LOG = Logger.getLogger(LogEntryCommand.class);
	private LogEntry entry;


	public LogEntryCommand(LogEntry logEntry) {
		entry = logEntry;
	}

	/*(non-Javadoc)
	 * @see com.brarerix.ifsa.command.Command#execute()
	 */
	public boolean execute() {

        LogPIEngine logComponent =
            (LogPIEngine) ComponentManager.getInstance().getComponent("LOG_PI");
        boolean result = false;
		// A LogPIException is logged as a warning and not rethrown, so execute returns false in
		// that case instead of failing the caller.
		try {
			result = logComponent.logEntry(entry);
		} catch (LogPIException e) {
            LOG.warn("logEntry method failed", e);
		}
        return result;
	}

}
