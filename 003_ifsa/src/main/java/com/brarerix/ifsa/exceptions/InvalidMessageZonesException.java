package com.brarerix.ifsa.exceptions;

/**
 * Thrown when trying to use either a predefined message zone for which
 * values can not be set, or when trying to use
 * an undefined user zone (in case the zone limit is set).
 */
public class InvalidMessageZonesException extends InvalidRequestException {

    /**
     * Creates a new InvalidMessageZonesException
     *
     * @param msg the detailed description of the exception
     */
    public InvalidMessageZonesException(String msg) {
        // Sits under InvalidRequestException, so one handler for invalid requests also catches
        // zone misuse, whether of a fixed zone or an undefined user zone.
        super(msg);
    }
    /**
     * Creates a new InvalidMessageZonesException
     *
     * @param msg the detailed description of the exception
     * @param e an Exception from which we build this exception
     */
    public InvalidMessageZonesException(final String msg, final Throwable e) {
        super(msg, e);
    }
    /**
     * Creates a new InvalidMessageZonesException
     *
     * @param e an Exception from which we build this exception
     */
    public InvalidMessageZonesException(final Throwable e) {
        super(e);
    }
}
