// Stand-in for IBM MQ (not the real product): a queue sender. The queue is opened when the sender
// is made (later changes to the queue object's names do not move it; its priority / persistence /
// expiry / target client settings are read at each send). Defaults as JMS: persistent, priority 4,
// no expiry. A sender made without a queue sends with send(queue, message...). A queue at its
// maximum depth refuses a send: JMSException linked to MQException reason 2053 (MQRC_Q_FULL).
package com.ibm.mq.jms;

import com.ibm.mq.MQQueueManager.LocalQueue;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueSender;

class MQQueueSender implements QueueSender {

    private final MQQueueSession session;
    private final MQQueue queue;
    private final LocalQueue local;
    private int deliveryMode = DeliveryMode.PERSISTENT;
    private int priority = Message.DEFAULT_PRIORITY;
    private long timeToLive;
    private boolean disableMessageID;
    private boolean disableMessageTimestamp;
    private boolean closed;

    MQQueueSender(MQQueueSession session, MQQueue queue, LocalQueue local) {
        this.session = session;
        this.queue = queue;
        this.local = local;
    }

    private void checkOpen() throws IllegalStateException {
        if (closed) throw new IllegalStateException("The sender is closed");
        session.checkOpen();
    }

    public Queue getQueue() throws JMSException {
        checkOpen();
        return queue;
    }

    public Destination getDestination() throws JMSException {
        return getQueue();
    }

    public void send(Message message) throws JMSException {
        send(message, deliveryMode, priority, timeToLive);
    }

    public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {
        checkOpen();
        if (queue == null) throw new UnsupportedOperationException("This sender has no queue; name one in send");
        session.send(queue, local, message, deliveryMode, priority, timeToLive, disableMessageTimestamp);
    }

    public void send(Queue queue, Message message) throws JMSException {
        send(queue, message, deliveryMode, priority, timeToLive);
    }

    public void send(Queue target, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {
        checkOpen();
        if (queue != null) throw new UnsupportedOperationException("This sender has a queue: " + queue);
        if (target == null) throw new InvalidDestinationException("The queue is null");
        MQQueue q = MQQueueSession.toMQQueue(target);
        session.send(q, session.open(q, false), message, deliveryMode, priority, timeToLive, disableMessageTimestamp);
    }

    public void send(Destination destination, Message message) throws JMSException {
        send(MQQueueSession.toMQQueue(destination), message);
    }

    public void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException {
        send(MQQueueSession.toMQQueue(destination), message, deliveryMode, priority, timeToLive);
    }

    public void setDeliveryMode(int deliveryMode) throws JMSException {
        checkOpen();
        if (deliveryMode != DeliveryMode.PERSISTENT && deliveryMode != DeliveryMode.NON_PERSISTENT) {
            throw new JMSException("Invalid delivery mode " + deliveryMode);
        }
        this.deliveryMode = deliveryMode;
    }

    public int getDeliveryMode() throws JMSException {
        checkOpen();
        return deliveryMode;
    }

    public void setPriority(int priority) throws JMSException {
        checkOpen();
        if (priority < 0 || priority > 9) throw new JMSException("Invalid priority " + priority);
        this.priority = priority;
    }

    public int getPriority() throws JMSException {
        checkOpen();
        return priority;
    }

    public void setTimeToLive(long timeToLive) throws JMSException {
        checkOpen();
        this.timeToLive = timeToLive;
    }

    public long getTimeToLive() throws JMSException {
        checkOpen();
        return timeToLive;
    }

    /** A hint only: MQ gives every message an id. */
    public void setDisableMessageID(boolean value) throws JMSException {
        checkOpen();
        disableMessageID = value;
    }

    public boolean getDisableMessageID() throws JMSException {
        checkOpen();
        return disableMessageID;
    }

    public void setDisableMessageTimestamp(boolean value) throws JMSException {
        checkOpen();
        disableMessageTimestamp = value;
    }

    public boolean getDisableMessageTimestamp() throws JMSException {
        checkOpen();
        return disableMessageTimestamp;
    }

    public void close() {
        closed = true;
    }

    public String toString() {
        return "MQQueueSender[" + queue + "]";
    }
}
