// Stand-in for IBM MQ (not the real product): a queue browser. getEnumeration() takes a snapshot
// of the messages that pass the selector, in delivery order, as read-only copies; nothing is
// removed. Messages not yet committed or held by an open transaction are not seen.
package com.ibm.mq.jms;

import com.ibm.jms.JMSMessage;
import com.ibm.mq.MQQueueManager.LocalQueue;

import java.util.Collections;
import java.util.Enumeration;
import java.util.function.Predicate;

import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;

class MQQueueBrowser implements QueueBrowser {

    private final MQQueueSession session;
    private final MQQueue queue;
    private final LocalQueue local;
    private final String selectorText;
    private final Predicate<JMSMessage> selector;
    private boolean closed;

    MQQueueBrowser(MQQueueSession session, MQQueue queue, LocalQueue local, String selectorText, Predicate<JMSMessage> selector) {
        this.session = session;
        this.queue = queue;
        this.local = local;
        this.selectorText = selectorText;
        this.selector = selector;
    }

    private void checkOpen() throws IllegalStateException {
        if (closed) throw new IllegalStateException("The browser is closed");
        session.checkOpen();
    }

    public Queue getQueue() throws JMSException {
        checkOpen();
        return queue;
    }

    public String getMessageSelector() throws JMSException {
        checkOpen();
        return selectorText;
    }

    public Enumeration getEnumeration() throws JMSException {
        checkOpen();
        return Collections.enumeration(local.browse(selector));
    }

    public void close() {
        closed = true;
    }
}
