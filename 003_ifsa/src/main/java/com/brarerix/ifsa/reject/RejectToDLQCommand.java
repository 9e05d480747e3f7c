package com.brarerix.ifsa.reject;

import javax.jms.Message;

/**
 * Command that puts a specified JMS Message on the dead letter queue.
 */
public class RejectToDLQCommand extends RejectPICommand
{
    public RejectToDLQCommand(Message msg, String reason, String comment)
    {
        super(msg, reason, comment);
    }

    /**
     * Executes the reject of the message
     */
    public boolean execute()
    {
        getRejector().rejectToDeadLetterQ(msg);
        // Always reports success. Only an exception from rejectToDeadLetterQ keeps the caller from
        // seeing true.
        return true;
    }
}
