/*
 * EventPI that turns each event into a command object and hands it to whatever
 * ExecutorFactory.getExecutor() returns at that moment. With no executor factory registered,
 * events therefore only reach the debug log. Exception and log events go through
 * executeTxNotSupported and notifications through executeTxSupports; the boolean result is
 * dropped.
 */
package com.brarerix.ifsa.event;

import com.brarerix.ifsa.command.Command;
import com.brarerix.ifsa.command.ExecutorFactory;

/**
 *
 *         EventPI implementation for the Command Executor
 */
public class CommandExecutorEventPIFactory extends EventPIFactory {

    private EventPI eventPI;

    protected EventPI getEventPIInstance() {

        // Created on the first request and reused for every later call on this factory.
        if (eventPI == null) {
            eventPI = new EventPICommandExecutor();
        }
        return eventPI;
    }

    private class EventPICommandExecutor implements EventPI {

        public void sendExceptionEvent(int exceptionCode, String exceptionMessage) {
            Command command = new ExceptionEventCommand(exceptionCode, exceptionMessage);
            ExecutorFactory.getExecutor().executeTxNotSupported(command);
        }

        public void sendLogEvent(int logCode, String logMessage) {
            Command command = new LogEventCommand(logCode, logMessage);
            ExecutorFactory.getExecutor().executeTxNotSupported(command);
        }

        public void sendNotificationEvent(int notificationCode, String notificationMessage) {
            Command command = new NotificationEventCommand(notificationCode, notificationMessage);
            ExecutorFactory.getExecutor().executeTxSupports(command);
        }

    }

}
