/*
 * Turns a JMS connection error into an IFSA event log entry for the one Application given at
 * construction. Each onException call builds a single string from the exception and, if present,
 * its linked exception. It then passes that string to IFSAEventPI.SendLogMessage under the
 * generic-exception event code.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.Application;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * IFSADefaultExceptionListener is the default exception listener for every
 * IFSA application.
 *
 */
public class IFSADefaultExceptionListener implements ExceptionListener {

  /** Logger for this class. */ 
  private static final Logger LOG = Logger.getLogger(IFSADefaultExceptionListener.class);

  private Application application;
  
  public IFSADefaultExceptionListener(Application app) {
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> IFSADefaultExceptionListener(): Application ").append(app).toString());
    application = app;
    if (LOG.isInfoEnabled())
      LOG.info("<< IFSADefaultExceptionListener");
  }

  
  public void onException(JMSException jmsE) {
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> onException(): JMSException ").append(jmsE).toString());

    // Example: a JMSException whose linked exception is an IOException yields "<jms text> linked :
    // <io text>"; with no linked exception only the JMS text is logged.
    String fullErrorString = jmsE.toString();
    Exception sub = jmsE.getLinkedException();
    if (sub != null)
      fullErrorString += " linked : " + sub.toString();

    IFSAEventPI.SendLogMessage(application, fullErrorString, EventConstants.GENERIC_EXCEPTION);
    if (LOG.isInfoEnabled())
      LOG.info("<< onException");
  }
}
