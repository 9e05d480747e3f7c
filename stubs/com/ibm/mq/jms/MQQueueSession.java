// Stand-in for IBM MQ (not the real product): the IBM MQ JMS queue session.
//
// Sending stores a copy of the message as it is at send time (later changes to the message or to
// its reply-to queue object do not reach the queue) and sets on the sent message, as JMS says, a
// new JMSMessageID ("ID:" + 48 hex digits; one the application set is replaced), JMSTimestamp,
// JMSDestination, JMSDeliveryMode, JMSPriority and JMSExpiration (now + time to live, 0 = never).
// The queue object's priority / persistence / expiry / target client settings apply (see MQQueue).
// The stored copy gets JMS_IBM_MsgType 1 (request) when it has a JMSReplyTo and 8 (datagram)
// otherwise, unless the application set one, and a reply-to queue without queue manager name
// gets the connected one, as MQ fills in ReplyToQMgr. A foreign javax.jms.Message is copied into
// the matching JMSMessage class.
//
// Each receive gets its own read-only copy with JMSXDeliveryCount (1 on the first delivery) and
// JMSRedelivered. AUTO_ACKNOWLEDGE / DUPS_OK remove a message when it is received (for a listener:
// when onMessage returns; a RuntimeException from onMessage puts it back). A transacted session
// puts its sends on the queues at commit (they count towards the queue depth at once, so a full
// queue fails at send) and drops them at rollback; its receives are removed at commit and put back
// in place at rollback, to come again with a higher JMSXDeliveryCount. CLIENT_ACKNOWLEDGE keeps
// receives until Message.acknowledge() (all of the session's so far); recover() and close() put
// unacknowledged ones back.
//
// Listeners are fed by one thread per session while the connection is started. run() (for
// application server session pools) has nothing to deliver here: no connection consumer loads
// messages into sessions. Topic methods throw IllegalStateException.
package com.ibm.mq.jms;

import com.ibm.jms.JMSBytesMessage;
import com.ibm.jms.JMSMapMessage;
import com.ibm.jms.JMSMessage;
import com.ibm.jms.JMSNullMessage;
import com.ibm.jms.JMSObjectMessage;
import com.ibm.jms.JMSStreamMessage;
import com.ibm.jms.JMSTextMessage;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.MQQueueManager.LocalQueue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.IllegalStateException;
import javax.jms.InvalidDestinationException;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSubscriber;

public class MQQueueSession implements QueueSession {

    private static final AtomicLong MESSAGE_IDS = new AtomicLong(System.currentTimeMillis() << 20);
    private static final AtomicLong THREADS = new AtomicLong();

    /** A put or a get waiting for commit / rollback (or acknowledge). */
    private record Work(LocalQueue queue, LocalQueue.Entry entry) {
    }

    final MQQueueConnection connection;
    private final boolean transacted;
    private final int acknowledgeMode;
    private volatile boolean closed;
    final List<MQQueueReceiver> receivers = new CopyOnWriteArrayList<>();
    private final List<Work> puts = new ArrayList<>();   // guarded by this
    private final List<Work> gets = new ArrayList<>();   // guarded by this
    private MessageListener messageListener;
    /** Held while a listener runs, so close() waits for it. */
    final Object deliveryLock = new Object();
    private final Object signalLock = new Object();
    private long signals;
    private Thread dispatcher;
    final Runnable signal = this::signal;

    MQQueueSession(MQQueueConnection connection, boolean transacted, int acknowledgeMode) {
        this.connection = connection;
        this.transacted = transacted;
        this.acknowledgeMode = transacted ? Session.SESSION_TRANSACTED : acknowledgeMode;
    }

    boolean isClosed() {
        return closed || connection.isClosed();
    }

    void checkOpen() throws IllegalStateException {
        if (isClosed()) throw new IllegalStateException("The session is closed");
    }

    /** Whether got messages wait for commit / acknowledge instead of going at once. */
    boolean holdsGets() {
        return transacted || acknowledgeMode == Session.CLIENT_ACKNOWLEDGE;
    }

    // ---------------------------------------------------------------- queues

    static MQQueue toMQQueue(Destination d) throws InvalidDestinationException {
        if (d instanceof MQQueue) return (MQQueue) d;
        throw new InvalidDestinationException("Not an MQ queue: " + d);
    }

    /** Opens the queue the object names; for input it must be on the connected queue manager. */
    LocalQueue open(MQQueue q, boolean forInput) throws JMSException {
        try {
            LocalQueue local = MQQueueManager.openQueue(connection.queueManager, q.getBaseQueueManagerName(), q.getBaseQueueName());
            if (forInput && !local.getQueueManagerName().equals(connection.queueManager)) {
                throw new MQException(2, 2045, q + " is not a queue of " + connection.queueManager);   // MQRC_OPTION_NOT_VALID_FOR_TYPE
            }
            return local;
        } catch (MQException e) {
            throw linked("MQJMS2008: failed to open MQ queue " + q, e);
        }
    }

    static JMSException linked(String text, MQException e) {
        JMSException j = new JMSException(text + " (" + e.getMessage() + ")");
        j.setLinkedException(e);
        j.initCause(e);
        return j;
    }

    public Queue createQueue(String name) throws JMSException {
        checkOpen();
        return new MQQueue(name);
    }

    public TemporaryQueue createTemporaryQueue() throws JMSException {
        checkOpen();
        return connection.createTemporaryQueue();
    }

    public QueueSender createSender(Queue queue) throws JMSException {
        checkOpen();
        if (queue == null) return new MQQueueSender(this, null, null);
        MQQueue q = toMQQueue(queue);
        return new MQQueueSender(this, q, open(q, false));
    }

    public QueueReceiver createReceiver(Queue queue) throws JMSException {
        return createReceiver(queue, null);
    }

    public QueueReceiver createReceiver(Queue queue, String selector) throws JMSException {
        checkOpen();
        MQQueue q = toMQQueue(queue);
        MQQueueReceiver r = new MQQueueReceiver(this, q, open(q, true), selector, MQSelector.parse(selector));
        receivers.add(r);
        return r;
    }

    public QueueBrowser createBrowser(Queue queue) throws JMSException {
        return createBrowser(queue, null);
    }

    public QueueBrowser createBrowser(Queue queue, String selector) throws JMSException {
        checkOpen();
        MQQueue q = toMQQueue(queue);
        return new MQQueueBrowser(this, q, open(q, true), selector, MQSelector.parse(selector));
    }

    public MessageProducer createProducer(Destination destination) throws JMSException {
        return createSender(destination == null ? null : (Queue) toMQQueue(destination));
    }

    public MessageConsumer createConsumer(Destination destination) throws JMSException {
        return createReceiver(toMQQueue(destination), null);
    }

    public MessageConsumer createConsumer(Destination destination, String selector) throws JMSException {
        return createReceiver(toMQQueue(destination), selector);
    }

    public MessageConsumer createConsumer(Destination destination, String selector, boolean noLocal) throws JMSException {
        return createReceiver(toMQQueue(destination), selector);
    }

    public Topic createTopic(String name) throws JMSException {
        throw new IllegalStateException("Topics are not available on a queue session");
    }

    public TemporaryTopic createTemporaryTopic() throws JMSException {
        throw new IllegalStateException("Topics are not available on a queue session");
    }

    public TopicSubscriber createDurableSubscriber(Topic topic, String name) throws JMSException {
        throw new IllegalStateException("Topics are not available on a queue session");
    }

    public TopicSubscriber createDurableSubscriber(Topic topic, String name, String selector, boolean noLocal) throws JMSException {
        throw new IllegalStateException("Topics are not available on a queue session");
    }

    public void unsubscribe(String name) throws JMSException {
        throw new IllegalStateException("Topics are not available on a queue session");
    }

    // ---------------------------------------------------------------- messages

    public Message createMessage() throws JMSException { checkOpen(); return new JMSNullMessage(); }
    public BytesMessage createBytesMessage() throws JMSException { checkOpen(); return new JMSBytesMessage(); }
    public MapMessage createMapMessage() throws JMSException { checkOpen(); return new JMSMapMessage(); }
    public StreamMessage createStreamMessage() throws JMSException { checkOpen(); return new JMSStreamMessage(); }
    public ObjectMessage createObjectMessage() throws JMSException { checkOpen(); return new JMSObjectMessage(); }
    public TextMessage createTextMessage() throws JMSException { checkOpen(); return new JMSTextMessage(); }

    public ObjectMessage createObjectMessage(Serializable object) throws JMSException {
        ObjectMessage m = createObjectMessage();
        m.setObject(object);
        return m;
    }

    public TextMessage createTextMessage(String text) throws JMSException {
        TextMessage m = createTextMessage();
        m.setText(text);
        return m;
    }

    // ---------------------------------------------------------------- send and delivery

    void send(MQQueue queue, LocalQueue local, Message message, int deliveryMode, int priority, long timeToLive,
              boolean disableTimestamp) throws JMSException {
        checkOpen();
        if (message == null) throw new MessageFormatException("The message is null");
        if (queue.priority >= 0) priority = queue.priority;
        else if (queue.priority == -2) priority = 0;
        if (queue.persistence == 2) deliveryMode = DeliveryMode.PERSISTENT;
        else if (queue.persistence != -1) deliveryMode = DeliveryMode.NON_PERSISTENT;
        if (queue.expiry >= 0) timeToLive = queue.expiry;
        if (deliveryMode != DeliveryMode.PERSISTENT && deliveryMode != DeliveryMode.NON_PERSISTENT) {
            throw new JMSException("Invalid delivery mode " + deliveryMode);
        }
        if (priority < 0 || priority > 9) throw new JMSException("Invalid priority " + priority);

        long now = System.currentTimeMillis();
        message.setJMSMessageID(newMessageId());
        message.setJMSTimestamp(disableTimestamp ? 0 : now);
        message.setJMSDestination(queue);
        message.setJMSDeliveryMode(deliveryMode);
        message.setJMSPriority(priority);
        message.setJMSExpiration(timeToLive > 0 ? now + timeToLive : 0);

        JMSMessage copy = message instanceof JMSMessage ? ((JMSMessage) message).duplicate() : foreign(message);
        copy.setJMSDestination(queue.snapshot(null));
        copy.setJMSRedelivered(false);
        if (copy.getJMSReplyTo() instanceof MQQueue) {
            copy.setJMSReplyTo(((MQQueue) copy.getJMSReplyTo()).snapshot(connection.queueManager));
        }
        if (!copy.propertyExists("JMS_IBM_MsgType")) {
            copy.setIntProperty("JMS_IBM_MsgType", copy.getJMSReplyTo() != null ? 1 : 8);
        }
        if (queue.targetClient == 1) {
            Map<String, Object> kept = new LinkedHashMap<>();
            for (Enumeration<?> e = copy.getPropertyNames(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                if (name.startsWith("JMS")) kept.put(name, copy.getObjectProperty(name));
            }
            copy.clearProperties();
            for (Map.Entry<String, Object> p : kept.entrySet()) copy.setObjectProperty(p.getKey(), p.getValue());
            copy.setJMSType(null);
        }
        try {
            LocalQueue.Entry entry = local.put(copy, !transacted);
            if (transacted) {
                synchronized (this) {
                    puts.add(new Work(local, entry));
                }
            }
        } catch (MQException e) {
            throw linked("MQJMS2007: failed to send message to MQ queue " + queue, e);
        }
    }

    /** "ID:" + the 24-byte MQ message id in hex: "AMQ ", 12 bytes of queue manager name, 8 unique. */
    private String newMessageId() {
        String prefix = String.format("AMQ %-12.12s", connection.queueManager);
        StringBuilder id = new StringBuilder("ID:");
        for (char c : prefix.toCharArray()) id.append(String.format("%02x", (int) c & 0xFF));
        return id.append(String.format("%016x", MESSAGE_IDS.incrementAndGet())).toString();
    }

    /** Copies a message of another provider into the matching JMSMessage class. */
    private static JMSMessage foreign(Message m) throws JMSException {
        JMSMessage c;
        if (m instanceof TextMessage) {
            JMSTextMessage t = new JMSTextMessage();
            t.setText(((TextMessage) m).getText());
            c = t;
        } else if (m instanceof BytesMessage) {
            BytesMessage b = (BytesMessage) m;
            JMSBytesMessage t = new JMSBytesMessage();
            b.reset();
            byte[] buffer = new byte[8192];
            for (int n; (n = b.readBytes(buffer)) > 0; ) t.writeBytes(buffer, 0, n);
            c = t;
        } else if (m instanceof MapMessage) {
            MapMessage map = (MapMessage) m;
            JMSMapMessage t = new JMSMapMessage();
            for (Enumeration<?> e = map.getMapNames(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                t.setObject(name, map.getObject(name));
            }
            c = t;
        } else if (m instanceof StreamMessage) {
            StreamMessage s = (StreamMessage) m;
            JMSStreamMessage t = new JMSStreamMessage();
            s.reset();
            try {
                while (true) t.writeObject(s.readObject());
            } catch (MessageEOFException end) {
                // all values copied
            }
            c = t;
        } else if (m instanceof ObjectMessage) {
            JMSObjectMessage t = new JMSObjectMessage();
            t.setObject(((ObjectMessage) m).getObject());
            c = t;
        } else {
            c = new JMSNullMessage();
        }
        c.setJMSMessageID(m.getJMSMessageID());
        c.setJMSTimestamp(m.getJMSTimestamp());
        c.setJMSCorrelationID(m.getJMSCorrelationID());
        Destination replyTo = m.getJMSReplyTo();
        c.setJMSReplyTo(replyTo == null || replyTo instanceof MQQueue ? replyTo : new MQQueue(((Queue) replyTo).getQueueName()));
        c.setJMSDeliveryMode(m.getJMSDeliveryMode());
        c.setJMSPriority(m.getJMSPriority());
        c.setJMSExpiration(m.getJMSExpiration());
        c.setJMSType(m.getJMSType());
        for (Enumeration<?> e = m.getPropertyNames(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            c.setObjectProperty(name, m.getObjectProperty(name));
        }
        return c;
    }

    /**
     * The copy a receiver hands out for an entry it got (locked: kept in place on the queue); a
     * held get is recorded for commit / acknowledge. Null when the session closed meanwhile.
     */
    JMSMessage delivered(LocalQueue queue, LocalQueue.Entry entry, boolean locked) {
        Callable<?> acknowledger = null;
        synchronized (this) {
            if (closed && locked) {
                queue.rollbackGet(entry);
                return null;
            }
            if (holdsGets()) gets.add(new Work(queue, entry));
            if (!transacted && acknowledgeMode == Session.CLIENT_ACKNOWLEDGE) {
                acknowledger = () -> {
                    acknowledgeAll();
                    return null;
                };
            }
        }
        return entry.copy(entry.getDeliveryCount(), acknowledger);
    }

    private void acknowledgeAll() throws JMSException {
        checkOpen();
        for (Work w : take(gets)) w.queue.commitGet(w.entry);
    }

    private synchronized List<Work> take(List<Work> list) {
        List<Work> taken = new ArrayList<>(list);
        list.clear();
        return taken;
    }

    // ---------------------------------------------------------------- transactions

    public boolean getTransacted() throws JMSException {
        checkOpen();
        return transacted;
    }

    public int getAcknowledgeMode() throws JMSException {
        checkOpen();
        return acknowledgeMode;
    }

    public void commit() throws JMSException {
        checkOpen();
        if (!transacted) throw new IllegalStateException("The session is not transacted");
        for (Work w : take(puts)) w.queue.commitPut(w.entry);
        for (Work w : take(gets)) w.queue.commitGet(w.entry);
    }

    public void rollback() throws JMSException {
        checkOpen();
        if (!transacted) throw new IllegalStateException("The session is not transacted");
        undo();
    }

    public void recover() throws JMSException {
        checkOpen();
        if (transacted) throw new IllegalStateException("The session is transacted");
        undo();
    }

    private void undo() {
        for (Work w : take(puts)) w.queue.rollbackPut(w.entry);
        for (Work w : take(gets)) w.queue.rollbackGet(w.entry);
    }

    public void close() throws JMSException {
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        for (MQQueueReceiver r : receivers) r.close();
        signal();
        synchronized (deliveryLock) {
            undo();
        }
        connection.removeSession(this);
    }

    // ---------------------------------------------------------------- listeners

    public MessageListener getMessageListener() throws JMSException {
        checkOpen();
        return messageListener;
    }

    public void setMessageListener(MessageListener listener) throws JMSException {
        checkOpen();
        messageListener = listener;
    }

    /** Nothing to run: no connection consumer hands messages to this session. */
    public void run() {
    }

    void startDispatcher() {
        synchronized (signalLock) {
            if (dispatcher != null) return;
            dispatcher = new Thread(this::dispatch, "MQQueueSession-listener-" + THREADS.incrementAndGet());
            dispatcher.setDaemon(true);
            dispatcher.start();
        }
    }

    private void dispatch() {
        while (!isClosed()) {
            long seen;
            synchronized (signalLock) {
                seen = signals;
            }
            boolean delivered = false;
            if (connection.isStarted()) {
                for (MQQueueReceiver r : receivers) delivered |= r.dispatchOne();
            }
            if (!delivered) {
                synchronized (signalLock) {
                    try {
                        if (seen == signals && !isClosed()) signalLock.wait(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    private void signal() {
        synchronized (signalLock) {
            signals++;
            signalLock.notifyAll();
        }
    }

    /** The connection started: wake blocked receivers and the listener thread. */
    void wake() {
        for (MQQueueReceiver r : receivers) r.local.wakeAll();
        signal();
    }

    public String toString() {
        return "MQQueueSession[" + connection.queueManager + (transacted ? ", transacted" : ", ack=" + acknowledgeMode) + "]";
    }
}
