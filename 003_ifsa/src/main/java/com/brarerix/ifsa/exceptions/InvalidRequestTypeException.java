package com.brarerix.ifsa.exceptions;

/**
 * Thrown whenever a wrong request type is used for the service.
 */
public class InvalidRequestTypeException extends InvalidRequestException {

    /**
     * Creates a new InvalidRequestTypeException
     *
     * @param msg the detailed description of the exception
     */
    public InvalidRequestTypeException(String msg) {
        // Another InvalidRequestException subtype; catch it before its parent if a wrong request
        // type needs handling apart from other invalid requests.
        super(msg);
    }

    /**
     * Creates a new InvalidRequestTypeException
     *
     * @param msg the detailed description of the exception
     * @param e an Exception from which we build this exception
     */
    public InvalidRequestTypeException(final String msg, final Throwable e) {
        super(msg, e);
    }
    /**
     * Creates a new InvalidRequestTypeException
     *
     * @param e an Exception from which we build this exception
     */
    public InvalidRequestTypeException(final Throwable e) {
        super(e);
    }

}
