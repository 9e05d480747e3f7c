/*
 * Wraps a JMS queue session from the MQ connection that the IFSA queue connection supplies, and
 * adds IFSA rules on top of it. Queue, receiver and sender creation first checks the kind of IFSA
 * queue and whether the application profile may use it. It then builds IFSA receiver and sender
 * wrappers around the underlying JMS objects. Message factories stamp each new message with
 * source, unique and node ids from the application profile, so setApplicationProfile must run
 * before any create method that uses the profile. Provider sessions also gather message counts and
 * start and finish times that commit() turns into a processing log entry. JMS calls outside the
 * supported queue subset throw a JMSException carrying a numbered usage error.
 */
package com.brarerix.ifsa;

import com.ibm.mq.jms.MQQueueSession;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.exceptions.IFSAException;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.FireForgetProcessingLogEntry;
import com.brarerix.ifsa.logpi.api.entry.SlotAllocatedLogEntry;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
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

import org.apache.log4j.Logger;

/**
 * Rejected operations report numbered "QueueSession-NNN" usage errors, and most of them link an
 * IFSAException giving the reason. Some numbers are shared: 003 by both createObjectMessage
 * overloads, 006, 007 and 009 by the input and output queue checks, 019 by the three
 * createConsumer overloads and 021 by both createDurableSubscriber overloads.
 */
public class IFSAQueueSession implements QueueSession {
    
    /**
     * Assigned in the static initializer at the end of the class. Every method guards its trace
     * calls with isInfoEnabled, so the trace strings are only built when info logging is on.
     */
    private static final Logger LOG;
    /**
     * The owning connection; it supplies the JMS connection in the constructor, and close()
     * unregisters this session from it.
     */
    private IFSAQueueConnection ifsaQC;
    /**
     * The sender returned by the latest createSender call, stored so that close() can close it
     * before the JMS session; it stays null if no sender was ever created.
     */
    private IFSAQueueSender ifsaQSender;
    /**
     * Underlying JMS connection, taken from the IFSA connection once in the constructor and shared
     * with the event and exception handlers.
     */
    private QueueConnection qConnection;
    /**
     * The real JMS session; every supported JMS operation delegates to it.
     */
    protected QueueSession qSession;
    /**
     * Receives readiness and service-provided events from createReceiver and is handed to every
     * sender that createSender builds.
     */
    protected IFSAEventPI eventPI;
    /**
     * Bound to the session when transacted and to the connection otherwise; close() closes it
     * together with the event handler.
     */
    protected IFSAExceptionPI exceptionPI;
    /**
     * Null until setApplicationProfile is called. The message factories, queue checks,
     * createSender and createTemporaryQueue all dereference it.
     */
    protected Application application;
    /**
     * Declared here but never read or written by the code in this class.
     */
    protected String uniqueId;
    /**
     * Written and read only through setInternalTransaction and isInternalTransaction; starts
     * false.
     */
    boolean isInterTransaction;
    /**
     * Becomes true once a receiver is created on a provider queue. From then on commit() records
     * timings and may log fire-and-forget processing statistics.
     */
    protected boolean isProviderQS;
    /**
     * Number of messages counted since the last commit, increased through incrementSessionMsgCntr.
     * commit() logs statistics only when this is above zero, then resets it.
     */
    private int sessionMsgCntr;
    /**
     * commit() overwrites this with the time just before the JMS commit on provider sessions, so a
     * value stored through setSessionFinishTime is replaced there.
     */
    private long sessionFinishTime;
    /**
     * Base time for both durations computed in commit(); set from outside through
     * setSessionStartTime and reset to zero after each commit.
     */
    private long sessionStartTime;
    
    /**
     * Package-private, so sessions are built by the IFSA connection. The application profile is
     * not known here and has to be supplied afterwards through setApplicationProfile.
     */
    IFSAQueueSession(final IFSAQueueConnection qc, final boolean transacted, final int acknowledgeMode) throws JMSException {
        this.isInterTransaction = false;
        this.isProviderQS = false;
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> IFSAQueueSession(").append(qc).append(", ").append(transacted).append(", ").append(acknowledgeMode).append(")").toString());
        }
        // The JMS connection has to be fetched before the session is created, because the session
        // and both handlers are built from it.
        this.ifsaQC = qc;
        this.qConnection = this.ifsaQC.GetQueueConnection();

		this.qSession = this.qConnection.createQueueSession(transacted, acknowledgeMode);
        this.eventPI = new IFSAEventPI(this.qSession, this.qConnection);
        // The exception handler follows the transaction mode: a transacted session gets a handler
        // on the session itself, a non-transacted one gets a handler on the connection.
        if (transacted) {
        	this.exceptionPI = new IFSAExceptionPI(this.qSession);
        } else {
        	this.exceptionPI = new IFSAExceptionPI(this.qConnection);
        }
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< IFSAQueueSession");
        }
    }
    
    /**
     * Exposes the raw JMS session to package code; it returns the same object as getSession().
     */
    QueueSession IFSAgetQueueSession() {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">><< IFSAgetQueueSession()");
        }
        return this.qSession;
    }
    
    /**
     * Reading the listener is delegated, but setMessageListener always throws, so this returns
     * whatever the underlying session holds.
     */
    @Override
    public MessageListener getMessageListener() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< getMessageListener()");
        }
        return this.qSession.getMessageListener();
    }
    
    @Override
    public void setMessageListener(final MessageListener listener) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< setMessageListener(").append(listener).append(")").toString());
        }
        // Session-level listeners are refused unconditionally; asynchronous delivery has to go
        // through a QueueReceiver.
        final JMSException e = new JMSException("IFSA usage error QueueSession-001. See linked error");
        e.setLinkedException(new IFSAException("IFSA does not allow to set listeners on sessions. Please use QueueReceiver Object  "));
        throw e;
    }
    
    @Override
    public boolean getTransacted() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">><< getTransacted()");
        }
        return this.qSession.getTransacted();
    }
    
    /**
     * Closes the stored sender first and the JMS session next, then unregisters from the
     * connection, and closes the event and exception handlers last.
     */
    @Override
    public void close() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">> close()");
        }
        if (this.ifsaQSender != null) {
            this.ifsaQSender.close();
        }
        if (this.qSession != null) {
            this.qSession.close();
        }
        // Runs even when qSession is null, so the connection always drops its reference to this
        // session.
        this.ifsaQC.removeQSession(this);
        this.eventPI.close();
        this.exceptionPI.close();
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< close");
        }
    }
    
    /**
     * Provider sessions record a finish time before the JMS commit, so one duration leaves out the
     * commit cost and the other includes it.
     */
    @Override
    public void commit() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">> commit()");
        }
        if (this.isProviderQS) {
            this.sessionFinishTime = System.currentTimeMillis();
        }
        // If the JMS commit throws, the statistics below are not logged and the timing fields and
        // counter are not reset.
        this.qSession.commit();
        // Example: start 1000, finish 1040 and the commit returning at 1055 with three messages
        // gives an entry of 40 ms without commit, 55 ms with commit and count 3. Sessions that
        // counted no messages log nothing.
        if (this.isProviderQS && this.sessionMsgCntr > 0) {
            final long currentSysTime = System.currentTimeMillis();
            final long elapsedTimeWithCommit = currentSysTime - this.sessionStartTime;
            final long elapsedTimeWithoutCommit = this.sessionFinishTime - this.sessionStartTime;
            LogPIFactory.getLogPI().logEntry(new FireForgetProcessingLogEntry(elapsedTimeWithoutCommit, elapsedTimeWithCommit, this.sessionMsgCntr));
        }
        // Clearing all three fields after each commit means every log entry covers only the
        // messages counted since the previous commit.
        this.sessionFinishTime = 0L;
        this.sessionStartTime = 0L;
        this.sessionMsgCntr = 0;
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< commit");
        }
    }
    
    /**
     * Returns an IFSA bytes message around a new JMS bytes message, with source, unique and node
     * ids copied from the application profile. The profile must be set first, otherwise this
     * throws NullPointerException.
     */
    @Override
    public BytesMessage createBytesMessage() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>> createBytesMessage()");
        }
        // The two true flags are passed unchanged to the IFSABytesMessage constructor.
        final IFSABytesMessage ifsaBytesMsg = new IFSABytesMessage(this.qSession.createBytesMessage(), true, true);
        ifsaBytesMsg.getIFSAHeader().setIFSA_Source(this.application.getId());
        ifsaBytesMsg.getIFSAHeader().setIFSA_Unique_ID(this.application.getUniqueId());
        ifsaBytesMsg.getIFSAHeader().setIFSA_Node_ID(this.application.getNodeId());
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< createBytesMessage");
        }
        return ifsaBytesMsg;
    }
    
    /**
     * Map, object and stream messages are always refused, so only the plain, bytes and text
     * message factories produce messages.
     */
    @Override
    public MapMessage createMapMessage() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< createMapMessage()");
        }
        final JMSException e = new JMSException("IFSA usage error QueueSession-002. See linked error");
        e.setLinkedException(new IFSAException("IFSA does not allow to create a MapMessage"));
        throw e;
    }
    
    /**
     * Same header stamping as the bytes factory, applied to an IFSA wrapper around a plain JMS
     * message.
     */
    @Override
    public Message createMessage() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>> createMessage()");
        }
        final IFSAMessage tm = new IFSAMessage(this.qSession.createMessage());
        tm.getIFSAHeader().setIFSA_Source(this.application.getId());
        tm.getIFSAHeader().setIFSA_Unique_ID(this.application.getUniqueId());
        tm.getIFSAHeader().setIFSA_Node_ID(this.application.getNodeId());
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< createMessage");
        }
        return tm;
    }
    
    /**
     * Both object-message overloads throw the same usage error 003, whatever argument is passed.
     */
    @Override
    public ObjectMessage createObjectMessage() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< createObjectMessage()");
        }
        final JMSException e = new JMSException("IFSA usage error QueueSession-003. See linked error");
        e.setLinkedException(new IFSAException("IFSA does not allow to create a ObjectMessage"));
        throw e;
    }
    
    @Override
    public ObjectMessage createObjectMessage(final Serializable object) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< createObjectMessage(): Serializable").append(object).toString());
        }
        final JMSException e = new JMSException("IFSA usage error QueueSession-003. See linked error");
        e.setLinkedException(new IFSAException("IFSA does not allow to create a ObjectMessage"));
        throw e;
    }
    
    /**
     * Stream messages are refused with usage error 004.
     */
    @Override
    public StreamMessage createStreamMessage() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< createStreamMessage()");
        }
        final JMSException e = new JMSException("IFSA usage error QueueSession-004. See linked error");
        e.setLinkedException(new IFSAException("IFSA does not allow to create a StreamMessage"));
        throw e;
    }
    
    /**
     * Each IFSA text message wraps a new JMS text message and also a new JMS bytes message from
     * the same session. Both are created here, so each call creates two JMS messages.
     */
    @Override
    public TextMessage createTextMessage() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">> createTextMessage()");
        }
        final IFSATextMessage tm = new IFSATextMessage(this.qSession.createTextMessage(), this.qSession.createBytesMessage());
        tm.getIFSAHeader().setIFSA_Source(this.application.getId());
        tm.getIFSAHeader().setIFSA_Unique_ID(this.application.getUniqueId());
        tm.getIFSAHeader().setIFSA_Node_ID(this.application.getNodeId());
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< createTextMessage");
        }
        return tm;
    }
    
    /**
     * Same as the no-argument variant, except that the JMS text message starts with the given
     * text.
     */
    @Override
    public TextMessage createTextMessage(final String text) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> createTextMessage(").append(text).append(")").toString());
        }
        final IFSATextMessage tm = new IFSATextMessage(this.qSession.createTextMessage(text), this.qSession.createBytesMessage());
        tm.getIFSAHeader().setIFSA_Source(this.application.getId());
        tm.getIFSAHeader().setIFSA_Unique_ID(this.application.getUniqueId());
        tm.getIFSAHeader().setIFSA_Node_ID(this.application.getNodeId());
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< createTextMessage");
        }
        return tm;
    }
    
    /**
     * Pure delegation: no IFSA state such as the timers or the message counter is touched.
     */
    @Override
    public void recover() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>> recover()");
        }
        this.qSession.recover();
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< recover");
        }
    }
    
    /**
     * Delegates to the JMS rollback; unlike commit, it leaves the timing fields and the message
     * counter untouched.
     */
    @Override
    public void rollback() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">> rollback()");
        }
        this.qSession.rollback();
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< rollback");
        }
    }
    
    /**
     * Browsers are passed straight to the JMS session without the IFSA queue checks that receivers
     * and senders go through.
     */
    @Override
    public QueueBrowser createBrowser(final Queue queue) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">><< createBrowser(): Queue ").append(queue).toString());
        }
        return this.qSession.createBrowser(queue);
    }
    
    @Override
    public QueueBrowser createBrowser(final Queue q, final String messageSelector) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">><< createBrowser() Queue ").append(q).append(" String ").append(messageSelector).toString());
        }
        return this.qSession.createBrowser(q, messageSelector);
    }
    
    /**
     * Applications cannot name queues themselves; every call throws usage error 005, whatever
     * service name is given.
     */
    @Override
    public Queue createQueue(final String serviceName) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< createQueue(): serviceName ").append(serviceName).toString());
        }
        final JMSException e = new JMSException("IFSA usage error QueueSession-005. See linked error");
        e.setLinkedException(new IFSAException("Application not allowed to create queues "));
        throw e;
    }
    
    /**
     * Checks a queue for receiving, in order: not null (006), an IFSA queue (007), a provider
     * queue or requestor reply queue (008), and usable by the current application id (009). The
     * first failure throws.
     */
    protected void IsCorrectInputIFSAQueue(final Queue q) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> IsCorrectInputIFSAQueue(").append(q).append(")").toString());
        }
        if (q == null) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-006. See linked error");
            e.setLinkedException(new IFSAException("create Sender or Receiver failed , queue is null "));
            throw e;
        }
        if (!(q instanceof IFSAQueue)) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-007. See linked error");
            e.setLinkedException(new IFSAException("Queue is not of type IFSA "));
            throw e;
        }
        // Only provider queues and requestor reply queues pass this check; request and server
        // reply queues are refused for receiving.
        if (!(q instanceof IFSAProviderQueue) && !(q instanceof IFSARequestorReplyQueue)) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-008. See linked error");
            e.setLinkedException(new IFSAException("Queue is not correct type. Must be queue to receive messages from "));
            throw e;
        }
        // Needs the application profile to be set, because the application id is passed to the
        // queue's own canBeUsed check.
        if (!((IFSAQueue)q).canBeUsed(this.application.getId())) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-009. See linked error");
            e.setLinkedException(new IFSAException(new StringBuffer("This queue cannot be accessed by this application ").append(this.application.getId()).toString()));
            throw e;
        }
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< IsCorrectInputIFSAQueue");
        }
    }
    
    /**
     * Checks a queue for sending: not null (006), an IFSA queue (007), a request or reply queue
     * (010). Only request queues are checked against the application id (009); reply queues skip
     * that check.
     */
    protected void IsCorrectOutputIFSAQueue(final Queue q) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> IsCorrectOutputIFSAQueue(").append(q).append(")").toString());
        }
        if (q == null) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-006. See linked error");
            e.setLinkedException(new IFSAException("create Sender or Receiver(queue) failed , queue is null "));
            throw e;
        }
        if (!(q instanceof IFSAQueue)) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-007. See linked error");
            e.setLinkedException(new IFSAException("Queue is not of type IFSA "));
            throw e;
        }
        // Passing this check guarantees that a non-request queue is a reply queue, and
        // createSender relies on that when it casts to IFSAReplyQueue.
        if (!(q instanceof IFSARequestQueue) && !(q instanceof IFSAReplyQueue)) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-010. See linked error");
            e.setLinkedException(new IFSAException("Queue is not defined to send messages to  "));
            throw e;
        }
        if (q instanceof IFSARequestQueue && !((IFSAQueue)q).canBeUsed(this.application.getId())) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-009. See linked error");
            e.setLinkedException(new IFSAException(new StringBuffer("This can not be accessed by this application for output ").append(this.application.getId()).toString()));
            throw e;
        }
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< IsCorrectOutputIFSAQueue");
        }
    }
    
    /**
     * Creates a receiver with no selector. Provider queues get a request-compliance checker and
     * mark the session as a provider; temporary queues get a reply-compliance checker. Static
     * reply queues are refused here and must go through the selector overload.
     */
    @Override
    public QueueReceiver createReceiver(final Queue q) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> createReceiver(").append(q).append(")").toString());
        }
        // The general input check runs first, so a null or foreign queue fails with 006 or 007
        // before the type-specific branches below.
        this.IsCorrectInputIFSAQueue(q);
        IFSAQueueReceiver qr = null;
        // Static reply queues pass the input check, so they have to be rejected explicitly with
        // usage error 011.
        if (q instanceof IFSAStaticReplyQueue) {
            final JMSException e = new JMSException("IFSA usage error QueueSession-011. See linked error");
            e.setLinkedException(new IFSAException("A Static reply queue must use message selectors to receive messages"));
            throw e;
        }
        // The compliance checker gets this session, the application and the queue. setIfsaQSession
        // links the receiver back to this session.
        if (q instanceof IFSAProviderQueue) {
            if (IFSAQueueSession.LOG.isInfoEnabled()) {
                IFSAQueueSession.LOG.info(">>><<< createReceiver() Queue: IFSAProviderQueue");
            }
            qr = new IFSAQueueReceiver(this.qSession.createReceiver(((IFSAQueue)q).getMQQueue()), (IFSAQueue)q);
            qr.setCompliantMessageTestObject(new IFSACompliantRequest(this, this.application, (IFSAQueue)q));
            qr.setIfsaQSession(this);
            this.isProviderQS = true;
            // Signals readiness once, then logs one SERVICE_PROVIDED event for each service in the
            // application's provided-services set. An empty set logs no event.
            this.eventPI.ReadyToReceive();
            final Set ProvidedServicesSet = this.application.getProvidedServicesList();
            final Iterator it = ProvidedServicesSet.iterator();
            while (it.hasNext()) {
                final String Service = (String)it.next();
                this.eventPI.LogException(EventConstants.Provider.SERVICE_PROVIDED, "Ready to offer", Service);
            }
        }
        else if (q instanceof IFSATemporaryQueue) {
            if (IFSAQueueSession.LOG.isInfoEnabled()) {
                IFSAQueueSession.LOG.info(">>><<< createReceiver() Queue: IFSATemporaryQueue");
            }
            // Example: base queue manager "QM1.IFSA" is shortened to "QM1" while the MQ receiver
            // is created; names without the ".IFSA" suffix are left unchanged.
            final String BaseQueueManager = ((IFSAQueue)q).getMQQueue().getBaseQueueManagerName();
            if (BaseQueueManager.endsWith(".IFSA")) {
                ((IFSAQueue)q).setBaseQueueManagerName(BaseQueueManager.substring(0, BaseQueueManager.length() - ".IFSA".length()));
            }
            // The original base name is written back right after the receiver and its reply
            // checker are created, so the shortened name only applies while the MQ receiver is
            // being built.
            qr = new IFSAQueueReceiver(this.qSession.createReceiver(((IFSAQueue)q).getMQQueue()), (IFSAQueue)q);
            qr.setCompliantMessageTestObject(new IFSACompliantReply(this, this.application, (IFSAQueue)q));
            ((IFSAQueue)q).setBaseQueueManagerName(BaseQueueManager);
        }
        else {
            // Reached for a queue that passed the input check but is none of provider, static
            // reply or temporary.
            final JMSException e = new JMSException("IFSA usage error QueueSession-012. See linked error");
            e.setLinkedException(new IFSAException("You cannot receive messages from this queue (Not defined as REPLY nor REQUEST queue)"));
            throw e;
        }
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< createReceiver");
        }
        return qr;
    }
    
    /**
     * Selector variant. On provider queues only the keywords "FF" and "RR" are accepted, and they
     * are replaced with fixed selectors. On temporary and static reply queues the caller's
     * selector is passed to JMS as it is.
     */
    @Override
    public QueueReceiver createReceiver(final Queue q, final String messageSelector) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> createReceiver(").append(q).append(", ").append(messageSelector).append(")").toString());
        }
        // Same input check as the no-selector overload, so the errors for null, foreign and
        // unusable queues match.
        this.IsCorrectInputIFSAQueue(q);
        IFSAQueueReceiver qr = null;
        if (q instanceof IFSAProviderQueue) {
            if (IFSAQueueSession.LOG.isInfoEnabled()) {
                IFSAQueueSession.LOG.info(">>><<< createReceiver() Queue: IFSAProviderQueue");
            }
            // The two fixed selectors filter on JMS_IBM_MsgType, value 8 for "FF" and 1 for "RR";
            // the caller never writes these expressions directly.
            final String ffMsgSelector = "JMS_IBM_MsgType = 8";
            final String rrMsgSelector = "JMS_IBM_MsgType = 1";
            // Keywords match case-insensitively, so "ff" behaves like "FF". A null selector
            // matches neither keyword and ends in usage error 013.
            if ("FF".equalsIgnoreCase(messageSelector)) {
                qr = new IFSAQueueReceiver(this.qSession.createReceiver(((IFSAQueue)q).getMQQueue(), ffMsgSelector), (IFSAQueue)q);
            }
            else {
                if (!"RR".equalsIgnoreCase(messageSelector)) {
                    final JMSException e = new JMSException("@exception IFSA usage error QueueSession-013. See linked error");
                    e.setLinkedException(new IFSAException("Provider queue can only receive messages with IFSA defined message selectors"));
                    if (IFSAQueueSession.LOG.isInfoEnabled()) {
                        IFSAQueueSession.LOG.info("<< createReceiver");
                    }
                    throw e;
                }
                qr = new IFSAQueueReceiver(this.qSession.createReceiver(((IFSAQueue)q).getMQQueue(), rrMsgSelector), (IFSAQueue)q);
            }
            // After either selector is chosen, the provider setup matches the no-selector
            // overload: request checker, back-link, provider flag and one service-provided event
            // per service.
            qr.setCompliantMessageTestObject(new IFSACompliantRequest(this, this.application, (IFSAQueue)q));
            qr.setIfsaQSession(this);
            this.isProviderQS = true;
            this.eventPI.ReadyToReceive();
            final Set ProvidedServicesSet = this.application.getProvidedServicesList();
            final Iterator it = ProvidedServicesSet.iterator();
            while (it.hasNext()) {
                final String Service = (String)it.next();
                this.eventPI.LogException(EventConstants.Provider.SERVICE_PROVIDED, "Ready to offer", Service);
            }
        }
        else if (q instanceof IFSATemporaryQueue || q instanceof IFSAStaticReplyQueue) {
            // Unlike the no-selector overload, static reply queues are allowed here, with the same
            // temporary ".IFSA" stripping of the base queue manager name around receiver creation.
            if (IFSAQueueSession.LOG.isInfoEnabled()) {
                IFSAQueueSession.LOG.info(">>><<< createReceiver() Queue: IFSATemporaryQueue or IFSAStaticReplyQueue");
            }
            final String BaseQueueManager = ((IFSAQueue)q).getMQQueue().getBaseQueueManagerName();
            if (BaseQueueManager.endsWith(".IFSA")) {
                ((IFSAQueue)q).setBaseQueueManagerName(BaseQueueManager.substring(0, BaseQueueManager.length() - ".IFSA".length()));
            }
            // The selector is used exactly as given and may be null, which then applies no filter.
            qr = new IFSAQueueReceiver(this.qSession.createReceiver(((IFSAQueue)q).getMQQueue(), messageSelector), (IFSAQueue)q);
            qr.setCompliantMessageTestObject(new IFSACompliantReply(this, this.application, (IFSAQueue)q));
            ((IFSAQueue)q).setBaseQueueManagerName(BaseQueueManager);
        }
        else {
            // Reached for a queue that passed the input check but is none of provider, temporary
            // or static reply.
            final JMSException e = new JMSException("IFSA usage error QueueSession-014. See linked error");
            e.setLinkedException(new IFSAException("Static Reply queues can only receive messages in unsolicited mode; (no message selectors allowed)"));
            throw e;
        }
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< createReceiver");
        }
        return qr;
    }
    
    /**
     * Creates a sender after the output check. Request queues get a request-reply or fire-forget
     * requestor sender, depending on the service type; reply queues get a server sender. The
     * result is stored so close() can close it.
     */
    @Override
    public QueueSender createSender(final Queue q) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> createSender(").append(q).append(")").toString());
        }
        this.IsCorrectOutputIFSAQueue(q);
        QueueSender mqs = null;
        if (q instanceof IFSARequestQueue) {
            // The service type decides the sender kind: request-reply services get the
            // request-reply sender, and every other type takes the fire-forget branch.
            if (((IFSARequestQueue)q).getServiceDefinition().getType() == BAIConstants.REQUEST_REPLY_SERVICE) {
                // Without XA, request-reply needs a non-transacted session (error 015), and
                // fire-forget below needs a transacted one (016). When IFSAGate reports XA,
                // neither mode check applies.
                if (!IFSAGate.getInstance().isXA() && this.qSession.getTransacted()) {
                    final JMSException e = new JMSException("IFSA usage error QueueSession-015. See linked error");
                    e.setLinkedException(new IFSAException(new StringBuffer(String.valueOf(((IFSARequestQueue)q).getServiceDefinition().getId())).append(" is request-reply. You cannot be in transacted mode.").toString()));
                    throw e;
                }
                mqs = new IFSARequestorRRQueueSender(this.qSession.createSender(((IFSAQueue)q).getMQQueue()), this.eventPI, (IFSARequestQueue)q);
            }
            else {
                if (!IFSAGate.getInstance().isXA() && !this.qSession.getTransacted()) {
                    final JMSException e = new JMSException("IFSA usage error QueueSession-016. See linked error");
                    e.setLinkedException(new IFSAException(new StringBuffer(String.valueOf(((IFSARequestQueue)q).getServiceDefinition().getId())).append(" is Fire-Forget. You must be in transacted mode.").toString()));
                    throw e;
                }
                mqs = new IFSARequestorFFQueueSender(this.qSession.createSender(((IFSAQueue)q).getMQQueue()), this.eventPI, (IFSARequestQueue)q);
            }
            // A slot-allocated log entry with the service id is written only for applications
            // whose functionality is requestor or both.
            if (this.application.getFunctionality() == Application.FUNCTIONALITY_REQUESTOR || this.application.getFunctionality() == Application.FUNCTIONALITY_BOTH) {
                LogPIFactory.getLogPI().logEntry(new SlotAllocatedLogEntry(((IFSARequestQueue)q).getServiceDefinition().getId()));
            }
        }
        else {
            // The cast is safe because the output check lets only request or reply queues through,
            // and request queues were handled above.
            mqs = new IFSAServerQueueSender(this.qSession.createSender(((IFSAReplyQueue)q).getMQQueue()), this.eventPI, (IFSAReplyQueue)q);
        }
        // Replaces any sender stored earlier; close() only closes the sender held here.
        this.ifsaQSender = (IFSAQueueSender)mqs;
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< createSender");
        }
        return mqs;
    }
    
    /**
     * Wraps a JMS temporary queue and records the current application id as its owner; the
     * application profile must already be set.
     */
    @Override
    public TemporaryQueue createTemporaryQueue() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< createTemporaryQueue()");
        }
        final IFSATemporaryQueue q = new IFSATemporaryQueue(this.qSession.createTemporaryQueue());
        q.setOwner(this.application.getId());
        return q;
    }
    
    /**
     * Drives the session by casting the underlying session to the MQ session class, so this only
     * works when the connection produced an MQ session; otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void run() {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>> run()");
        }
        ((MQQueueSession)this.qSession).run();
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< run");
        }
    }
    
    /**
     * Returns the profile stored by setApplicationProfile, or null if none has been set.
     */
    Application getApplicationProfile() {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< getApplicationProfile()");
        }
        return this.application;
    }
    
    /**
     * Must be called before the message factories, the queue checks, createSender or
     * createTemporaryQueue, since all of them read the profile.
     */
    void setApplicationProfile(final Application app) {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> setApplicationProfile(").append(app).append(")").toString());
        }
        // The same profile goes to the event and exception handlers, so the session and its
        // handlers work from one profile.
        this.application = app;
        this.eventPI.setProfile(app);
        this.exceptionPI.setApplicationProfile(app);
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< setApplicationProfile");
        }
    }
    
    /**
     * Public accessor for the event handler that the receivers and senders of this session share.
     */
    public IFSAEventPI getEventPI() {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< getEventPI()");
        }
        return this.eventPI;
    }
    
    /**
     * Returns the exception handler chosen in the constructor from the transaction mode.
     */
    IFSAExceptionPI getExceptionPI() {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< getExceptionPI()");
        }
        return this.exceptionPI;
    }
    
    /**
     * Returns the same JMS session as IFSAgetQueueSession.
     */
    QueueSession getSession() {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< getSession()");
        }
        return this.qSession;
    }
    
    /**
     * Stores the flag that isInternalTransaction returns; nothing else in this class reads it.
     */
    void setInternalTransaction(final boolean isIntTx) {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">> setInternalTransaction(").append(isIntTx).append(")").toString());
        }
        this.isInterTransaction = isIntTx;
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info("<< setInternalTransaction");
        }
    }
    
    boolean isInternalTransaction() {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">><< isInternalTransaction()");
        }
        return this.isInterTransaction;
    }
    
    /**
     * Zero after construction and after every commit, until setSessionStartTime is called again.
     */
    public long getSessionStartTime() {
        return this.sessionStartTime;
    }
    
    /**
     * commit() overwrites this value on provider sessions before it computes durations.
     */
    void setSessionFinishTime(final long time) {
        this.sessionFinishTime = time;
    }
    
    /**
     * No overflow check; commit() resets the counter to zero.
     */
    void incrementSessionMsgCntr() {
        ++this.sessionMsgCntr;
    }
    
    /**
     * Callers set this before counting messages, since both durations logged at commit are
     * measured from it.
     */
    void setSessionStartTime(final long time) {
        this.sessionStartTime = time;
    }
    
    /**
     * This method and all the methods below it throw with usage errors 017 to 023, covering
     * acknowledge mode, generic producers and consumers, topics, durable subscribers, temporary
     * topics and unsubscribe.
     */
    public int getAcknowledgeMode() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< getAcknowledgeMode()");
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-017. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    /**
     * Generic producers are refused whatever the destination, so createSender is the only way to
     * send messages.
     */
    @Override
    public MessageProducer createProducer(final Destination destination) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< createProducer()");
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-018. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    /**
     * All three createConsumer overloads throw the same error 019, whatever their arguments.
     */
    @Override
    public MessageConsumer createConsumer(final Destination destination) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< createConsumer(").append(destination).append(")").toString());
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-019. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    @Override
    public MessageConsumer createConsumer(final Destination destination, final String messageSelector) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< createConsumer(").append(destination).append(", ").append(messageSelector).append(")").toString());
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-019. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    @Override
    public MessageConsumer createConsumer(final Destination destination, final String messageSelector, final boolean noLocal) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< createConsumer(").append(destination).append(", ").append(messageSelector).append(", ").append(noLocal).append(")").toString());
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-019. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    /**
     * No topic support: topics, durable subscribers and temporary topics all throw.
     */
    @Override
    public Topic createTopic(final String topicName) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< createTopic(").append(topicName).append(")").toString());
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-020. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    @Override
    public TopicSubscriber createDurableSubscriber(final Topic topic, final String name) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< createDurableSubscriber(").append(topic).append(", ").append(name).append(")").toString());
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-021. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    @Override
    public TopicSubscriber createDurableSubscriber(final Topic topic, final String name, final String messageSelector, final boolean noLocal) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< createDurableSubscriber(").append(topic).append(", ").append(name).append(", ").append(messageSelector).append(", ").append(noLocal).append(")").toString());
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-021. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    @Override
    public TemporaryTopic createTemporaryTopic() throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(">>><<< createTemporaryTopic()");
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-022. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    /**
     * Unsubscribe always throws error 023, whatever name is given.
     */
    @Override
    public void unsubscribe(final String name) throws JMSException {
        if (IFSAQueueSession.LOG.isInfoEnabled()) {
            IFSAQueueSession.LOG.info(new StringBuffer(">>><<< unsubscribe(").append(name).append(")").toString());
        }
        final JMSException jmsE = new JMSException("IFSA usage error QueueSession-023. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
    
    static {
        // Runs when the class is loaded, so the logger is assigned before the constructor or any
        // method can use it.
        LOG = Logger.getLogger(IFSAQueueSession.class);
    }
}
