/*
 * Declares the event catalogue as static EventMessage instances. Each one pairs a type tag from
 * the nested Type class with a three-digit code string. The groups are top-level, Requestor and
 * Provider. Codes are not unique across types or groups. For example, "502" is a NOTIFICATION, a
 * Requestor LOGGING event and a top-level EXCEPTION. So an event is identified by the field it is
 * held in, not by its code.
 */
package com.brarerix.ifsa;

import org.apache.log4j.Logger;

/**
 * This class holds definitions of all event types and codes that
 * are used in application's processes.
 *
 * Event types and codes are described as objects of the internal
 * EventMessage class, and are grouped into nested classes according to the
 * context: Requestor, Provider, etc.
 */

class EventConstants {

  private final static Logger LOG = Logger.getLogger(EventConstants.class);

  /**
   * General log events
   */
  static EventMessage
    OPEN = new EventMessage(Type.LOGGING, "001"),
      CLOSE = new EventMessage(Type.LOGGING, "002");

  /**
   * "508" here is the same type and code as REJECT_MESSAGE_NOT_IFSA below.
   */
  static EventMessage
    NOT_IFSA_COMPLIANT = new EventMessage(Type.EXCEPTION, "508"),
    MESSAGE_TOO_BIG_FOR_SYSTEM = new EventMessage(Type.EXCEPTION, "514");

  /**
   * These are the type tags stored in EventMessage.type. EventPIJMS also uses them to build events
   * at run time.
   */
  static class Type {
    static String
      LOGGING = "LOG",
        NOTIFICATION = "NOT",
          EXCEPTION = "EXP";
  }

  static EventMessage REDELIVERED_MESSAGE = new EventMessage(Type.NOTIFICATION, "502");

  /**
   * Requestor events reuse codes that also appear at top level, for example "502" and "517".
   */
  static class Requestor {
    static EventMessage MESSAGE_TOO_BIG_FOR_DEFINITION = new EventMessage(Type.LOGGING, "502");

    static EventMessage SERVICE_NOT_AUTHORISED = new EventMessage(Type.EXCEPTION, "513");

    static EventMessage REPORT_MESSAGE_RECEIVED = new EventMessage(Type.EXCEPTION, "517");
  }

  /**
   * Provider.NOT_AUTHORISED has the same type and code, EXCEPTION "511", as
   * REJECT_MESSAGE_SERVICE_QOS_WRONG.
   */
  static class Provider {
    static EventMessage READY_TO_RECEIVE = new EventMessage(Type.LOGGING, "501");

    static EventMessage CHANGE_ACK_MODE = new EventMessage(Type.NOTIFICATION, "653");

    static EventMessage RECEIVE_FAILED = new EventMessage(Type.EXCEPTION, "655");

    static EventMessage NOT_AUTHORISED = new EventMessage(Type.EXCEPTION, "511");

    static EventMessage UNABLE_SEND_REPLY = new EventMessage(Type.EXCEPTION, "515");

    static EventMessage SERVICE_PROVIDED = new EventMessage(Type.LOGGING, "656");
  }

  static EventMessage CAN_NOT_CONNECT_BAI = new EventMessage(Type.EXCEPTION, "502");

  static EventMessage UNABLE_TO_RETRIEVE_APPLICATION_PROFILE =  new EventMessage(Type.EXCEPTION, "503");

  static EventMessage UNABLE_TO_RETRIEVE_SERVICE_PROFILE =  new EventMessage(Type.EXCEPTION, "504");

  static EventMessage UNABLE_TO_OPEN_PROVIDER_QUEUE = new EventMessage(Type.EXCEPTION, "505");

  static EventMessage UNABLE_TO_CREATE_REPLY_QUEUE = new EventMessage(Type.EXCEPTION, "506");

  static EventMessage REJECT_FAILED = new EventMessage(Type.EXCEPTION, "507");

  /**
   * Codes 508 to 511 are the reject reasons for an incoming message.
   */
  static EventMessage
    REJECT_MESSAGE_NOT_IFSA = new EventMessage(Type.EXCEPTION, "508"),
      REJECT_MESSAGE_POISON = new EventMessage(Type.EXCEPTION, "509"),
        REJECT_MESSAGE_SERVICE_NOT_PROVIDED = new EventMessage(Type.EXCEPTION, "510"),
          REJECT_MESSAGE_SERVICE_QOS_WRONG = new EventMessage(Type.EXCEPTION, "511");

  static EventMessage FAILED_TO_OPEN_REQUEST_QUEUE = new EventMessage(Type.EXCEPTION, "512");

  static EventMessage LOCAL_CAPACITY_OVERFLOW = new EventMessage(Type.EXCEPTION, "516");

  static EventMessage MESSAGE_COMPRESSION_ERROR = new EventMessage(Type.EXCEPTION, "518");

  /**
   * GENERIC_EXCEPTION uses code "654", which lies between Provider's "653" and "655".
   */
  static EventMessage GENERIC_EXCEPTION = new EventMessage(Type.EXCEPTION, "654");


}
