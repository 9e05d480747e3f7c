/*
 * An IFSAException subtype adding nothing beyond its type; each constructor hands a message, a
 * cause, or both straight to the superclass.
 */
package com.brarerix.ifsa.internal.exceptions;

import com.brarerix.ifsa.exceptions.IFSAException;

public class ReplySendException extends IFSAException {

	public ReplySendException(String msg) {
		super(msg);
	}

	public ReplySendException(String msg, Throwable exception) {
		super(msg, exception);
	}

	public ReplySendException(Throwable exception) {
		super(exception);
	}
}
