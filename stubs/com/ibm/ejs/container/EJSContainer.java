/*
 * Stand-in for WebSphere's EJB container (not the real server). It does the server's part of
 * running this application in one JVM:
 * - what the generated wrappers call (getEJSDeployedSupport, preInvoke, postInvoke,
 *   putEJSDeployedSupport), giving them the home bean or a pooled bean instance;
 * - container-managed transactions: every container call runs as "Required"; the outermost call
 *   on a thread opens the transaction and, when it returns, commits the JMS sessions enlisted in
 *   it, or rolls them back when a system exception was raised or setRollbackOnly was called;
 * - a QueueConnectionFactory of the server's own (managedQueueConnectionFactory) whose transacted
 *   sessions, made while a container transaction is open, are enlisted in it;
 * - message-driven beans attached to a queue (attachMDB), each message received and handled in a
 *   container transaction;
 * - deploying stateless session beans, and JNDI bindings in the in-memory simple-jndi.
 */
package com.ibm.ejs.container;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.security.Identity;
import java.security.Principal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.TimerService;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;
import javax.xml.rpc.handler.MessageContext;

import org.apache.log4j.Logger;

public class EJSContainer {
    private static final Logger LOG = Logger.getLogger(EJSContainer.class);

    /** The container transaction open on this thread, if any. */
    private static final ThreadLocal<Tx> TX = new ThreadLocal<>();

    private final List<Deployment> deployments = new ArrayList<>();
    private final List<MDBEndpoint> endpoints = new ArrayList<>();

    /**
     * Makes the container. The server's naming is simple-jndi in memory: unless already set, the
     * system properties are set so that every InitialContext shares one tree with '/' between
     * name components (see bind), and closing an InitialContext leaves that tree in place.
     */
    public EJSContainer() {
        setDefault(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        setDefault("org.osjava.sj.jndi.shared", "true");
        setDefault("org.osjava.sj.delimiter", "/");
        setDefault("org.osjava.sj.jndi.ignoreClose", "true");
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    // ---------------------------------------------------------------- host API

    /**
     * Binds an object in JNDI under a name such as "java:comp/env/ejb/Executor" or
     * "jms/IFSA_N1_QCF", making the intermediate contexts; an existing binding is replaced.
     */
    public void bind(String name, Object object) throws NamingException {
        Context ctx = new InitialContext();
        Name parts = ctx.getNameParser("").parse(name);
        for (int i = 0; i < parts.size() - 1; i++) {
            try {
                ctx = (Context) ctx.lookup(parts.get(i));
            } catch (NameNotFoundException e) {
                ctx = ctx.createSubcontext(parts.get(i));
            }
        }
        ctx.rebind(parts.get(parts.size() - 1), object);
    }

    /**
     * Deploys a stateless session bean with the server's generated classes and returns its home
     * wrapper, ready to bind. The wrappers made by the home bean call bean instances that the
     * container makes (setSessionContext, then ejbCreate) and pools.
     */
    public <H> H deployStateless(Class<? extends SessionBean> beanClass, Class<H> homeWrapperClass,
            Class<? extends EJSHome> homeBeanClass, Class<?> wrapperClass) throws ReflectiveOperationException {
        Deployment d = new Deployment(this, beanClass, wrapperClass);
        d.homeBean = homeBeanClass.getDeclaredConstructor().newInstance();
        d.homeBean.deployment = d;
        d.homeWrapper = join(homeWrapperClass.getDeclaredConstructor().newInstance(), d);
        deployments.add(d);
        return homeWrapperClass.cast(d.homeWrapper);
    }

    /**
     * Deploys an application's stateless session bean that has no generated classes: returns an
     * object implementing its home interface whose no-argument create() gives an object of the
     * interface create() declares; each call on that object runs the same-named method of a
     * pooled bean instance in a container call, as the generated wrappers do.
     */
    public <H extends EJBHome> H deployPlainStateless(Class<H> homeInterface, Class<? extends SessionBean> beanClass) {
        Deployment d = new Deployment(this, beanClass, null);
        d.homeWrapper = proxy(homeInterface, (proxy, m, args) -> {
            if (m.getName().equals("create") && m.getParameterCount() == 0) {
                return proxy(m.getReturnType(), (object, call, callArgs) -> callBean(d, object, call, callArgs));
            }
            return objectMethod(proxy, m, args);
        });
        deployments.add(d);
        return homeInterface.cast(d.homeWrapper);
    }

    /**
     * The server's own connection factory over the given one. A transacted session made from its
     * connections while a container transaction is open on the thread is enlisted in it: the
     * container commits or rolls it back when the transaction ends, and closing its connection
     * before then is put off until after that.
     */
    public QueueConnectionFactory managedQueueConnectionFactory(final QueueConnectionFactory qcf) {
        return proxy(QueueConnectionFactory.class, (p, m, args) -> {
            Object result = pass(qcf, m, args);
            return result instanceof QueueConnection ? managedConnection((QueueConnection) result) : result;
        });
    }

    /**
     * Attaches a message-driven bean to a queue: calls setMessageDrivenContext and ejbCreate, then
     * a thread receives each message on a transacted session and calls onMessage in a container
     * transaction, which commits; a system exception or setRollbackOnly rolls it back, so the
     * message goes back on its queue.
     */
    public MDBEndpoint attachMDB(QueueConnectionFactory qcf, String queueName, MessageDrivenBean mdb)
            throws JMSException, CreateException {
        MessageListener listener = (MessageListener) mdb;
        mdb.setMessageDrivenContext(new BeanContext());
        try {
            ejbCreate(mdb);
        } catch (CreateException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            CreateException ce = new CreateException(e.toString());
            ce.initCause(e);
            throw ce;
        }
        MDBEndpoint endpoint = new MDBEndpoint(qcf, queueName, mdb, listener);
        endpoints.add(endpoint);
        return endpoint;
    }

    /** Stops the attached MDBs and removes the pooled session bean instances (ejbRemove). */
    public void stop() {
        for (MDBEndpoint endpoint : endpoints) {
            endpoint.stop();
        }
        endpoints.clear();
        for (Deployment d : deployments) {
            synchronized (d.pool) {
                for (Object bean : d.pool) {
                    try {
                        ((SessionBean) bean).ejbRemove();
                    } catch (Exception e) {
                        LOG.warn("ejbRemove failed", e);
                    }
                }
                d.pool.clear();
            }
        }
    }

    // ---------------------------------------------------------------- what the wrappers call

    public EJSDeployedSupport getEJSDeployedSupport(Object wrapper) {
        Deployment d = wrapper instanceof EJSWrapper ? ((EJSWrapper) wrapper).deployment
                : ((EJSLocalWrapper) wrapper).deployment;
        return new EJSDeployedSupport(d, wrapper == d.homeWrapper);
    }

    public void putEJSDeployedSupport(EJSDeployedSupport s) {
    }

    /** Opens the container transaction if none is open, and gives the home bean or a bean instance. */
    public Object preInvoke(Object wrapper, int methodId, EJSDeployedSupport s) throws RemoteException {
        if (TX.get() == null) {
            TX.set(new Tx());
            s.began = true;
        }
        if (s.home) {
            return s.deployment.homeBean;
        }
        synchronized (s.deployment.pool) {
            s.bean = s.deployment.pool.poll();
        }
        if (s.bean == null) {
            try {
                s.bean = s.deployment.beanClass.getDeclaredConstructor().newInstance();
                ((SessionBean) s.bean).setSessionContext(new BeanContext());
                ejbCreate(s.bean);
            } catch (Exception e) {
                s.bean = null;
                throw new RemoteException("cannot make an instance of " + s.deployment.beanClass.getName(), e);
            }
        }
        return s.bean;
    }

    /**
     * Gives the bean instance back to the pool (or drops it after a system exception), and ends
     * the transaction if this call opened it; a nested call that raised a system exception marks
     * it for rollback.
     */
    public void postInvoke(Object wrapper, int methodId, EJSDeployedSupport s) throws RemoteException {
        if (s.bean != null && s.unchecked == null) {
            synchronized (s.deployment.pool) {
                s.deployment.pool.push(s.bean);
            }
        }
        s.bean = null;
        Tx tx = TX.get();
        if (tx == null) {
            return;
        }
        if (!s.began) {
            tx.rollbackOnly |= s.unchecked != null;
            return;
        }
        end(tx, s.unchecked == null && !tx.rollbackOnly);
    }

    // ---------------------------------------------------------------- internals

    /** One deployed stateless session bean. */
    static final class Deployment {
        final EJSContainer container;
        final Class<?> beanClass;
        final Class<?> wrapperClass;
        EJSHome homeBean;
        Object homeWrapper;
        final Deque<Object> pool = new ArrayDeque<>();

        Deployment(EJSContainer container, Class<?> beanClass, Class<?> wrapperClass) {
            this.container = container;
            this.beanClass = beanClass;
            this.wrapperClass = wrapperClass;
        }
    }

    /** A container transaction: the JMS sessions enlisted in it and the connections to close after it. */
    static final class Tx {
        final List<Session> sessions = new ArrayList<>();
        final List<Connection> toClose = new ArrayList<>();
        boolean rollbackOnly;
        volatile boolean open = true;
    }

    Object join(Object wrapper, Deployment d) {
        if (wrapper instanceof EJSWrapper) {
            ((EJSWrapper) wrapper).container = this;
            ((EJSWrapper) wrapper).deployment = d;
        } else {
            ((EJSLocalWrapper) wrapper).container = this;
            ((EJSLocalWrapper) wrapper).deployment = d;
        }
        return wrapper;
    }

    private static void end(Tx tx, boolean commit) throws RemoteException {
        TX.remove();
        tx.open = false;
        JMSException failure = null;
        for (Session session : tx.sessions) {
            try {
                if (commit && failure == null) {
                    session.commit();
                } else {
                    session.rollback();
                }
            } catch (JMSException e) {
                LOG.warn((commit ? "commit" : "rollback") + " of container transaction failed", e);
                failure = failure == null ? e : failure;
            }
        }
        for (Connection connection : tx.toClose) {
            try {
                connection.close();
            } catch (JMSException e) {
                LOG.warn("close after container transaction failed", e);
            }
        }
        if (commit && failure != null) {
            throw new RemoteException("container transaction rolled back", failure);
        }
    }

    /** A call of the plain remote view made by deployPlainStateless. */
    private Object callBean(Deployment d, Object view, Method m, Object[] args) throws Throwable {
        if (m.getDeclaringClass() == Object.class || m.getDeclaringClass() == EJBObject.class) {
            return objectMethod(view, m, args);
        }
        EJSDeployedSupport s = new EJSDeployedSupport(d, false);
        try {
            Object bean = preInvoke(view, 0, s);
            return d.beanClass.getMethod(m.getName(), m.getParameterTypes()).invoke(bean, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof Exception && !(t instanceof RuntimeException) && !(t instanceof RemoteException)) {
                s.setCheckedException((Exception) t);
                throw t;
            }
            s.setUncheckedException(t);
            return null;
        } catch (Exception e) {
            s.setUncheckedException(e);
            return null;
        } finally {
            postInvoke(view, 0, s);
        }
    }

    private static QueueConnection managedConnection(final QueueConnection connection) {
        final Tx[] enlistedIn = new Tx[1];
        return proxy(QueueConnection.class, (p, m, args) -> {
            Tx enlisted = enlistedIn[0];
            if (m.getName().equals("close") && enlisted != null && enlisted.open) {
                enlisted.toClose.add(connection);
                return null;
            }
            Object result = pass(connection, m, args);
            Tx tx = TX.get();
            boolean transacted = m.getName().matches("createQueueSession|createSession") && Boolean.TRUE.equals(args[0]);
            if (tx != null && transacted) {
                tx.sessions.add((Session) result);
                enlistedIn[0] = tx;
            }
            return result;
        });
    }

    static void ejbCreate(Object bean) throws Exception {
        try {
            bean.getClass().getMethod("ejbCreate").invoke(bean);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }

    private static Object pass(Object target, Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Object objectMethod(Object proxy, Method m, Object[] args) throws RemoteException {
        if (m.getDeclaringClass() == Object.class) {
            switch (m.getName()) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return proxy.getClass().getInterfaces()[0].getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            }
        }
        throw new RemoteException(m.getName() + " is not offered by this container");
    }

    /**
     * The context given to session and message-driven beans: setRollbackOnly and getRollbackOnly
     * act on the container transaction of the calling thread; the rest is not offered.
     */
    static final class BeanContext implements SessionContext, MessageDrivenContext {
        public void setRollbackOnly() { current().rollbackOnly = true; }
        public boolean getRollbackOnly() { return current().rollbackOnly; }
        private static Tx current() {
            Tx tx = TX.get();
            if (tx == null) {
                throw new IllegalStateException("no container transaction on this thread");
            }
            return tx;
        }
        private static IllegalStateException notOffered() { return new IllegalStateException("not offered by this container"); }
        public EJBHome getEJBHome() { throw notOffered(); }
        public EJBLocalHome getEJBLocalHome() { throw notOffered(); }
        public EJBObject getEJBObject() { throw notOffered(); }
        public EJBLocalObject getEJBLocalObject() { throw notOffered(); }
        public MessageContext getMessageContext() { throw notOffered(); }
        public Properties getEnvironment() { throw notOffered(); }
        public Identity getCallerIdentity() { throw notOffered(); }
        public Principal getCallerPrincipal() { throw notOffered(); }
        public boolean isCallerInRole(Identity role) { throw notOffered(); }
        public boolean isCallerInRole(String role) { throw notOffered(); }
        public UserTransaction getUserTransaction() { throw notOffered(); }
        public TimerService getTimerService() { throw notOffered(); }
    }

    /** A message-driven bean attached to a queue; stop() detaches it. */
    public static final class MDBEndpoint implements Runnable {
        private static final long RECEIVE_WAIT = 200;
        private final MessageDrivenBean mdb;
        private final MessageListener listener;
        private final QueueConnection connection;
        private final QueueSession session;
        private final QueueReceiver receiver;
        private final Thread thread;
        private volatile boolean running = true;

        MDBEndpoint(QueueConnectionFactory qcf, String queueName, MessageDrivenBean mdb, MessageListener listener)
                throws JMSException {
            this.mdb = mdb;
            this.listener = listener;
            connection = qcf.createQueueConnection();
            session = connection.createQueueSession(true, Session.SESSION_TRANSACTED);
            receiver = session.createReceiver(session.createQueue(queueName));
            connection.start();
            thread = new Thread(this, mdb.getClass().getSimpleName() + " on " + queueName);
            thread.setDaemon(true);
            thread.start();
        }

        public void run() {
            while (running) {
                try {
                    Message message = receiver.receive(RECEIVE_WAIT);
                    if (message == null) {
                        continue;
                    }
                    Tx tx = new Tx();
                    tx.sessions.add(session);
                    TX.set(tx);
                    try {
                        listener.onMessage(message);
                    } catch (RuntimeException | Error e) {
                        LOG.error("onMessage raised a system exception, rolling back", e);
                        tx.rollbackOnly = true;
                    }
                    end(tx, !tx.rollbackOnly);
                } catch (Exception e) {
                    if (running) {
                        LOG.error("message delivery failed", e);
                        try {
                            Thread.sleep(RECEIVE_WAIT);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }

        /** Stops delivery, closes the connection and calls ejbRemove. */
        public void stop() {
            if (!running) {
                return;
            }
            running = false;
            try {
                thread.join();
                connection.close();
            } catch (InterruptedException | JMSException e) {
                LOG.warn("detaching " + thread.getName() + " failed", e);
            }
            mdb.ejbRemove();
        }
    }
}
