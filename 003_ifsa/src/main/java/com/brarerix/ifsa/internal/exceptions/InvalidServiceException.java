/*
 * An IFSAException subtype that adds no state or behavior; its constructors pass a message, a
 * cause, or both unchanged to the superclass.
 */
package com.brarerix.ifsa.internal.exceptions;

import com.brarerix.ifsa.exceptions.IFSAException;

public class InvalidServiceException extends IFSAException {

	public InvalidServiceException(String msg) {
		super(msg);
	}

	public InvalidServiceException(String msg, Throwable exception) {
		super(msg, exception);
	}

	public InvalidServiceException(Throwable exception) {
		super(exception);
	}
}
