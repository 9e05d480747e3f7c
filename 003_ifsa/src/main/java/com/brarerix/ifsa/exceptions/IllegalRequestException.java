package com.brarerix.ifsa.exceptions;

/**
 * Raised when a request is not allowed, for example a service the application may not use.
 */
public class IllegalRequestException extends RequestSendException {

	public IllegalRequestException(final String msg) {
		super(msg);
	}
}
