/*
 * Opens a JMS queue connection and a non-transacted, auto-acknowledge session through a factory
 * that the given node connection supplies for the application profile's reply model queue. It then
 * builds a reply queue on demand and keeps a table of outstanding requests keyed by message id.
 * connect must run before getReplyQueue, which needs the session. close drops the connection,
 * session, cached reply queue and all pending requests. Every method that touches the
 * pending-request table locks on this object.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.application.AppCfg;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConstants;
import com.brarerix.ifsa.exceptions.ConnectionException;
import com.brarerix.ifsa.node.Node;
import com.brarerix.ifsa.node.NodeConnection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;

import org.apache.log4j.Logger;

public class ServerConnection {

	private static final Logger LOG =
		Logger.getLogger(ServerConnection.class);
	private QueueConnectionFactory qcf;
	private QueueConnection qc;
	private QueueSession session;
	/**
	 * Maps a message id to its RequestInfo. It is guarded by this object's lock, including the
	 * clear inside close.
	 */
	private Map pendingRequests = new HashMap();
	/**
	 * Cached reply queue. It stays null until the first getReplyQueue call after connect, and
	 * close sets it back to null.
	 */
	private Queue replyQueue;

	public ServerConnection() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> IFSAServerConnection()");
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< IFSAServerConnection");
		}
	}

	public String getNodeQueueManagerName() throws JMSException {
		return Node.getInstance().getConnection().getQueueManager();
	}

	public void connect(NodeConnection nodeConnection) throws ConnectionException {

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> connect()");
		}

		// Closing first releases any earlier connection and empties the request table and the
		// cached reply queue, so a reconnect starts from a clean state.
		close();
		try {
			Application profile = AppCfg.getInstance().getApplicationProfile();
			qcf = nodeConnection.getQueueConnectionFactory(profile.getReplyModelQ());
			qc = qcf.createQueueConnection();
			// A JMS connection delivers no incoming messages until it is started, so replies could
			// not be received without this call.
			qc.start();
			session = qc.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		}
		catch (JMSException e) {

			LOG.warn(e.getMessage(), e);
			LOG.warn("Linked exception: ", e.getLinkedException());
			// Discards a half-built connection, for example when the factory worked but
			// createQueueConnection failed, so that no stale fields remain before the cause is
			// wrapped in ConnectionException.
			close();
			throw new ConnectionException(e);
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< connect");
		}
	}

	public void close() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> close()");
		}

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> closing " + this);
		}

		try {
			if (qc != null) {
				qc.close();
			}

			if (LOG.isInfoEnabled()) {
				LOG.info("<<< close");
			}

		}
		catch (JMSException e) {

			LOG.warn(e.getMessage(), e);
		}

		finally {
			// These fields are reset in finally, so they are cleared even when qc.close throws.
			// After that getQueueSession returns null, and getReplyQueue fails until connect runs
			// again.
			qcf = null;
			qc = null;
			session = null;
			synchronized (this) { pendingRequests.clear(); }
			replyQueue = null;
		}
	}

	public QueueSession getQueueSession() {
		return session;
	}

	// returns a copy of the pending requests
	public synchronized Map getPendingRequests() {
		// The HashMap copy is shallow. Callers can iterate it without holding the lock, but the
		// RequestInfo values are the same objects as in the table.
		Map result = new HashMap(pendingRequests);

		return result;
	}

	public synchronized RequestInfo getPendingRequest(String messageId) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> getPendingRequest(" + messageId + ")");
		}

		// Returns null when no request is registered under this id.
		RequestInfo result = (RequestInfo) pendingRequests.get(messageId);

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< getPendingRequest : returns " + result);
		}

		return result;
	}

	/**
	 * Adds an outstanding request to the list of pending requests.
	 * Synchronization is necessary to avoid concurrent changes/accesses to the list of requests!
	 */
	public synchronized void addPendingRequest(RequestInfo requestInfo) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> addPendingRequest(" + requestInfo + ")");
		}

		if (requestInfo == null) {
			NullPointerException e = new NullPointerException("Argument of IFSAServerConnection.addPendingRequest may not be null");
			LOG.warn(e.getMessage(), e);
			throw e;
		}
		// A second request with the same message id replaces the first one.
		pendingRequests.put(requestInfo.getMessageId(), requestInfo);

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< addPendingRequest");
		}
	}

	public synchronized void removePendingRequest(String messageId) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> removePendingRequest(" + messageId + ")");
		}

		// Removing an id that is not present does nothing.
		pendingRequests.remove(messageId);

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< removePendingRequest");
		}
	}

	public Queue getReplyQueue() throws JMSException {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> getReplyQueue()");
		}

		// The queue is created once per connection and reused on later calls. The session must
		// exist, because with session still null the create calls throw NullPointerException.
		if (replyQueue == null) {
			if (LOG.isInfoEnabled()) {
				LOG.info("fReplyQueue == null");
			}
			String queueUriPrefix = "queue:///";
			Application profile = AppCfg.getInstance().getApplicationProfile();
			int replyQType = profile.getReplyQtype();
			// 1 = dynamic reply queue, 2 = static reply queue
			if (replyQType == BAIConstants.REPLY_DYNAMIC) {
				if (LOG.isInfoEnabled()) {
					LOG.info("creating dynamic reply queue");
				}
				// A JMS temporary queue exists only for the lifetime of the connection that owns
				// it.
				replyQueue = session.createTemporaryQueue();
			}
			else if (replyQType == BAIConstants.REPLY_STATIC) {
				String replyQName = queueUriPrefix + profile.getReplyQname();
				if (LOG.isInfoEnabled()) {
					LOG.info("creating static reply queue: " + replyQName);
				}
				replyQueue = session.createQueue(replyQName);
			}
			else {
				// replyQueue stays null in this case, so every later call reads the profile again
				// and throws again.
				throw new JMSException("Unknown queue type for " + "reply queue: " + replyQType);
			}
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< getReplyQueue: return " + replyQueue);
		}

		return replyQueue;
	}

	/*
	 ***************************************************************************
	 * Methods to query and manipulate the pending requests
	 ***************************************************************************
	 */
	public synchronized RequestInfo getRequestInfoWithHighestTimeout() {
		if (LOG.isInfoEnabled()) {
			LOG.info("Number of pending requests: " + pendingRequests.size());
		}
		// -1 is used as "nothing seen yet", so the first entry is always taken. With timeouts 500,
		// 200 and 900 the result is 900; on a tie the entry iterated first wins. An empty table
		// returns null and logs -1.
		long highestTimeout = -1;
		RequestInfo result = null;
		for (Iterator iter = pendingRequests.keySet().iterator(); iter.hasNext(); ) {
			RequestInfo reqInf = (RequestInfo) pendingRequests.get(iter.next());
			long timeout = reqInf.getActualTimeout();
			if (highestTimeout == -1 || timeout > highestTimeout) {
				result = reqInf;
				highestTimeout = timeout;
			}
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("highestTimeout = " + highestTimeout);
		}

		return result;
	}

	public synchronized RequestInfo getRequestInfoWithLowestTimeout() {
		if (LOG.isInfoEnabled()) {
			LOG.info("Number of pending requests: " + pendingRequests.size());
		}
		// Same scan as above but keeps the smallest timeout; with 500, 200 and 900 the result is
		// 200. An empty table returns null.
		long lowestTimeout = -1;
		RequestInfo result = null;
		for (Iterator iter = pendingRequests.keySet().iterator(); iter.hasNext(); ) {
			RequestInfo reqInf = (RequestInfo) pendingRequests.get(iter.next());
			long timeout = reqInf.getActualTimeout();
			if (lowestTimeout == -1 || timeout < lowestTimeout) {
				result = reqInf;
				lowestTimeout = timeout;
			}
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("lowestTimeout = " + lowestTimeout);
		}

		return result;
	}

	/**
	 * Empties only the request table. Unlike close, it leaves the connection, session and reply
	 * queue open.
	 */
	public synchronized void removeAllPendingRequests() {
		pendingRequests.clear();
	}
}
