package com.brarerix.ifsa.exceptions;

import com.brarerix.ifsa.utils.exception.ChainedException;

/**
 * Root for all API exceptions
 * 
 */
public class IFSAException extends ChainedException {
	/**
	 * Creates a new IFSAException
	 * 
	 * @param msg the detailed description of the exception
	 */
	public IFSAException(final String msg) {

		// Every exception in this package descends from here, so catching IFSAException covers
		// send and reply failures alike.
		super(msg);
	}

	/**
	 * Creates a new IFSAException
	 * 
	 * @param msg the detailed description of the exception
	 * @param e an Exception from which we build this exception
	 */
	public IFSAException(final String msg, final Throwable e) {

		super(msg, e);
	}

	/**
	 * Creates a new IFSAException
	 * 
	 * @param e an Exception from which we build this exception
	 */
	public IFSAException(final Throwable e) {

		super(e);
	}
}
