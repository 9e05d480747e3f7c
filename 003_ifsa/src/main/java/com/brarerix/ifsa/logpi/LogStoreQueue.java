/*
 * Saves log data by sending each string as a JMS text message to a queue named by the "queue.log"
 * property, or a fixed alias by default. open() probes the queue with a throwaway connection,
 * session and sender, and marks the store open only if all three succeed; save() sends only while
 * open. With connection reuse on, one connection is created lazily on the first send and held
 * until close(). With reuse off, each send creates and closes its own connection. Each send uses a
 * new session in both modes.
 */
package com.brarerix.ifsa.logpi;

import com.ibm.mq.jms.MQQueue;
import com.brarerix.ifsa.utils.ConfigurationProperties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.log4j.Logger;

public class LogStoreQueue implements LogStore {

	private static final Logger LOG	= Logger.getLogger(LogStoreQueue.class);

	private QueueConnectionFactory logQCF = null;
	
	private static final String DEFAULT_LOGSTORE_QUEUE = "ALIASQ.IFSA.LOG_STORE";
	/**
	 * Read once when the class is initialised, so later property changes do not affect existing or
	 * new instances.
	 */
	private static final String LOGSTORE_QUEUE = ConfigurationProperties.getInstance().getProperty("queue.log",DEFAULT_LOGSTORE_QUEUE);
	
	private QueueConnection qConn;
	private boolean open = false;
	/**
	 * Stays true for the one-argument constructor, so that constructor gives the shared-connection
	 * mode.
	 */
	private boolean reuseQConn = true;

	public LogStoreQueue(QueueConnectionFactory qcf) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> LogStoreQueue( "+qcf+" )");
		}			
		logQCF = qcf;
		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< LogStoreQueue()");
		}	
	}

	public LogStoreQueue(QueueConnectionFactory qcf, boolean reuseQconnection) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> LogStoreQueue( "+qcf+" )");
		}			
		logQCF = qcf;
		reuseQConn = reuseQconnection;
		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< LogStoreQueue()");
		}	
	}

    /**
     * Both the open() probe and every send resolve the queue through this method, so a subclass
     * override redirects both.
     */
    protected String getLogStoreQueue() {
    	return LOGSTORE_QUEUE;
    }
    
	public boolean save (String data) throws LogPIException {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> save( " + data + " )");
		}
		
		boolean result = false;
		
		// A closed store logs a warning and returns false without throwing, so callers see false
		// rather than an exception.
		if (isOpen()) {
			result = sendMessage(data);
		}
		else {
			LOG.warn("LogStore is not open");
		}		
			
		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< save: returning "+result);
		}			
		return result;
	}
	
		
	private Message createLogMessage(String data,QueueSession qSession) throws LogPIException {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> createLogMessage( " + data + "," + qSession + ")");
		}

		Message logMsg = null;
		try {
			logMsg = qSession.createTextMessage(data);
		} catch (JMSException e) {
			throw new LogPIException("creating Log message failed",e);
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< createLogMessage: returning "+logMsg);
		}
		return logMsg;
	}

	private boolean sendMessage(String data) throws LogPIException {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> sendMessage( " + data + ")" );
		}

		boolean success = false;

		// The local copy lets cleanup close the connection this call actually used, even after the
		// field is cleared.
		QueueConnection qConn = this.qConn;
		QueueSession qSession = null;

		try {
			// Creates a connection on every call when reuse is off, and only on the first call
			// when reuse is on. For example, with reuse on, the first send sets the field and a
			// second send finds it non-null and skips creation.
			if ((reuseQConn && qConn == null) || !reuseQConn) {
				this.qConn = createConnection();
				qConn = this.qConn;
			}
			qSession = qConn.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
			Queue logQ = qSession.createQueue(getLogStoreQueue());
			((MQQueue)logQ).setPersistence(1);
			if (logQ instanceof MQQueue) {
				((MQQueue)logQ).setTargetClient(1);
				((MQQueue)logQ).setPriority(0);
			}

			Message logMsg = createLogMessage(data,qSession);
			QueueSender logQSender = qSession.createSender(logQ);

			logQSender.send(logMsg);
			// Set only after send() returns; any JMS failure throws instead, so the method returns
			// true or throws.
			success = true;
			
		} catch (JMSException e) {
			// In reuse mode only the session is closed, and the connection stays in the field for
			// the next send.
			if (reuseQConn && qSession != null) {
				try {
					qSession.close();
				} catch (JMSException jmsE) {
					LOG.warn("closing queue session failed",jmsE);
				}
			}
			// Without reuse, the connection is closed and cleared, so the next call starts fresh.
			if (!reuseQConn && qConn != null) {
				try {
					qConn.close();
				} catch (JMSException jmsE) {
					LOG.warn("closing queue connection failed",jmsE);
				}
				this.qConn = null;
			}
			throw new LogPIException("sending Log message failed",e);
		}
		finally {
			// Runs after success and after the catch block, so the cleanup for each mode happens
			// on every path.
			try {
				if (reuseQConn && qSession != null) {
					qSession.close();
				}
				if (!reuseQConn && qConn != null) {
					qConn.close();
					this.qConn = null;
				}
			} catch (JMSException e) {
				LOG.warn("closing queue session failed",e);
			}
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< sendMessage: returning "+success);
		}			
		return success;
	}

	// make connection & check it
	public void open() throws LogPIException {
	
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> open()");
		}
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("Queue: " + getLogStoreQueue());
		}
		
		// Probe failures are logged, not thrown, so callers such as LogPIEngine.start detect them
		// through isOpen().
		open = isAvailable();

		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< open()");
		}
	}


	/**
	 * Uses its own connection, separate from the reused one, and closes it in finally. Under JMS,
	 * closing a connection also closes its session and sender.
	 */
	private boolean isAvailable() {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> isAvailable()");
		}

		boolean available = false;

		QueueConnection qConn = null;
		QueueSession qSession = null;
	
		try {
			qConn = createConnection();
			qSession = qConn.createQueueSession(false,Session.AUTO_ACKNOWLEDGE);
			Queue logQ = qSession.createQueue(getLogStoreQueue());
			qSession.createSender(logQ);

			available = true;
		} catch (JMSException e) {
			LOG.warn("connecting to queue "+getLogStoreQueue()+" failed",e);
			// JMS providers often put the underlying cause in the linked exception rather than in
			// the exception's cause.
			LOG.warn("Linked Exception: ",e.getLinkedException());
		} catch (LogPIException e) {
			LOG.warn("connecting to queue "+getLogStoreQueue()+" failed",e);
			LOG.warn("Linked Exception: ",e.getCause());
		} finally {
			try {
				if (qConn != null) {
                	qConn.close();
				}
			} catch (JMSException e) {
				LOG.warn("closing queue session failed",e);
			}
	  	}
	  					
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> isAvailable returning " + available);
		}
		return available;
	}	

	
	// close connection
	public void close() throws LogPIException {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> close()");
		}
		
		try {
			System.out.println("traceDebug: Closing queue connection of LogStoreQueue");

			// Only a connection held by reuse mode is closed here; without reuse the field is
			// already null after each send.
			if (qConn != null) {
				qConn.close();
			}
			qConn = null;
			open = false;
		} catch (JMSException e) {
			// The reference is dropped even on failure so a later send builds a new connection,
			// though the open flag is left unchanged.
			qConn = null;
			throw new LogPIException("closing queue connection failed",e);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< close()");
		}
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Wraps factory errors in LogPIException so open() and sendMessage handle one failure type.
	 */
	private QueueConnection createConnection() throws LogPIException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> createConnection()");
		}

		QueueConnection connection = null;
		try {
			connection = logQCF.createQueueConnection();
		} catch (JMSException e) {
			throw new LogPIException("creating queue connection failed",e);
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< createConnection");
		}
		return connection;
	}	

}
