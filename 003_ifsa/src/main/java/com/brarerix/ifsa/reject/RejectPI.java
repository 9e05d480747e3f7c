package com.brarerix.ifsa.reject;

import javax.jms.Message;

/**
 * This interface describes the Reject Problem Interface, to put
 * a message in an error queue, with a reason field.
 */
public interface RejectPI
{
    /**
     * The shown implementations delegate this form to the four-argument one with an empty input
     * queue.
     */
    public boolean rejectMessage(Message msg, String reason, String comment);
    
    public boolean rejectMessage(Message msg, String reason, String comment, String inputQueue);
}
