package com.brarerix.ifsa;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.QueueConnection;

import org.apache.log4j.Logger;

/**
 * IFSAExceptionListener is the default exception listener for every
 * IFSAConnection.
 *
 */
class IFSAExceptionListener implements ExceptionListener {

  /** Logger for this class. */ 
  private static final Logger LOG = Logger.getLogger(IFSAExceptionListener.class);

  /**
   * The listener that receives every exception after it has been logged as an event.
   */
  ExceptionListener exceptionListener;
  QueueConnection qConnection;

  /**
   * IFSAExceptionListener constructor
   */
  IFSAExceptionListener(ExceptionListener exceptionListener, QueueConnection qConnection) {
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> IFSAExceptionListener(").append(exceptionListener).append(", ").append(qConnection).append(")").toString());
    this.exceptionListener = exceptionListener;
    this.qConnection = qConnection;
    if (LOG.isInfoEnabled())
      LOG.info("<< IFSAExceptionListener");
  }

  ExceptionListener getExceptionListener() {
    if (LOG.isInfoEnabled())
      LOG.info(">><< getExceptionListener()");
    return this.exceptionListener;
  }

  /**
   * This ExceptionListener contains the default behaviour of this IFSAConnection when
   * a JMSException was thrown.
   *
   * @param e the JMSException
   */
  public void onException(JMSException e) {
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> onException(").append(e).append(")").toString());
    // Event logging opens and closes its own IFSAEventPI on the connection each time. Any failure
    // there is only warned, so the delegate below is still notified.
    try {
      IFSAEventPI msg = new IFSAEventPI(qConnection);
      try {
        msg.LogConnectException(e);
      } finally {
        msg.close();
      }
    } catch (Exception dump) {
      LOG.warn(">>><<< onException()", dump);
    }
    // Called after logging is attempted, whether or not logging succeeded.
    exceptionListener.onException(e);
    if (LOG.isInfoEnabled())
      LOG.info("<< onException");
  };
};
