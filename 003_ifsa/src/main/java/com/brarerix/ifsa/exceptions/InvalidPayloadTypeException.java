package com.brarerix.ifsa.exceptions;

/**
 * Thrown when trying to use a PayloadType that is either invalid,
 * or does not match the configured service's PayloadType.
 */
public class InvalidPayloadTypeException extends InvalidRequestException {

    /**
     * Creates a new InvalidPayloadTypeException
     *
     * @param msg the detailed description of the exception
     */
    public InvalidPayloadTypeException(String msg) {
        // Request-side counterpart of InvalidReplyPayloadTypeException; this one extends
        // InvalidRequestException and the reply one extends ReplyReceiveException, so they are
        // caught in different places.
        super(msg);
    }

    /**
     * Creates a new InvalidPayloadTypeException
     *
     * @param msg the detailed description of the exception
     * @param e an Exception from which we build this exception
     */
    public InvalidPayloadTypeException(final String msg, final Throwable e) {
        super(msg, e);
    }
    /**
     * Creates a new InvalidPayloadTypeException
     *
     * @param e an Exception from which we build this exception
     */
    public InvalidPayloadTypeException(final Throwable e) {
        super(e);
    }
}
