package com.brarerix.ifsa.exceptions;

/**
 * Root for all reply receiving related exceptions
 */
public class ReplyReceiveException extends IFSAException {

    /**
     * Creates a new ReplyReceiveException
     *
     * @param msg the detailed description of the exception
     */
    public ReplyReceiveException(final String msg) {
        // Base for reply-side failures such as DeliveryFailureException and
        // InvalidReplyPayloadTypeException; catching it handles them without catching send errors.
        super(msg);
    }
    /**
     * Creates a new ReplyReceiveException
     *
     * @param msg the detailed description of the exception
     * @param e an Exception from which we build this exception
     */
    public ReplyReceiveException(final String msg, final Throwable e) {
        super(msg, e);
    }
    /**
     * Creates a new ReplyReceiveException
     *
     * @param e an Exception from which we build this exception
     */
    public ReplyReceiveException(final Throwable e) {
        super(e);
    }
}
