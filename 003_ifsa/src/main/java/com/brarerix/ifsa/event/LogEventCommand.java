package com.brarerix.ifsa.event;

/**
 * Defines the execution of a Send Log Event Command. It sends a log event to
 * the Event Generator component, which is obtained via the ComponentManager.
 */
public class LogEventCommand extends EventPICommand {

    /**
     * The constructor will remember the Log code and message, which have to be sent to the
     * Event Generator.
     *
     * @param logCode a special code, to identify the log message to some monitoring tool etc. etc.
     * @param message the log message, to give some more information 
     */
    public LogEventCommand(int logCode, String message) {
        super(logCode, message);
    }

    /**
     * The Command knows it's own business, so executing it, will send a log message to the
     * Event Generator component.
     */
    public boolean execute() {
        // Returns the generator's result, which is false when the JMS send failed. The generator
        // is looked up again on every execute.
        return getEventGenerator().sendLog(code, msg);
    }
}
