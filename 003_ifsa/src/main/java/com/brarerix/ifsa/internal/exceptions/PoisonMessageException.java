/*
 * An IFSAException subtype with no fields of its own; each of its three constructors forwards a
 * message, a cause, or both directly to the superclass.
 */
package com.brarerix.ifsa.internal.exceptions;

import com.brarerix.ifsa.exceptions.IFSAException;

public class PoisonMessageException extends IFSAException {

	public PoisonMessageException(String msg) {
		super(msg);
	}

	public PoisonMessageException(String msg, Throwable exception) {
		super(msg, exception);
	}

	public PoisonMessageException(Throwable exception) {
		super(exception);
	}
}
