/*
 * An IFSAException subtype with no extra state; each of its constructors forwards a message, a
 * cause, or both unchanged to the superclass constructor.
 */
package com.brarerix.ifsa.internal.exceptions;

import com.brarerix.ifsa.exceptions.IFSAException;

public class UnknownServiceException extends IFSAException {

	public UnknownServiceException(String msg) {
		super(msg);
	}

	public UnknownServiceException(String msg, Throwable exception) {
		super(msg, exception);
	}

	public UnknownServiceException(Throwable exception) {
		super(exception);
	}
}
