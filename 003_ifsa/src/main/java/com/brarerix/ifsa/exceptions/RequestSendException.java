package com.brarerix.ifsa.exceptions;

/**
 * Root for all request sending related exceptions
 * 
 */
public class RequestSendException extends IFSAException {
    /**
     * Creates a new RequestSendException
     *
     * @param msg the detailed description of the exception
     */
    public RequestSendException(final String msg) {
        // Base for send-side failures such as CapacityOverflowException; it shares IFSAException
        // with the reply side but not ReplyReceiveException.
        super(msg);
    }
    /**
     * Creates a new RequestSendException
     *
     * @param msg the detailed description of the exception
     * @param e an Exception from which we build this exception
     */
    public RequestSendException(final String msg, final Throwable e) {
        super(msg, e);
    }
    /**
     * Creates a new RequestSendException
     *
     * @param e an Exception from which we build this exception
     */
    public RequestSendException(final Throwable e) {
        super(e);
    }

}
