// Stand-in for IBM MQ (not the real product): a queue receiver. receive() waits until a message
// that passes the selector arrives (while the connection is started) or the receiver, session or
// connection closes (then null); receive(timeout) waits at most timeout ms (0 = no limit);
// receiveNoWait() (and a negative timeout) does not wait. With a message listener set, the session's listener thread feeds
// it instead, and receive() is refused.
package com.ibm.mq.jms;

import com.ibm.jms.JMSMessage;
import com.ibm.mq.MQQueueManager.LocalQueue;

import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

class MQQueueReceiver implements QueueReceiver {

    private static final Logger LOG = Logger.getLogger(MQQueueReceiver.class.getName());

    private final MQQueueSession session;
    private final MQQueue queue;
    final LocalQueue local;
    private final String selectorText;
    private final Predicate<JMSMessage> selector;
    private volatile MessageListener listener;
    private volatile boolean closed;

    MQQueueReceiver(MQQueueSession session, MQQueue queue, LocalQueue local, String selectorText, Predicate<JMSMessage> selector) {
        this.session = session;
        this.queue = queue;
        this.local = local;
        this.selectorText = selectorText;
        this.selector = selector;
        local.consumers(1);
    }

    private void checkOpen() throws IllegalStateException {
        if (closed) throw new IllegalStateException("The receiver is closed");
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

    public MessageListener getMessageListener() throws JMSException {
        checkOpen();
        return listener;
    }

    public void setMessageListener(MessageListener listener) throws JMSException {
        checkOpen();
        this.listener = listener;
        if (listener != null) {
            local.addWatcher(session.signal);
            session.startDispatcher();
            session.signal.run();
        } else {
            local.removeWatcher(session.signal);
        }
    }

    public Message receive() throws JMSException {
        return take(0);
    }

    public Message receive(long timeout) throws JMSException {
        return take(timeout < 0 ? -1 : timeout);
    }

    public Message receiveNoWait() throws JMSException {
        return take(-1);
    }

    /** timeout: -1 = no wait, 0 = no limit, else ms. */
    private Message take(long timeout) throws JMSException {
        checkOpen();
        if (listener != null) throw new IllegalStateException("The receiver has a message listener");
        boolean lock = session.holdsGets();
        long deadline = System.currentTimeMillis() + timeout;
        LocalQueue.Entry entry;
        synchronized (local) {
            while (true) {
                if (closed || session.isClosed()) return null;
                if (session.connection.isStarted()) {
                    entry = local.get(selector, lock);
                    if (entry != null) break;
                }
                long wait = timeout == 0 ? 0 : deadline - System.currentTimeMillis();
                if (timeout < 0 || (timeout > 0 && wait <= 0)) return null;
                try {
                    local.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        return session.delivered(local, entry, lock);
    }

    /** Listener thread: delivers one message if one is there; true when it did. */
    boolean dispatchOne() {
        MessageListener l = listener;
        if (l == null || closed) return false;
        synchronized (session.deliveryLock) {
            if (closed || session.isClosed()) return false;
            LocalQueue.Entry entry = local.get(selector, true);
            if (entry == null) return false;
            Message m = session.delivered(local, entry, true);
            if (m == null) return false;
            boolean settleHere = !session.holdsGets();
            try {
                l.onMessage(m);
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Message listener failed on " + queue + "; the message is put back", e);
                if (settleHere) {
                    local.rollbackGet(entry);
                    return true;
                }
            }
            if (settleHere) local.commitGet(entry);
            return true;
        }
    }

    /**
     * Returns at once without taking the session's delivery lock. JMS has close() wait for a
     * listener call in progress, but here onMessage may still be running on the session's listener
     * thread.
     */
    public void close() {
        if (closed) return;
        closed = true;
        local.removeWatcher(session.signal);
        local.consumers(-1);
        local.wakeAll();
        session.receivers.remove(this);
    }

    public String toString() {
        return "MQQueueReceiver[" + queue + (selectorText == null ? "" : ", " + selectorText) + "]";
    }
}
