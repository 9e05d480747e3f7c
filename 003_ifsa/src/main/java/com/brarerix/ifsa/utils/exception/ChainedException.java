package com.brarerix.ifsa.utils.exception;

/**
 * Root of the checked IFSA exceptions that carry the exception they were built from.
 */
public class ChainedException extends Exception {

	public ChainedException(final String msg) {
		super(msg);
	}

	public ChainedException(final String msg, final Throwable cause) {
		super(msg, cause);
	}

	public ChainedException(final Throwable cause) {
		super(cause);
	}
}
