package com.brarerix.ifsa.logpi;

import com.brarerix.ifsa.component.Component;
import com.brarerix.ifsa.component.ComponentConfig;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.logpi.api.LogPIConfig;
import com.brarerix.ifsa.logpi.api.entry.BIFLogEntry;
import com.brarerix.ifsa.logpi.api.entry.LogEntry;
import com.brarerix.ifsa.logpi.api.entry.SLMLogEntry;

import java.rmi.server.ObjID;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * <b>LogPIEngine class</b><br>
 * The Logging PI saves log entries to a <code>LogStore</code>.<br>
 *
 * The Logging PI uses <code>BIFLogEntry</code> and <code>SLMLogEntry</code> classes to carry relevant information for BIF and SLM logging.
 * Logging as a whole, BIF logging and SLM logging can each be enabled or disabled.
 *
 * <b>BIF</b> (Business Information Flow)<br>
 * <b>SLM</b> (Service Level Management)<br>
 */
public class LogPIEngine implements Component  {

	private static final Logger LOG	= Logger.getLogger(LogPIEngine.class);

	private ObjID id = null;
    private LogStore store;
    private boolean started;
    private String appInstanceId;
    private String applicationId;
    private String nodeId;

    private boolean enabled;
    private boolean bifEnabled;
    private boolean slmEnabled;

    /**
     * Set when a save fails and cleared on the next successful save, so the lost and reconnected
     * events go out once per change, not once per entry.
     */
    private boolean failed = false;


	/**
	 * Creates a new instance of <code>LogPIEngine</code> with a new instance id.
	 */
	public LogPIEngine()  {
			super();
		id = new ObjID();
    }

	/**
	 * This store is replaced in configure when the config has a node connection.
	 */
	public LogPIEngine(LogStore store)  {
		this();
		this.store = store;
    }
    
	/**
	 * Without a node connection, the store and nodeId are kept. Without an application, the
	 * enabled flags keep their values, which start as false, so nothing is logged.
	 */
	public void configure(ComponentConfig config) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> configure("+config+")");
		}

		applicationId = config.getApplicationId();
		if (config.getNodeConnection() != null) {
			nodeId = config.getNodeConnection().getName();
			// false means each save opens and closes its own queue connection.
			this.store = new LogStoreQueue(config.getNodeConnection().getComponentQueueConnectionFactory("LOG_PI"), false);
		}
		if (config.getApplication() != null) {
			appInstanceId = config.getApplication().getUniqueId();
			enabled = config.getApplication().isLoggingEnabled();
			bifEnabled = config.getApplication().isBifLoggingEnabled();
			slmEnabled = config.getApplication().isSlmLoggingEnabled();
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< configure");
		}
	}

    /**
     * Start the LogPIEngine.
     *
     */
	public void start() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> start()");
		}
		// The store must be set by the constructor or configure before start. LogStoreQueue.open
		// reports an unreachable queue through isOpen rather than by throwing, so started can be
		// true while the store is closed. Its saves then return false.
		try {
			store.open();
			started = true;
		} catch (LogPIException e) {
			LOG.warn("starting LogPIEngine failed",e);
		}
		if (!store.isOpen()) {
			EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_LOGSTORE_OPEN_FAILED, "Log Store could not be opened");
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< start()");
		}
    }

    /**
     * Starts the LogPIEngine using the <code>LogPIConfig</code> parameters loaded.
     *
     * @param config
     * @exception LogPIException
     */
    public void start(LogPIConfig config) throws LogPIException {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> start("+config+")");
		}

		// Runs before start, so these values replace any set by configure.
		readConfig(config);
		start();

		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< start()");
		}
    }

    /**
     * Read the LogPIConfig.
     *
     * @param config
     */
    private void readConfig(LogPIConfig config) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> readConfig("+config+")");
		}

		applicationId = config.getApplicationId();
		appInstanceId = config.getApplicationInstanceId();
		enabled = config.enable();
		bifEnabled = config.enableBIF();
		slmEnabled = config.enableSLM();
		nodeId = config.getNodeId();

		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< readConfig");
		}
    }

    /**
	 * This method logs an entry
	 *
	 * @param entry
	 * @exception LogPIException
	 */
	public boolean logEntry(LogEntry entry) throws LogPIException {
		// Returns false when the entry is filtered out, the engine is not started, or the store
		// did not save it. Store failures are rethrown after the event is sent.
		if (LOG.isDebugEnabled()) {
			LOG.debug(">>> logEntry("+entry+")");
		}

		boolean result = false;

		if (needsLogging(entry)) {
			if (started) {
				// The timestamp is taken when the entry is saved, not when it was created.
				String data = entry.toXML(applicationId,appInstanceId,nodeId, new Date());
				try {
					result = store.save(data);
					if (failed) {
						EventPIFactory.getEventPI().sendNotificationEvent(EventConstants.NOT_LOGSTORE_RECONNECTED, "Log Store reconnected");
						setFailed(false);
					}
				} catch (LogPIException e) {
					if (!failed) {
						EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_LOGSTORE_LOST, "Log Store connection lost");
						setFailed(true);
					}
					throw e;
				}
			}
			else {
				LOG.warn("logEntry() method called while LogPIEngine was not started");
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("<<< logEntry returning "+result);
		}
		return result;
	}

    /**
     * Stop the LogPIEngine.
     *
	 */
	public void stop() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> stop()");
		}

		// The store is closed only if it was started, but started is always reset.
		if (started) {
			try {
				store.close();
			} catch (LogPIException e) {
				LOG.warn("stopping LogPIEngine failed",e);
			}
		}
		started = false;

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< stop");
		}
 	}

	public boolean isStarted() {
		return started;
	}

	/**
     * checks if a LogEntry needs to be logged. If entry arrives and
     * logging is disabled or BIF/SLM logging is disabled, then the entry
     * is not saved.
     *
     * @param entry the logEntry
     *
     * @return boolean, true if the entry must be saved, false otherwise
     */
    private boolean needsLogging(LogEntry entry) {
		// A null entry or any other entry type is never logged. BIF entries without a BIF ID are
		// dropped even when BIF logging is on.
		if (enabled) {
			if (entry instanceof BIFLogEntry) {
				if (bifEnabled) {
					// only log BIF entries that have a BIF ID
					return ((BIFLogEntry)entry).hasBIFID();
				}
			}
			else if (entry instanceof SLMLogEntry) {
				return slmEnabled;
			}
		}
		return false;
    }

	private synchronized void setFailed(boolean f) {
		failed = f;
	}
}
