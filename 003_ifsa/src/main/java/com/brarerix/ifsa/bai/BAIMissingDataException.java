package com.brarerix.ifsa.bai;

/**
 * A subclass of BAIDataException, so callers catching BAIDataException or BAIException also
 * receive it.
 */
public class BAIMissingDataException extends BAIDataException {

	/**
	 * Constructor for BAIMissingDataException.
	 * @param message String
	 */
	public BAIMissingDataException(String message) {
		super(message);
	}

	/**
	 * Constructor for BAIMissingDataException.
	 * @param message String
	 * @param cause Throwable
	 */
	public BAIMissingDataException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor for BAIMissingDataException.
	 * @param cause Throwable
	 */
	public BAIMissingDataException(Throwable cause) {
		super(cause);
	}

}
