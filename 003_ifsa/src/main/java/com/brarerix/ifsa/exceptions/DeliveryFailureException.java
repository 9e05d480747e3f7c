package com.brarerix.ifsa.exceptions;

/**
 * Thrown when delivery of a message fails according to a delivery failure
 * report.
 * 
 */
public class DeliveryFailureException extends ReplyReceiveException {

	/**
	 * the failure reason
	 */
	private int reason;

	/**
	 * contains the ID of the message for which the failure advice was received
	 */
	private String messageId;

	/**
	 * Creates a new DeliveryFailureException
	 * 
	 * @param msg the detailed description of the exception
	 */
	public DeliveryFailureException(final String msg) {
		super(msg);
	}
	/**
	 * Creates a new DeliveryFailureException
	 * 
	 * @param msg the detailed description of the exception
	 * @param e an Exception from which we build this exception
	 */
	public DeliveryFailureException(final String msg, final Throwable e) {
		super(msg, e);
	}
	/**
	 * Creates a new DeliveryFailureException
	 * 
	 * @param e an Exception from which we build this exception
	 */
	public DeliveryFailureException(final Throwable e) {
		super(e);
	}

	/**
	 * Creates a new DeliveryFailureException
	 * 
	 * @param messageId the message id
	 * @param reason the reason code
	 */
	public DeliveryFailureException(final String messageId, final int reason) {
		// Example: messageId "M1" and reason 7 give "DeliveryFailure for message M1 reason: 7"; a
		// null messageId appears as "null" in the text.
		super(new StringBuffer("DeliveryFailure for message ").
				append(messageId).
				append(" reason: ").
				append(reason).
				toString()
		);
		this.reason = reason;
		this.messageId = messageId;
	}
	
	/**
	 * Returns the delivery failure code.
	 * 
	 * @return the failure reason code
	 */
	public int getReason() {
		// Zero whenever the exception was built by a constructor other than the (messageId,
		// reason) one, since the field then keeps its default.
		return reason;
	}

}
