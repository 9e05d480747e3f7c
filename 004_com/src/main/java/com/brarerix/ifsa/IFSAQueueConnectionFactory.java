package com.brarerix.ifsa;

import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.brarerix.ifsa.bai.Application;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;

import org.apache.log4j.Logger;

/**
 * IFSAQueueConnectionFactory implements a minimal subset
 * of javax.jms.QueueConnectionFactory.
 * This subset is parameterisable to restrict API usage
 * according to IFSA protocol usage rules.
 */
public class IFSAQueueConnectionFactory implements Referenceable, Serializable, QueueConnectionFactory {

    private static final Logger LOG = Logger.getLogger(IFSAQueueConnectionFactory.class);

    private QueueConnectionFactory qcf;

  	private Application application; // copied to each created queue connection
    private boolean transactionMandatory = false;



    /**
     * createQueueConnection(String userName, String password) is not supported.
     */

    public Reference getReference() throws NamingException {
    	// getReference always returns null for this factory.
    	return null;
    }

    IFSAQueueConnectionFactory(QueueConnectionFactory qc) throws JMSException {
    	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> IFSAQueueConnectionFactory(").append(qc).append(")"));
        qcf = qc;
    	if (LOG.isInfoEnabled()) LOG.info("<< IFSAQueueConnectionFactory");
    }

    QueueConnectionFactory getMQConnectionFactory() throws JMSException {
    	if (LOG.isInfoEnabled()) LOG.info(">><< getMQConnectionFactory");
    	return qcf;
    }


    /* Creates a queue connection for the configured application.
     *
     * @return a newly created queue connection
     */

    public QueueConnection createQueueConnection() throws JMSException {
    	if (LOG.isInfoEnabled()) LOG.info(">> createQueueConnection()");

        IFSAQueueConnection ifsaQconn;
        // In XA mode the connection is created without a client id

        
        if (IFSAGate.getInstance().isXA ()) {
            // The XA path calls the no-argument form on the wrapped factory.
            ifsaQconn = new IFSAQueueConnection(qcf.createQueueConnection());
        }
        else {
            // Outside XA, the client id is read from the wrapped factory, which must then be an
            // MQQueueConnectionFactory, and an empty password is passed.
            ifsaQconn = new IFSAQueueConnection(qcf.createQueueConnection(((MQQueueConnectionFactory) qcf).getClientId(), ""));
        }
        
        // The profile must be set before the connection is returned. Its close() and session
        // creation read it, and setting it also reports connect done to the event PI.
        ifsaQconn.setApplication(this.application);
        // Set the default ExceptionListener on the IFSA connection
        ifsaQconn.setExceptionListener(new IFSADefaultExceptionListener(this.application));
        // The flag is copied at creation time. Later MustBeTransactedMode calls on the factory do
        // not reach connections already made.
        ifsaQconn.MustBeTransactedMode(transactionMandatory);

    	if (LOG.isInfoEnabled()) LOG.info("<< createQueueConnection");

        return ifsaQconn;
    }


    /* IFSA does not support the createQueueConnection(String user, String password)
     * methods from JMS v1.0.2
     */
    public QueueConnection createQueueConnection(String userName, String password) throws JMSException {
    	// Only the user name is logged; the password is always masked.
    	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> createQueueConnection(").append(userName).append(", ").append("****").append(")"));
        /*
         * IFSA does not support the userName
         * To raise this Usage error, IFSAQueueConnectionFactory
         * throws a JMSException with a LinkedException
         */
        JMSException e = new JMSException("IFSA usage error QueueConnectionFactory-001. See linked error");
        e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException
             ("IFSA does not allow Application to call createQueueConnection using userName and Password"));

    	if (LOG.isInfoEnabled()) LOG.info("<< createQueueConnection");

        // This always throws usage error 001 with a linked IFSAException, whatever credentials are
        // given.
        throw e;
    }

    /**
     * These are the same checks as on IFSAQueueConnection, applied to the factory's own profile.
     */
    public boolean IsClientTransactional() {
    	if (LOG.isInfoEnabled()) LOG.info(">>><<< IsClientTransactional()");

       if (application.getFunctionality() == Application.FUNCTIONALITY_REQUESTOR
       && application.getReplyQtype() == Application.ReplyType.REPLY_TYPE_STATIC) {
           return true;
       }
       else
         return false;
    }


    public boolean IsClientNonTransactional() {
    	if (LOG.isInfoEnabled()) LOG.info(">>><<< IsClientNonTransactional()");

        if (application.getFunctionality() == Application.FUNCTIONALITY_REQUESTOR
       && application.getReplyQtype() == Application.ReplyType.REPLY_TYPE_DYNAMIC) {
        return true;
       }
        else
          return false;
    }

    public boolean IsClientServerNonTransactional() {
    	if (LOG.isInfoEnabled()) LOG.info(">><< IsClientServerNonTransactional()");

        if (application.getFunctionality() == Application.FUNCTIONALITY_BOTH
       && application.getReplyQtype() == Application.ReplyType.REPLY_TYPE_DYNAMIC) {
        return true;
       }
        else
          return false;    }

    public boolean IsClientServerTransactional() {
    	if (LOG.isInfoEnabled()) LOG.info(">>><<< IsClientServerTransactional()");

        if (application.getFunctionality() == Application.FUNCTIONALITY_BOTH
       && application.getReplyQtype() == Application.ReplyType.REPLY_TYPE_STATIC) {
        return true;
       }
        else
          return false;    }

    public boolean IsServer() {
    	if (LOG.isInfoEnabled()) LOG.info(">><< IsServer()");

        if (application.getFunctionality() == Application.FUNCTIONALITY_PROVIDER) {
            return true;
           }
            else
              return false;
    }

    Application getApplication() {
    	if (LOG.isInfoEnabled()) LOG.info(">>><<< getApplication()");
    	return application;
    }

    /**
     * Only connections created after this call get the new profile.
     */
    void setApplication(Application application) {
    	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> setApplication(): Application ").append(application));
        this.application = application;
    	if (LOG.isInfoEnabled()) LOG.info("<< setApplication");
    }

    void MustBeTransactedMode(boolean transactedMode) {
    	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> MustBeTransactedMode(): boolean ").append(transactedMode));
        transactionMandatory = transactedMode;
    	if (LOG.isInfoEnabled()) LOG.info("<< MustBeTransactedMode");
    }

    public Connection createConnection() throws JMSException {
    	if (LOG.isInfoEnabled()) LOG.info(">>><<< createConnection()");

        /*
         * IFSA does not support JMS 1.1 methods
         * To raise this Usage error, IFSA throws a
         * JMSException WITHOUT LinkedException
         */
        JMSException jmsE = new JMSException("IFSA usage error QueueConnectionFactory-002. IFSA only supports JMS v1.0 methods");
        // Both createConnection overloads throw the same usage error 002, with no linked
        // exception.
        throw jmsE;
    }

    public Connection createConnection(String userName, String password) throws JMSException {
    	if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>><<< createConnection(").append(userName).append(", ").append("****").append(")"));
        /*
         * IFSA does not support JMS 1.1 methods
         * To raise this Usage error, IFSA throws a
         * JMSException WITHOUT LinkedException
         */
        JMSException jmsE = new JMSException("IFSA usage error QueueConnectionFactory-002. IFSA only supports JMS v1.0 methods");
        throw jmsE;
    }
}
