/*
 * Fallback reject handler returned by RejectPIFactory when no factory is set; each reject only
 * logs its arguments at debug level and reports failure.
 */
package com.brarerix.ifsa.reject;

import javax.jms.Message;

import org.apache.log4j.Logger;

class DoNothingRejectPI implements RejectPI
{
    private static final Logger LOG = Logger.getLogger(DoNothingRejectPI.class);
    
    public boolean rejectMessage(Message msg, String reason, String comment, String inputQueue)
    {
        LOG.debug("rejectMessage(" + msg + ", " + reason + ", " + comment + ", " + inputQueue + ")");
        // False tells callers the message was not rejected.
        return false;
    }

    public boolean rejectMessage(Message msg, String reason, String comment)
    {
        return rejectMessage(msg, reason, comment, "");
    }
}
