package com.brarerix.ifsa.exceptions;

/**
 * Raised when a connection to the IFSA bus cannot be made or is not authorised.
 */
public class ConnectionException extends IFSAException {

	public ConnectionException(final String msg) {
		super(msg);
	}

	public ConnectionException(final Throwable e) {
		super(e);
	}
}
