// Stand-in for IBM MQ (not the real product): the IBM MQ JMS queue. new MQQueue(name) takes
// "queue://QM/NAME", "queue:///NAME" or a plain "NAME"; an empty queue manager name means the one
// the session is connected to. getQueueName() and toString() give "queue://QM/NAME" (QM empty when
// not set). A sender opens the queue by these names when it is created; receivers and browsers
// too, and they only accept a queue on the connected queue manager (or an alias of it).
//
// The queue's own settings apply at each send, overriding the sender's / message's values:
//   setPriority(p)      -1 = as the application sends (default), -2 = queue default (0), 0..9
//   setPersistence(p)   -1 = as the application sends (default), -2 = queue default (non-persistent),
//                       1 = non-persistent, 2 = persistent, 3 = non-persistent (high)
//   setExpiry(ms)       -2 = as the application sends (default), 0 = never, > 0 = time to live in ms
//   setTargetClient(t)  0 = JMS (default), 1 = plain MQ: the message goes without its RFH2 header,
//                       so JMSType and the application properties are dropped; the JMS header
//                       fields kept in the MQ message descriptor and the JMS_* properties stay.
package com.ibm.mq.jms;

import java.io.Serializable;

import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Queue;

public class MQQueue implements Queue, Serializable {

    private String baseQueueManagerName = "";
    private String baseQueueName = "";
    int priority = -1;
    int persistence = -1;
    long expiry = -2;
    int targetClient = 0;

    public MQQueue(String name) throws JMSException {
        if (name == null) throw new InvalidDestinationException("Queue name is null");
        String n = name.trim();
        if (n.startsWith("queue://")) {
            int slash = n.indexOf('/', 8);
            if (slash < 0) throw new InvalidDestinationException("Invalid queue URI '" + name + "'");
            baseQueueManagerName = n.substring(8, slash);
            n = n.substring(slash + 1);
        }
        if (n.isEmpty()) throw new InvalidDestinationException("No queue name in '" + name + "'");
        baseQueueName = n;
    }

    MQQueue(String queueManagerName, String queueName) {
        baseQueueManagerName = queueManagerName;
        baseQueueName = queueName;
    }

    /** The queue as a sent message carries it: a copy, with an empty queue manager name filled in. */
    MQQueue snapshot(String fillQueueManager) {
        String qm = baseQueueManagerName.isEmpty() && fillQueueManager != null ? fillQueueManager : baseQueueManagerName;
        MQQueue q = new MQQueue(qm, baseQueueName);
        q.priority = priority;
        q.persistence = persistence;
        q.expiry = expiry;
        q.targetClient = targetClient;
        return q;
    }

    public String getQueueName() {
        return "queue://" + baseQueueManagerName + "/" + baseQueueName;
    }

    public String getBaseQueueName() {
        return baseQueueName;
    }

    public void setBaseQueueName(String name) throws JMSException {
        if (name == null || name.trim().isEmpty()) throw new InvalidDestinationException("Queue name is empty");
        baseQueueName = name.trim();
    }

    public String getBaseQueueManagerName() {
        return baseQueueManagerName;
    }

    public void setBaseQueueManagerName(String name) throws JMSException {
        baseQueueManagerName = name == null ? "" : name.trim();
    }

    public void setPriority(int priority) throws JMSException {
        if (priority < -2 || priority > 9) throw new JMSException("Invalid queue priority " + priority);
        this.priority = priority;
    }

    public void setPersistence(int persistence) throws JMSException {
        if (persistence < -2 || persistence == 0 || persistence > 3) throw new JMSException("Invalid queue persistence " + persistence);
        this.persistence = persistence;
    }

    public void setExpiry(long expiry) throws JMSException {
        if (expiry < -2 || expiry == -1) throw new JMSException("Invalid queue expiry " + expiry);
        this.expiry = expiry;
    }

    public void setTargetClient(int targetClient) throws JMSException {
        if (targetClient != 0 && targetClient != 1) throw new JMSException("Invalid target client " + targetClient);
        this.targetClient = targetClient;
    }

    public String toString() {
        return getQueueName();
    }
}
