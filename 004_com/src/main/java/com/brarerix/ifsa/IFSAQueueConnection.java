package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.ServiceUnregisteredLogEntry;
import com.brarerix.ifsa.utils.MQUtil;
import com.brarerix.ifsa.utils.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.Topic;

/**
 * IFSAQueueConnection implements a minimal subset of
 * javax.jms.QueueConnection. This subset is parameterisable
 * to restrict or encapsulate IFSAQueueConnection according
 * to application requirements.
 */
public class IFSAQueueConnection implements QueueConnection {

    private com.brarerix.ifsa.bai.Application application;
    private IFSAEventPI eventPI;
    private QueueConnection qConnection;
    private boolean transactionMandatory = false;
    private boolean open = true;
    /**
     * This holds every session made by createQueueSession. removeQSession takes a session out, and
     * close() closes whatever is still in it.
     */
    private Set openQSessionsList = new HashSet();

    /**
     * The Connection methods getClientID(), setClientID(String),
     * getExceptionListener(), setExceptionListener(ExceptionListener),
     * getMetaData() and close() are delegated to the wrapped connection.
     */
    public String getClientID() throws JMSException {
        return qConnection.getClientID();
    }

    public void setClientID(String clientID) throws JMSException {
        qConnection.setClientID(clientID);
    }

    public ExceptionListener getExceptionListener() throws JMSException {
        ExceptionListener tmp = qConnection
                .getExceptionListener();
        return tmp == null ? null : ((IFSAExceptionListener) tmp).getExceptionListener();
    }

    public void setExceptionListener(ExceptionListener listener)
            throws JMSException {
        
        // In XA mode the listener is dropped and never reaches the wrapped connection.
        if (!IFSAGate.getInstance().isXA ()) {
        IFSAExceptionListener ifsaExceptionListener = new IFSAExceptionListener(
                listener, qConnection);
        qConnection
                    .setExceptionListener(ifsaExceptionListener);
        }
    }

    public ConnectionMetaData getMetaData() throws JMSException {

        return qConnection.getMetaData();
    }

    /**
     * The event PI is bound to the wrapped connection before any application profile is set.
     * setApplication supplies the profile later.
     */
    IFSAQueueConnection(QueueConnection qc) throws JMSException {
        qConnection = qc;
        eventPI = new IFSAEventPI(qc);
    }

    QueueConnection GetQueueConnection() {
        return qConnection;
    }

    public void close() throws JMSException {
        // Only the first close unregisters services, closes the event PI and closes the sessions.
        // Later calls only close the wrapped connection again.
        if (open) {
            // This applies to functionality 2 (server) or 3 (client-server). One
            // ServiceUnregistered entry is logged for each provided service name.
            if (application.getFunctionality() == Application.FUNCTIONALITY_PROVIDER
                    || application.getFunctionality() == Application.FUNCTIONALITY_BOTH) {
                Set servicesProvidedList = application
                        .getProvidedServicesList();
                Iterator iter = servicesProvidedList.iterator();
                while (iter.hasNext()) {
                    LogPIFactory.getLogPI().logEntry(
                            new ServiceUnregisteredLogEntry((String) iter
                                    .next()));
                }
            }
            // inform the EventPI that the ConnectionClose event has been received
            eventPI.QueueConnectionCloseDone();
            // The event PI is closed only after it has been told that the close is done.
            eventPI.close();
            open = false;
            // close all the QueueSessions that this QueueConnection started
            QueueSession qs;
            // Each session is removed through the iterator before it is closed. A removeQSession
            // call for the same session then changes nothing, so this loop is not disturbed.
            for (Iterator iter = openQSessionsList.iterator(); iter.hasNext();) {
                qs = (QueueSession) iter.next();
                iter.remove();
                qs.close();
            }
        }
        qConnection.close();
    }

    public void start() throws JMSException {
        qConnection.start();
    }

    public void stop() throws JMSException {
        qConnection.stop();
    }

    public ConnectionConsumer createConnectionConsumer(Queue queue,
            String messageSelector, ServerSessionPool sessionPool,
            int maxMessages) throws JMSException {
        /*
         * IFSA does not support connection consumers. To raise this usage error
         * IFSA throws a JMSException with a LinkedException
         */
        JMSException e = new JMSException(
                "IFSA usage error QueueConnection-001. See linked error");
        e
                .setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException(
                        "Not allowed to use createConnectionConsumer"));
        throw e;
    }

    /**
     * An acknowledgeMode above 100 selects an IFSA mode session; 100 is
     * subtracted to get the JMS acknowledge mode.
     *
     * When transactions are mandatory and the session is neither transacted
     * nor in client acknowledge mode, client acknowledge is forced and the
     * session is marked as internally transacted.
     */
    public QueueSession createQueueSession(boolean transacted,
            int acknowledgeMode) throws JMSException {

        boolean isIFSAMode = false;
        boolean isInternalTransaction = false;
        // Values above 100 select IFSA mode. For example, 101 gives an IFSA mode session with
        // AUTO_ACKNOWLEDGE (1), and 102 gives CLIENT_ACKNOWLEDGE (2). The value 100 itself is
        // passed on unchanged.
        if (acknowledgeMode > IFSAConstants.QueueSession.IFSA_MODE) {
            acknowledgeMode = acknowledgeMode - IFSAConstants.QueueSession.IFSA_MODE;
            isIFSAMode = true;
        }
        // When transactions are mandatory, a non-transacted request such as AUTO_ACKNOWLEDGE (1)
        // becomes CLIENT_ACKNOWLEDGE (2). The session is then marked as internally transacted, and
        // the event PI is told of the switch.
        if (transactionMandatory && !transacted
                && acknowledgeMode != Session.CLIENT_ACKNOWLEDGE) {

            acknowledgeMode = Session.CLIENT_ACKNOWLEDGE;
            isInternalTransaction = true;
            eventPI.SwitchAckMode();

        }
        QueueSession qSession;
        if (isIFSAMode) {
            qSession = new IFSAModeQueueSession(this, transacted,
                    acknowledgeMode);
        } else {
            qSession = new IFSAQueueSession(this, transacted, acknowledgeMode);
        }
        // pass the application profile to the session
        ((IFSAQueueSession) qSession).setApplicationProfile(application);
        (( IFSAQueueSession ) qSession).setInternalTransaction(isInternalTransaction);
        // The session is registered so that close() can close it.
        openQSessionsList.add(qSession);
        return qSession;
    }

    /**
     * These checks read functionality 1 or 3 together with reply queue type 2 or 1. Functionality
     * 2 counts as a server whatever the reply queue type.
     */
    public boolean IsClientTransactional() {
        if (application.getFunctionality() == Application.FUNCTIONALITY_REQUESTOR
                && application.getReplyQtype() == Application.ReplyType.REPLY_TYPE_STATIC) {
            return true;
        }
        else
            return false;
    }

    public boolean IsClientNonTransactional() {
        if (application.getFunctionality() == Application.FUNCTIONALITY_REQUESTOR
                && application.getReplyQtype() == Application.ReplyType.REPLY_TYPE_DYNAMIC) {
            return true;
        }
        else
            return false;
    }

    public boolean IsClientServerNonTransactional() {
        if (application.getFunctionality() == Application.FUNCTIONALITY_BOTH
                && application.getReplyQtype() == Application.ReplyType.REPLY_TYPE_DYNAMIC) {
            return true;
        }
        else
            return false;
    }

    public boolean IsClientServerTransactional() {
        if (application.getFunctionality() == Application.FUNCTIONALITY_BOTH
                && application.getReplyQtype() == Application.ReplyType.REPLY_TYPE_STATIC) {
            return true;
        }
        else
            return false;
    }

    public boolean IsServer() {
        if (application.getFunctionality() == Application.FUNCTIONALITY_PROVIDER) {
            return true;
        }
        else
            return false;
    }

    /*
     * Returns the queue manager name configured in the IFSA gate, or the
     * default queue manager name when none is configured.
     */
    static String QueueManagerName() {
        String mqQmgrName = IFSAGate.getInstance().getMqQManagerName();
        // If the gate has no queue manager name configured, MQ's default queue manager name is
        // used.
        if (StringUtil.isEmpty(mqQmgrName)) {
            return MQUtil.getDefaultQueueManagerName();
        } else {
            return mqQmgrName;
        }
    }

    com.brarerix.ifsa.bai.Application getApplication() {
        return application;
    }

    /**
     * Each call also hands the profile to the event PI and reports connect done to it.
     */
    void setApplication(com.brarerix.ifsa.bai.Application application) {
        this.application = application;
        //eventPI knows the Application profile too
        eventPI.setProfile(application);
        eventPI.QueueConnectionConnectDone();
    }

    /**
     * This only affects sessions created after the call.
     */
    void MustBeTransactedMode(boolean TransactedMode) {
        transactionMandatory = TransactedMode;
    }

    public String getUniqueInstanceID() {
        return application.getUniqueId();
    }

    public void removeQSession(QueueSession qSession) {
        openQSessionsList.remove(qSession);
    }

    /**
     * All JMS 1.1 methods are rejected without a linked exception, unlike the JMS 1.0 usage error
     * in createConnectionConsumer(Queue, ...).
     */
    public Session createSession(boolean transacted, int acknowledgeMode)
            throws JMSException {
        /*
         * IFSA does not support JMS 1.1 methods To raise this usage error IFSA
         * throws a JMSException WITHOUT LinkedException
         */
        JMSException jmsE = new JMSException(
                "IFSA usage error QueueConnection-002. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }

    public ConnectionConsumer createConnectionConsumer(Destination destination,
            String messageSelector, ServerSessionPool sessionPool,
            int maxMessages) throws JMSException {
        /*
         * IFSA does not support JMS 1.1 methods To raise this usage error IFSA
         * throws a JMSException WITHOUT LinkedException
         */
        JMSException jmsE = new JMSException(
                "IFSA usage error QueueConnection-003. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }

    public ConnectionConsumer createDurableConnectionConsumer(Topic topic,
            String name, String messageSelector, ServerSessionPool sessionPool,
            int maxMessages) throws JMSException {
        /*
         * IFSA does not support JMS 1.1 methods To raise this usage error IFSA
         * throws a JMSException WITHOUT LinkedException
         */
        JMSException jmsE = new JMSException(
                "IFSA usage error QueueConnection-004. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }

}
