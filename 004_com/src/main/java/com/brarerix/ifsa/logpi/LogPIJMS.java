/*
 * Sends log entries through a queue-backed store: the constructor takes the connection factory
 * from the IFSAGate instance, wraps it in a LogStoreQueue and starts a LogPIEngine with it.
 * logEntry then forwards to that engine, and finalize stops it.
 */
package com.brarerix.ifsa.logpi;

import com.brarerix.ifsa.IFSAGate;
import com.brarerix.ifsa.logpi.api.LogPI;
import com.brarerix.ifsa.logpi.api.LogPIConfig;
import com.brarerix.ifsa.logpi.api.entry.LogEntry;

import javax.jms.QueueConnectionFactory;

import org.apache.log4j.Logger;

/**
 * The Class LogPIJMS.
 */
class LogPIJMS implements LogPI {
  private static final Logger LOG = Logger.getLogger(LogPIJMS.class);
  private LogPIEngine logPIEngine;

  /**
   * Instantiates a new log pi jms.
   */
  public LogPIJMS(LogPIConfig config){
    QueueConnectionFactory qcf = IFSAGate.getInstance().getQcf();
    LogStore logStore = new LogStoreQueue(qcf);
    logPIEngine = new LogPIEngine(logStore);
    // A failed start is only logged as a warning, so the object is still built, and later logEntry
    // calls still go to the engine.
    try {
      logPIEngine.start(config);
    }
    catch (LogPIException logpiE) {
      LOG.warn("Error starting LogPI", logpiE);
    }
  }

  public void logEntry(LogEntry entry) {
    try {
      logPIEngine.logEntry(entry);
    }
    catch (LogPIException logpiE) {
      LOG.warn("Error creating log entry", logpiE);
    }
  }

  /**
   * Finalize.
   */
  public void finalize() {
    try {
      logPIEngine.stop();
    }
    catch (Exception e) {
      LOG.warn("Error in stopping LogPI", e);
    }
  }

}
