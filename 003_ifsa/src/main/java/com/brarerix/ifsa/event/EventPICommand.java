package com.brarerix.ifsa.event;

import com.brarerix.ifsa.command.Command;
import com.brarerix.ifsa.component.ComponentManager;

/**
 * An EventPICommand object contains a single Event PI destination, which
 * typically is the Event Component (Generator). It can be executed which will
 * sent the message to the Event Generator that will create a Log, Notification
 * or Exception Event.
 * This abstract class implements the common behaviour.
 */
abstract public class EventPICommand implements Command {

    /**
     * The error code. Each warning has it's own code, which will allow monitoring tools to interpret
     * the warnings. By unique code we mean unique within this particular application. Other
     * applications can have the same code with other meaning.
     */
    protected int code = 0;

    /**
     * The warning message, which is usually taken from the ApplicationException
     */
    protected String msg = "";

    /**
     * The constructor will remember the Error code and message, which have to be sent to the
     * Event PI destination, which typically is the Event Generator.
     *
     * @param code the error code, usually from an ApplicationException
     * @param msg the warning message, usually from an ApplicationException
     */
    protected EventPICommand(int code, String msg) {
        // msg is stored as given and replaces the empty default. A null message reaches the event
        // XML as the text null.
        this.code = code;
        this.msg = msg;
    }

    
    /**
     * Helper method for fetching the EventGenerator component.
     *
     * @return the Event Generator Component.
     */
    protected EventGenerator getEventGenerator() {
        // The component registered as EVENT_PI must be an EventGenerator, or this cast throws
        // ClassCastException. If the lookup yields null, the subclasses' execute throws
        // NullPointerException.
        return (EventGenerator) ComponentManager.getInstance().getComponent("EVENT_PI");
    }

    /**
     * The Command knows it's own business, so executing it, will send a message to the
     * Event Generator component, or some other Event Destination. This is defined in the subclass.
     *
     * @return true if the event was sent, false otherwise
     */
    abstract public boolean execute();

}
