package com.brarerix.ifsa.reject;

import com.brarerix.ifsa.command.Command;
import com.brarerix.ifsa.component.ComponentManager;

import javax.jms.Message;

/**
 * General Command for doing a RejectPI.
 */
public abstract class RejectPICommand implements Command
{
    protected Message msg;
    protected String reason;
    protected String comment;
    
    /**
     * Creates an instance of RejectPICommand
     */
    public RejectPICommand(Message msg, String reason, String comment)
    {
        this.msg = msg;
        this.reason = reason;
        this.comment = comment;
    }

    /**
     * @return the Rejector component
     */
    protected  Rejector getRejector()
    {
        // The Rejector is looked up by this name on every call, so a replaced component is picked
        // up. The cast fails with ClassCastException if the component is another type.
        return (Rejector) ComponentManager.getInstance().getComponent("REJECT_PI");
    }
    
    /**
     * Executes the reject of the message
     */
    abstract public boolean execute();
}
