// Stand-in for IBM MQ (not the real product): queue managers living in this JVM.
//
// An MQQueueManager object is a connection to a queue manager, as with MQ: new MQQueueManager(name)
// ("" or null = the default queue manager; the Hashtable of client properties - hostname, port,
// channel - is accepted and ignored, every queue manager is local) and inquire() with selector
// 2015 (MQCA_Q_MGR_NAME) and 2006 (MQCA_DEAD_LETTER_Q_NAME), each giving a 48-byte blank-padded name,
// and disconnect().
//
// The queue managers themselves are held in a static registry by name and created on first use;
// their queues are created on first use too (any name works). A name defined as an alias
// resolves to its target (e.g. "QM1.IFSA" -> "QM1"), so queue://QM1.IFSA/Q is QM1's queue Q.
//
// Admin API for hosts and tests (a queue manager name "" or null means the default one):
//   setDefaultQueueManagerName(String name)        default "QM1"
//   getDefaultQueueManagerName()
//   defineAlias(String alias, String target)       queue manager alias; target null removes it
//   setMaxDepth(String qmgr, String queue, int max) default unlimited; a send past it fails 2053
//   getDepth(String qmgr, String queue)            messages held, uncommitted ones included
//   browse(String qmgr, String queue)              copies of the deliverable messages, in order
//   get(String qmgr, String queue)                 removes and returns the next message, or null
//   clear(String qmgr, String queue)
//
// LocalQueue and the public static methods marked "plumbing" serve com.ibm.mq.jms; they are not
// IBM API. A queue keeps its messages highest priority first, FIFO within a priority; an entry got
// under a transaction (or CLIENT_ACKNOWLEDGE) stays in place, locked, until commit or rollback.
package com.ibm.mq;

import com.ibm.jms.JMSMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.jms.JMSException;
import javax.jms.Message;

public class MQQueueManager {

    private static final int MQCA_DEAD_LETTER_Q_NAME = 2006;
    private static final int MQCA_Q_MGR_NAME = 2015;
    private static final int NAME_LENGTH = 48;

    private static final Object REGISTRY = new Object();
    private static final Map<String, Store> MANAGERS = new HashMap<>();
    private static final Map<String, String> ALIASES = new HashMap<>();
    private static final AtomicLong UNIQUE = new AtomicLong(System.currentTimeMillis() << 16);
    private static String defaultName = "QM1";

    /** One queue manager's state. */
    private static final class Store {
        final String name;
        final String deadLetterQueue = "SYSTEM.DEAD.LETTER.QUEUE";
        final Map<String, LocalQueue> queues = new HashMap<>();
        final Set<String> temporaryNames = new HashSet<>();

        Store(String name) {
            this.name = name;
        }
    }

    // ---------------------------------------------------------------- the connection object

    private final String name;
    private boolean connected = true;

    public MQQueueManager(String queueManagerName) throws MQException {
        name = resolveName(queueManagerName);
        store(name);
    }

    public MQQueueManager(String queueManagerName, Hashtable<?, ?> properties) throws MQException {
        this(queueManagerName);
    }

    /** Character attributes go into charAttrs one after the other, each 48 bytes blank-padded. */
    public void inquire(int[] selectors, int[] intAttrs, byte[] charAttrs) throws MQException {
        if (!connected) throw new MQException(2, 2018, name);   // MQRC_HCONN_ERROR
        int offset = 0;
        for (int selector : selectors) {
            String value;
            if (selector == MQCA_Q_MGR_NAME) {
                value = name;
            } else if (selector == MQCA_DEAD_LETTER_Q_NAME) {
                synchronized (REGISTRY) {
                    value = store(name).deadLetterQueue;
                }
            } else {
                throw new MQException(2, 2067, "selector " + selector);   // MQRC_SELECTOR_ERROR
            }
            byte[] padded = String.format("%-" + NAME_LENGTH + "s", value).getBytes();
            int n = Math.max(0, Math.min(NAME_LENGTH, charAttrs.length - offset));
            System.arraycopy(padded, 0, charAttrs, offset, n);
            offset += NAME_LENGTH;
        }
    }

    /** Ends this connection; the queue manager and its queues stay. */
    public void disconnect() throws MQException {
        connected = false;
    }

    // ---------------------------------------------------------------- admin API

    public static void setDefaultQueueManagerName(String queueManagerName) {
        synchronized (REGISTRY) {
            defaultName = queueManagerName.trim();
        }
    }

    public static String getDefaultQueueManagerName() {
        synchronized (REGISTRY) {
            return defaultName;
        }
    }

    public static void defineAlias(String alias, String target) {
        synchronized (REGISTRY) {
            if (target == null) ALIASES.remove(alias.trim());
            else ALIASES.put(alias.trim(), target.trim());
        }
    }

    public static void setMaxDepth(String queueManagerName, String queue, int maxDepth) {
        LocalQueue q = adminQueue(queueManagerName, queue);
        synchronized (q) {
            q.maxDepth = maxDepth;
        }
    }

    public static int getDepth(String queueManagerName, String queue) {
        return adminQueue(queueManagerName, queue).depth();
    }

    public static List<Message> browse(String queueManagerName, String queue) {
        return new ArrayList<>(adminQueue(queueManagerName, queue).browse(m -> true));
    }

    public static Message get(String queueManagerName, String queue) {
        LocalQueue q = adminQueue(queueManagerName, queue);
        LocalQueue.Entry e = q.get(m -> true, false);
        return e == null ? null : e.copy(e.deliveries, null);
    }

    public static void clear(String queueManagerName, String queue) {
        LocalQueue q = adminQueue(queueManagerName, queue);
        synchronized (q) {
            q.entries.removeIf(e -> !e.locked);
        }
    }


    private static LocalQueue adminQueue(String queueManagerName, String queue) {
        try {
            return openQueue(resolveName(queueManagerName), null, queue);
        } catch (MQException e) {
            throw new IllegalArgumentException("No queue '" + queue + "': " + e.getMessage(), e);
        }
    }

    // ---------------------------------------------------------------- plumbing for com.ibm.mq.jms

    /** Plumbing: the queue manager a name stands for ("" / null = default, aliases followed). */
    public static String resolveName(String queueManagerName) {
        synchronized (REGISTRY) {
            String n = queueManagerName == null ? "" : queueManagerName.trim();
            if (n.isEmpty()) n = defaultName;
            for (int i = 0; i < 16 && ALIASES.containsKey(n); i++) n = ALIASES.get(n);
            return n;
        }
    }

    /**
     * Plumbing: the queue named by a base queue manager name (empty = the connected one) and a
     * queue name, created on first use. A deleted temporary queue fails with 2085.
     */
    public static LocalQueue openQueue(String connected, String queueManagerName, String queue) throws MQException {
        String target = queueManagerName == null || queueManagerName.trim().isEmpty() ? connected : resolveName(queueManagerName);
        if (queue == null || queue.trim().isEmpty()) throw new MQException(2, 2085, "no queue name");
        synchronized (REGISTRY) {
            Store s = store(target);
            LocalQueue q = s.queues.get(queue);
            if (q == null) {
                if (s.temporaryNames.contains(queue)) throw new MQException(2, 2085, queue);   // MQRC_UNKNOWN_OBJECT_NAME
                q = new LocalQueue(target, queue);
                s.queues.put(queue, q);
            }
            return q;
        }
    }

    /** Plumbing: a new, uniquely named temporary queue on the connected queue manager. */
    public static LocalQueue createTemporaryQueue(String connected) {
        synchronized (REGISTRY) {
            Store s = store(connected);
            String queue = String.format("AMQ.%016X", UNIQUE.incrementAndGet());
            LocalQueue q = new LocalQueue(connected, queue);
            s.queues.put(queue, q);
            s.temporaryNames.add(queue);
            return q;
        }
    }

    /** Plumbing: removes a (temporary) queue; its messages are gone and blocked receivers wake. */
    public static void deleteQueue(LocalQueue q) {
        synchronized (REGISTRY) {
            Store s = MANAGERS.get(q.queueManager);
            if (s != null && s.queues.get(q.name) == q) s.queues.remove(q.name);
        }
        synchronized (q) {
            q.entries.clear();
            q.notifyAll();
        }
    }

    private static Store store(String resolvedName) {
        synchronized (REGISTRY) {
            return MANAGERS.computeIfAbsent(resolvedName, Store::new);
        }
    }

    /** Plumbing: one queue. Its own monitor guards it; receivers wait() on it. */
    public static final class LocalQueue {

        /** Plumbing: one message on the queue. */
        public static final class Entry {
            final JMSMessage message;
            final int priority;
            final long expiration;
            boolean visible;   // false until the putting transaction commits
            boolean locked;    // got under a transaction / CLIENT_ACKNOWLEDGE, not yet settled
            int deliveries;

            Entry(JMSMessage message, boolean visible) {
                this.message = message;
                this.priority = Math.max(0, Math.min(9, message.getJMSPriority()));
                this.expiration = message.getJMSExpiration();
                this.visible = visible;
            }

            public int getDeliveryCount() {
                return deliveries;
            }

            /** A received copy: JMSXDeliveryCount and JMSRedelivered from the count, read-only. */
            public JMSMessage copy(int deliveryCount, Callable<?> acknowledger) {
                JMSMessage m = message.duplicate();
                try {
                    m.setIntProperty("JMSXDeliveryCount", deliveryCount);
                } catch (JMSException e) {
                    throw new IllegalStateException(e);
                }
                m.setJMSRedelivered(deliveryCount > 1);
                m.received(acknowledger);
                return m;
            }
        }

        final String queueManager;
        final String name;
        final List<Entry> entries = new ArrayList<>();
        int maxDepth = Integer.MAX_VALUE;
        private int consumers;
        private final List<Runnable> watchers = new CopyOnWriteArrayList<>();

        LocalQueue(String queueManager, String name) {
            this.queueManager = queueManager;
            this.name = name;
        }

        public String getQueueManagerName() {
            return queueManager;
        }

        public String getName() {
            return name;
        }

        /** Adds a message (its priority and expiration taken from its header); 2053 when full. */
        public Entry put(JMSMessage message, boolean visible) throws MQException {
            Entry e = new Entry(message, visible);
            synchronized (this) {
                if (entries.size() >= maxDepth) throw new MQException(2, MQException.MQRC_Q_FULL, queueManager + "/" + name);
                int i = entries.size();
                while (i > 0 && entries.get(i - 1).priority < e.priority) i--;
                entries.add(i, e);
                if (visible) notifyAll();
            }
            if (visible) signal();
            return e;
        }

        public void commitPut(Entry e) {
            synchronized (this) {
                e.visible = true;
                notifyAll();
            }
            signal();
        }

        public synchronized void rollbackPut(Entry e) {
            entries.remove(e);
        }

        /**
         * The first deliverable message the selector accepts, counted as a delivery; lock keeps it
         * in place until commitGet / rollbackGet, otherwise it is removed at once.
         */
        public synchronized Entry get(Predicate<? super JMSMessage> selector, boolean lock) {
            long now = System.currentTimeMillis();
            for (Iterator<Entry> it = entries.iterator(); it.hasNext(); ) {
                Entry e = it.next();
                if (!e.visible || e.locked) continue;
                if (e.expiration > 0 && e.expiration <= now) {
                    it.remove();
                    continue;
                }
                if (!selector.test(e.message)) continue;
                e.deliveries++;
                if (lock) e.locked = true;
                else it.remove();
                return e;
            }
            return null;
        }

        public synchronized void commitGet(Entry e) {
            entries.remove(e);
        }

        /** Puts a got message back in its place; it is delivered again with a higher count. */
        public void rollbackGet(Entry e) {
            synchronized (this) {
                e.locked = false;
                notifyAll();
            }
            signal();
        }

        /** Copies of the deliverable messages the selector accepts, as they would be received. */
        public List<JMSMessage> browse(Predicate<? super JMSMessage> selector) {
            List<Entry> snapshot = new ArrayList<>();
            long now = System.currentTimeMillis();
            synchronized (this) {
                for (Entry e : entries) {
                    if (e.visible && !e.locked && (e.expiration <= 0 || e.expiration > now) && selector.test(e.message)) snapshot.add(e);
                }
            }
            List<JMSMessage> copies = new ArrayList<>();
            for (Entry e : snapshot) copies.add(e.copy(e.deliveries + 1, null));
            return copies;
        }

        public synchronized int depth() {
            return entries.size();
        }

        /** Wakes the receivers waiting on this queue (start, close). */
        public synchronized void wakeAll() {
            notifyAll();
        }

        /** Counts open receivers; returns the new count. */
        public synchronized int consumers(int delta) {
            consumers += delta;
            return consumers;
        }

        /** A watcher runs (outside the queue's lock) whenever a message becomes deliverable. */
        public void addWatcher(Runnable watcher) {
            watchers.add(watcher);
        }

        public void removeWatcher(Runnable watcher) {
            watchers.remove(watcher);
        }

        private void signal() {
            for (Runnable w : watchers) w.run();
        }

        public String toString() {
            return "queue://" + queueManager + "/" + name;
        }
    }
}
