package com.brarerix.ifsa.exceptions;

/**
 * Raised by a service implementation when it cannot process a request.
 */
public class ServiceException extends IFSAException {

	public ServiceException(final String msg) {
		super(msg);
	}
}
