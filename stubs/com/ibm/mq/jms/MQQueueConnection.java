// Stand-in for IBM MQ (not the real product): a JMS queue connection to an in-JVM queue manager
// (its name resolved when the connection is made). Messages reach receivers and listeners only
// while the connection is started. close() closes its sessions (rolling back their open work),
// deletes its temporary queues and wakes blocked receivers, which then return null. The exception
// listener is kept; nothing here ever breaks a connection, so it is never called. Connection
// consumers (application server facilities) are not offered.
package com.ibm.mq.jms;

import com.ibm.mq.MQQueueManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.IllegalStateException;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

class MQQueueConnection implements QueueConnection {

    /** The connected queue manager. */
    final String queueManager;
    private String clientID;
    private final boolean clientIDFromFactory;
    private ExceptionListener exceptionListener;
    private volatile boolean started;
    private volatile boolean closed;
    private final List<MQQueueSession> sessions = new ArrayList<>();
    private final List<MQTemporaryQueue> temporaryQueues = new ArrayList<>();

    MQQueueConnection(String queueManagerName, String clientID) {
        this.queueManager = MQQueueManager.resolveName(queueManagerName);
        this.clientID = clientID;
        this.clientIDFromFactory = clientID != null;
    }

    boolean isStarted() {
        return started && !closed;
    }

    boolean isClosed() {
        return closed;
    }

    private void checkOpen() throws IllegalStateException {
        if (closed) throw new IllegalStateException("The connection is closed");
    }

    public QueueSession createQueueSession(boolean transacted, int acknowledgeMode) throws JMSException {
        checkOpen();
        if (!transacted && acknowledgeMode != Session.AUTO_ACKNOWLEDGE && acknowledgeMode != Session.CLIENT_ACKNOWLEDGE
                && acknowledgeMode != Session.DUPS_OK_ACKNOWLEDGE) {
            throw new JMSException("Invalid acknowledge mode " + acknowledgeMode);
        }
        MQQueueSession s = new MQQueueSession(this, transacted, acknowledgeMode);
        synchronized (sessions) {
            sessions.add(s);
        }
        return s;
    }

    public Session createSession(boolean transacted, int acknowledgeMode) throws JMSException {
        return createQueueSession(transacted, acknowledgeMode);
    }

    public void start() throws JMSException {
        checkOpen();
        started = true;
        wakeSessions();
    }

    /**
     * Only clears the flag. JMS has stop() block until receives and message listeners already in
     * progress have finished, but here a listener that is inside onMessage keeps running after
     * this returns.
     */
    public void stop() throws JMSException {
        checkOpen();
        started = false;
    }

    public void close() throws JMSException {
        if (closed) return;
        closed = true;
        List<MQQueueSession> open;
        synchronized (sessions) {
            open = new ArrayList<>(sessions);
        }
        for (MQQueueSession s : open) s.close();
        List<MQTemporaryQueue> temporaries;
        synchronized (temporaryQueues) {
            temporaries = new ArrayList<>(temporaryQueues);
            temporaryQueues.clear();
        }
        for (MQTemporaryQueue t : temporaries) MQQueueManager.deleteQueue(t.local);
    }

    private void wakeSessions() {
        List<MQQueueSession> open;
        synchronized (sessions) {
            open = new ArrayList<>(sessions);
        }
        for (MQQueueSession s : open) s.wake();
    }

    void removeSession(MQQueueSession s) {
        synchronized (sessions) {
            sessions.remove(s);
        }
    }

    MQTemporaryQueue createTemporaryQueue() throws JMSException {
        checkOpen();
        MQTemporaryQueue t = new MQTemporaryQueue(this, MQQueueManager.createTemporaryQueue(queueManager));
        synchronized (temporaryQueues) {
            temporaryQueues.add(t);
        }
        return t;
    }

    void forget(MQTemporaryQueue t) {
        synchronized (temporaryQueues) {
            temporaryQueues.remove(t);
        }
    }

    public String getClientID() {
        return clientID;
    }

    /**
     * Only an id that came from the factory is refused. JMS 1.1 also throws IllegalStateException
     * once the client id has been set or the connection has been used. This stub lets those calls
     * through and replaces the id.
     */
    public void setClientID(String clientID) throws JMSException {
        checkOpen();
        if (clientIDFromFactory) throw new IllegalStateException("The client id is set by the connection factory");
        this.clientID = clientID;
    }

    public ExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public void setExceptionListener(ExceptionListener listener) throws JMSException {
        checkOpen();
        exceptionListener = listener;
    }

    /**
     * Returns fixed values. IBM MQ reports its own provider name and version here, and lists more
     * JMSX properties than the single name given.
     */
    public ConnectionMetaData getMetaData() {
        return new ConnectionMetaData() {
            public String getJMSVersion() { return "1.1"; }
            public int getJMSMajorVersion() { return 1; }
            public int getJMSMinorVersion() { return 1; }
            public String getJMSProviderName() { return "IBM MQ stand-in"; }
            public String getProviderVersion() { return "1.0"; }
            public int getProviderMajorVersion() { return 1; }
            public int getProviderMinorVersion() { return 0; }
            public Enumeration getJMSXPropertyNames() { return Collections.enumeration(List.of("JMSXDeliveryCount")); }
        };
    }

    public ConnectionConsumer createConnectionConsumer(Queue queue, String selector, ServerSessionPool pool, int max) throws JMSException {
        throw new JMSException("Connection consumers are not supported by the MQ stand-in");
    }

    public ConnectionConsumer createConnectionConsumer(Destination destination, String selector, ServerSessionPool pool, int max) throws JMSException {
        throw new JMSException("Connection consumers are not supported by the MQ stand-in");
    }

    public ConnectionConsumer createDurableConnectionConsumer(Topic topic, String name, String selector, ServerSessionPool pool, int max) throws JMSException {
        throw new IllegalStateException("Topics are not available on a queue connection");
    }

    public String toString() {
        return "MQQueueConnection[" + queueManager + (closed ? ", closed" : started ? ", started" : ", stopped") + "]";
    }
}
