package com.brarerix.ifsa.bai;

import com.brarerix.ifsa.utils.exception.ChainedException;

/**
 * Base checked exception of this package. Each constructor passes its arguments straight to
 * ChainedException.
 */
public class BAIException extends ChainedException {

	/**
	 * Constructor for BAIException.
	 * @param message String
	 */
	public BAIException(String message) {
		super(message);
	}

	/**
	 * Constructor for BAIException.
	 * @param message String
	 * @param cause Throwable
	 */
	public BAIException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor for BAIException.
	 * @param cause Throwable
	 */
	public BAIException(Throwable cause) {
		super(cause);
	}	

}
