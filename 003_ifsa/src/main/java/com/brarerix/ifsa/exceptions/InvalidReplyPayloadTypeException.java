package com.brarerix.ifsa.exceptions;

/**
 * Thrown when trying to use a payload in the reply that does not match
 * the configured service's PayloadType.
 */
public class InvalidReplyPayloadTypeException extends ReplyReceiveException {
    /**
     * Creates a new InvalidReplyPayloadTypeException
     *
     * @param msg the detailed description of the exception
     */
    public InvalidReplyPayloadTypeException(String msg) {
        // Extends ReplyReceiveException rather than InvalidRequestException, so a catch for
        // invalid requests does not see a mismatched reply payload.
        super(msg);

    }

    /**
     * Creates a new InvalidReplyPayloadTypeException
     *
     * @param msg the detailed description of the exception
     * @param e an Exception from which we build this exception
     */
    public InvalidReplyPayloadTypeException(final String msg, final Throwable e) {
        super(msg, e);
    }
    /**
     * Creates a new InvalidReplyPayloadTypeException
     *
     * @param e an Exception from which we build this exception
     */
    public InvalidReplyPayloadTypeException(final Throwable e) {
        super(e);
    }
}
