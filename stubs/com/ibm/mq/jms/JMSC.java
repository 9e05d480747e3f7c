// Stand-in for IBM MQ (not the real product): the IBM MQ JMS constants the callers use.
package com.ibm.mq.jms;

public interface JMSC {

    /** Transport type "client over TCP/IP" (MQQueueConnectionFactory.setTransportType). */
    int MQJMS_TP_CLIENT_MQ_TCPIP = 1;
}
