package com.brarerix.ifsa.exceptions;

/**
 * Raised when a request does not pass validation.
 */
public class InvalidRequestException extends RequestSendException {

	public InvalidRequestException(final String msg) {
		super(msg);
	}

	public InvalidRequestException(final String msg, final Throwable e) {
		super(msg, e);
	}

	public InvalidRequestException(final Throwable e) {
		super(e);
	}
}
