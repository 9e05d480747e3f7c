package com.brarerix.ifsa.logpi;

/**
 * Raised when a log entry cannot be written to its store.
 */
public class LogPIException extends Exception {

	public LogPIException(final String msg, final Throwable e) {
		super(msg, e);
	}
}
