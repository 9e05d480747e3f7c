package com.brarerix.ifsa.event;

/**
 * Defines the execution of a Send Notification Event Command. It sends a notification event to
 * the Event Generator component, which is obtained via the ComponentManager.
 */
public class NotificationEventCommand extends EventPICommand {

    /**
     * The constructor will remember the Notification code and message, which have to be sent to the
     * Event Generator.
     *
     * @param logCode a special code, to identify the notification to some monitoring tool etc. etc.
     * @param message the notification message, to give some more information 
     */
    public NotificationEventCommand(int logCode, String message) {
        super(logCode, message);
    }

    /**
     * The Command knows it's own business, so executing it, will send a notification message to the
     * Event Generator component.
     */
    public boolean execute() {
        // Returns the generator's result, which is false when the JMS send failed. The generator
        // is looked up again on each execute.
        return getEventGenerator().sendNotification(code, msg);
    }
}
