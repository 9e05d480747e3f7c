package com.brarerix.ifsa.exceptions;

/**
 * Thrown upon a send capacity overflow. When the sending capacity
 * is reached on a session, one must commit or roll-back the current
 * messages before being able to send new messages. Please note capacity overflow is session based,
 * If multiple sessions are available, we can simultaneously send messages
 * up to the capacity defined for each session
 */
public class CapacityOverflowException extends RequestSendException {
    /**
     * Creates a new CapacityOverflowException
     *
     * @param msg the detailed description of the exception
     */
    public CapacityOverflowException(final String msg) {
        // Extends RequestSendException, so a handler for send failures catches this too; the
        // session must commit or roll back before it can send again.
        super(msg);
    }
    /**
     * Creates a new CapacityOverflowException
     *
     * @param msg the detailed description of the exception
     * @param e an Exception from which we build this exception
     */
    public CapacityOverflowException(final String msg, final Throwable e) {
        // The cause is passed up through RequestSendException to IFSAException, so it stays
        // reachable from the chained exception.
        super(msg, e);
    }
    /**
     * Creates a new CapacityOverflowException
     *
     * @param e an Exception from which we build this exception
     */
    public CapacityOverflowException(final Throwable e) {
        super(e);
    }

}
