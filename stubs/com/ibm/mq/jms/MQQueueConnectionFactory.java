// Stand-in for IBM MQ (not the real product): the IBM MQ JMS queue connection factory. Its
// connections go to the in-JVM queue manager named by setQueueManager ("" / unset = the default
// one, see com.ibm.mq.MQQueueManager). Host name, port, channel and transport type are kept but
// change nothing: every queue manager is local. The client id becomes the connection's client id;
// user and password are not checked. The temporary model is kept; temporary queues are named
// "AMQ." + 16 hex digits, as with MQ's default prefix.
package com.ibm.mq.jms;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

public class MQQueueConnectionFactory implements QueueConnectionFactory, Serializable {

    private String queueManager = "";
    private String hostName = "localhost";
    private int port = 1414;
    private String channel = "SYSTEM.DEF.SVRCONN";
    private int transportType = 0;
    private String clientId;
    private String temporaryModel = "SYSTEM.DEFAULT.MODEL.QUEUE";

    public void setQueueManager(String queueManager) throws JMSException {
        this.queueManager = queueManager == null ? "" : queueManager.trim();
    }

    public void setHostName(String hostName) throws JMSException {
        this.hostName = hostName;
    }

    public void setPort(int port) throws JMSException {
        this.port = port;
    }

    public void setChannel(String channel) throws JMSException {
        this.channel = channel;
    }

    public void setTransportType(int transportType) throws JMSException {
        this.transportType = transportType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setTemporaryModel(String temporaryModel) throws JMSException {
        this.temporaryModel = temporaryModel;
    }

    public QueueConnection createQueueConnection() throws JMSException {
        return new MQQueueConnection(queueManager, clientId);
    }

    public QueueConnection createQueueConnection(String userName, String password) throws JMSException {
        return createQueueConnection();
    }

    public Connection createConnection() throws JMSException {
        return createQueueConnection();
    }

    public Connection createConnection(String userName, String password) throws JMSException {
        return createQueueConnection();
    }

    public String toString() {
        return "MQQueueConnectionFactory[queueManager=" + queueManager + ", host=" + hostName + ", port=" + port
                + ", channel=" + channel + ", transportType=" + transportType + ", clientId=" + clientId
                + ", temporaryModel=" + temporaryModel + "]";
    }
}
