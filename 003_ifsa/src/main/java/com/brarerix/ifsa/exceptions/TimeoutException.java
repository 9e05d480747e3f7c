package com.brarerix.ifsa.exceptions;

/**
 * Raised when no reply came for a request within its timeout.
 */
public class TimeoutException extends ReplyReceiveException {

	public TimeoutException(final String messageId, final long sendTime) {
		super("No reply received in time for request " + messageId + " sent at " + new java.util.Date(sendTime));
	}
}
