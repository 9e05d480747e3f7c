package com.brarerix.ifsa.event;

/**
 * Defines the execution of a Send Exception Event Command. It sends an exception event to
 * the Event Generator component, which is obtained via the ComponentManager.
 */
public class ExceptionEventCommand extends EventPICommand {

    /**
     * The constructor will remember the Error code and message, which have to be sent to the
     * Event Generator.
     *
     * @param errorCode the error code, usually from an ApplicationException
     * @param message the warning message, usually from an ApplicationException
     */
    public ExceptionEventCommand(int errorCode, String message) {
        super(errorCode, message);
    }

    /**
     * The Command knows it's own business, so executing it, will send an exception event to the
     * Event Generator component.
     */
    public boolean execute() {
        // Returns the generator's result, which is false when the JMS send failed. The generator
        // is looked up again on every execute.
        return getEventGenerator().sendException(code, msg);
    }
}
