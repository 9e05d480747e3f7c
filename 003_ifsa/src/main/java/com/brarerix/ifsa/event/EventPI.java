package com.brarerix.ifsa.event;

/**
 * EventPI is used to send Log, Exception and Notification events and uses for
 * that Event PI or some other means
 * It is a general implementation of an Event logger.<br><br>
 * Note: Don't use this directly but obtain it via the facade: EventPIFactory
 */
public interface EventPI {

	/**
	 * Sends an exception event to the Event PI.
	 * 
	 * @param errorCode the error code, usually from an ApplicationException
	 * @param message the warning message, usually from an ApplicationException
	 */
	public void sendExceptionEvent(int errorCode, String message);
	
	/**
	 * Sends a log event to the Event PI.
	 * 
	 * @param logCode the log code
	 * @param message the log message
	 */
	public void sendLogEvent(int logCode, String message);
	
	/**
	 * Sends a notification event to the Event PI.
	 * 
	 * @param notificationCode the notification code
	 * @param message the notification message
	 */
	public void sendNotificationEvent(int notificationCode, String message);	
}
