package com.brarerix.ifsa.exceptions;

/**
 * Thrown when starting the configured service (the service name parameter is not correct),
 * or thrown when sending a request to a non configured service.
 */
public class InvalidServiceNameException extends InvalidRequestException {
    /**
     * Creates a new InvalidServiceNameException
     *
     * @param msg the detailed description of the exception
     */
    public InvalidServiceNameException(String msg) {
        // Covers two cases, a wrong name at service start and a send to an unconfigured service;
        // only the message text tells them apart.
        super(msg);

    }

    /**
     * Creates a new InvalidServiceNameException
     *
     * @param msg the detailed description of the exception
     * @param e an Exception from which we build this exception
     */
    public InvalidServiceNameException(final String msg, final Throwable e) {
        super(msg, e);
    }
    /**
     * Creates a new InvalidServiceNameException
     *
     * @param e an Exception from which we build this exception
     */
    public InvalidServiceNameException(final Throwable e) {
        super(e);
    }
}
