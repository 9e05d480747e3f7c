/*
 * Signals connection failures as a BAIException subtype, passing a message, a cause, or both to
 * the parent constructors.
 */
package com.brarerix.ifsa.bai;

public class BAIConnectionException extends BAIException
{
	public BAIConnectionException(String message)
	{
		super(message);
	}

	public BAIConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public BAIConnectionException(Throwable cause)
	{
		super(cause);
	}
}
