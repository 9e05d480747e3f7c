package com.brarerix.ifsa.exceptions;

/**
 * Thrown when compression is used, but either:<br>
 *        1) it is not implemented in the IFSA API
 *        or 2) it failed during receiving
 */
public class CompressionNotSupportedException extends InvalidRequestException {

    /**
     * Creates a new CompressionNotSupportedException
     *
     * @param msg indicates the reason for this exception
     */
    public CompressionNotSupportedException(String msg) {
        // A subtype of InvalidRequestException, so a handler for invalid requests also catches
        // compression failures, including those raised while receiving.
        super(msg);
    }
    /**
     * Creates a new CompressionNotSupportedException
     *
     * @param msg indicates the reason for this exception
     * @param e an Exception from which we build this exception
     */
    public CompressionNotSupportedException(final String msg, final Throwable e) {
        super(msg, e);
    }
    /**
     * Creates a new CompressionNotSupportedException
     *
     * @param e an Exception from which we build this exception
     */
    public CompressionNotSupportedException(final Throwable e) {
        super(e);
    }

}
