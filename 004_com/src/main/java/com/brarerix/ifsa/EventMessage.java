/*
 * Holds one event's type tag and code. Both fields are package-private and read directly, and each
 * construction logs at info level.
 */
package com.brarerix.ifsa;

import org.apache.log4j.Logger;

class EventMessage {

  private final static Logger LOG = Logger.getLogger(EventMessage.class);

  String type;
  String code;

  EventMessage (String type, String code) {
    if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> EventMessage(").append(type).append(", ").append(code).append(")").toString());
    this.code = code;
    this.type = type;
    if (LOG.isInfoEnabled()) LOG.info("<< EventMessage");
  }
}
