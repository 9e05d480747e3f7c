// Stand-in for IBM MQ (not the real product): a temporary queue, made by
// QueueSession.createTemporaryQueue() on the connected queue manager with a unique name
// ("AMQ." + 16 hex digits). It is an MQQueue and a javax.jms.TemporaryQueue. delete() (refused
// while a receiver is open on it) or closing its connection removes it; later sends to it fail
// with reason 2085.
package com.ibm.mq.jms;

import com.ibm.mq.MQQueueManager;

import javax.jms.JMSException;
import javax.jms.TemporaryQueue;

class MQTemporaryQueue extends MQQueue implements TemporaryQueue {

    private final transient MQQueueConnection connection;
    final transient MQQueueManager.LocalQueue local;

    MQTemporaryQueue(MQQueueConnection connection, MQQueueManager.LocalQueue local) {
        super(local.getQueueManagerName(), local.getName());
        this.connection = connection;
        this.local = local;
    }

    public void delete() throws JMSException {
        if (local.consumers(0) > 0) {
            throw new javax.jms.IllegalStateException("Temporary queue " + this + " still has receivers");
        }
        connection.forget(this);
        MQQueueManager.deleteQueue(local);
    }
}
