/*
 * Package-private EventPI whose three send methods only write their code and message to the debug
 * log. Nothing is forwarded, so with debug off the events disappear.
 */
package com.brarerix.ifsa.event;

import org.apache.log4j.Logger;

/**
 *
 *         lightweight dummy EventPI implementation
 */
class DoNothingEventPI implements EventPI {

    private static final Logger LOG = Logger.getLogger(DoNothingEventPI.class);

    public void sendExceptionEvent(int exceptionCode, String exceptionMessage) {
        // The message string is concatenated before the debug call, even when debug is off.
        LOG.debug("sendExceptionEvent(" + exceptionCode + ", " + exceptionMessage + ")");
    }

    public void sendLogEvent(int logCode, String logMessage) {
        LOG.debug("sendLogEvent(" + logCode + ", " + logMessage + ")");
    }

    public void sendNotificationEvent(int notificationCode, String notificationMessage) {
        LOG.debug("sendNotificationEvent(" + notificationCode + ", " + notificationMessage + ")");
    }

}
