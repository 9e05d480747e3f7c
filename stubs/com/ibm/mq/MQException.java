// Stand-in for IBM MQ (not the real product): the MQ error with its completion and reason code.
// The JMS layer of the stand-in links it to the JMSException it throws (setLinkedException and
// initCause), e.g. reason 2053 (MQRC_Q_FULL) when a send finds the queue at its maximum depth.
package com.ibm.mq;

public class MQException extends Exception {

    /** The queue already holds its maximum number of messages. */
    public static final int MQRC_Q_FULL = 2053;

    /** 1 = warning, 2 = failed. */
    public int completionCode;
    public int reasonCode;

    public MQException(int completionCode, int reasonCode, Object source) {
        super("MQJE001: Completion Code '" + completionCode + "', Reason '" + reasonCode + "'."
                + (source == null ? "" : " (" + source + ")"));
        this.completionCode = completionCode;
        this.reasonCode = reasonCode;
    }
}
