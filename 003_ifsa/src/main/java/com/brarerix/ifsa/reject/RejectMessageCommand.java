package com.brarerix.ifsa.reject;

import javax.jms.Message;

/**
 * Command that performs a RejectPI on a specified JMS Message.
 */
public class RejectMessageCommand extends RejectPICommand
{
    String inputQueue;

    public RejectMessageCommand(Message msg, String reason, String comment, String inputQueue)
    {
        super(msg, reason, comment);
        this.inputQueue = inputQueue;
    }

    /**
     * Executes the reject of the message, customized for input queue.
     */
    public boolean execute()
    {
        // The Rejector's result becomes the command's success value unchanged.
        return getRejector().rejectMessage(msg, reason, comment, inputQueue);
    }
}
