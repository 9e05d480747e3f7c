/*
 * Implements EventPI by turning each call into an EventMessage with a fixed type tag. It then
 * passes that message, the bound application name and the text to IFSAEventPI.SendLogMessage.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.event.EventPI;

public class EventPIJMS implements EventPI {

  private String applicationName = null;

  public EventPIJMS(String applicationName) {
    super();
    this.applicationName = applicationName;
  }

  /**
   * applicationCode becomes a plain decimal string, so 7 gives "7", unlike padded constants such
   * as "001".
   */
  public void sendExceptionEvent(int applicationCode, String eventMessage) {

      IFSAEventPI.SendLogMessage(applicationName,
				 eventMessage, new EventMessage(EventConstants.Type.EXCEPTION, String.valueOf(applicationCode)));

  }

  public void sendLogEvent(int applicationCode, String eventMessage) {


      IFSAEventPI.SendLogMessage(applicationName,
				 eventMessage, new EventMessage(EventConstants.Type.LOGGING, String.valueOf(applicationCode)));

  }

  public void sendNotificationEvent(int applicationCode, String eventMessage) {

      IFSAEventPI.SendLogMessage(applicationName,
				 eventMessage, new EventMessage(EventConstants.Type.NOTIFICATION, String.valueOf(applicationCode)));

  }

}
