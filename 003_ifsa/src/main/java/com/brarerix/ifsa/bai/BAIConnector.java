/*
 * Fetches configuration text for one application from two JMS queues and turns it into parsed maps
 * and lists. connect stores the application id and opens a connection, a session and the profile
 * and security queues, so it must run before any read method. Each read method builds a message
 * selector, browses the matching messages through getActiveMessage without removing them, and
 * returns the chosen message's text. parseData feeds an array of such strings to a new
 * BAIDataParser, and every getter then hands back one of that parser's results, so parseData must
 * run before the getters. close releases the connection.
 */
package com.brarerix.ifsa.bai;

import com.brarerix.ifsa.utils.ConfigurationProperties;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;

/**
 * For limitations, see the interface spec of 
 * <a href="BAIConnectorInterface.html">BAIConnectorInterface</a>.
 */
public class BAIConnector implements BAIConnectorInterface {

  private static final Logger LOG = Logger.getLogger(BAIConnector.class);

  /**
   * Created by connect and used by getActiveMessage to open browsers; it stays null until connect
   * succeeds.
   */
  private QueueSession baiQSession;
  private QueueConnection baiQC;
  private QueueConnectionFactory baiQCF;
  private Queue baiProfileQ;
  private Queue baiSecurityQ;
  /**
   * Stays null until parseData runs, so calling any getter first throws NullPointerException; each
   * parseData call replaces it.
   */
  private BAIDataParser baiParser;

  /**
   * Resolved once, when the class loads, from the "queue.profile" key of ConfigurationProperties,
   * with the literal passed as the default; the security queue name below is resolved the same
   * way.
   */
  private static final String PROFILE_Q =
      ConfigurationProperties.getInstance().getProperty("queue.profile", "queue:///ALIASQ.IFSA.BAI_CNF_PROFILE");

  private static final String SECURITY_Q =
      ConfigurationProperties.getInstance().getProperty("queue.security", "queue:///ALIASQ.IFSA.BAI_CNF_SECURITY");

  /**
   * Set by connect and spliced into the selectors of readApplicationData, readSecurityData and the
   * missing-data messages.
   */
  private String applicationId = null;

  /**
   * Activation properties must match this pattern; any string it cannot parse makes
   * getActiveMessage skip that message.
   */
  private SimpleDateFormat formatDate =
      new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

  /**
   * Creates a new <code>BAIConnector</code> instance.
   *
   * @param qcf a <code>QueueConnectionFactory</code> value
   */
  public BAIConnector(QueueConnectionFactory qcf) {
    // Only stores the factory; no JMS resources exist until connect is called.
    baiQCF = qcf;
  }

  /**
   * {@inheritDoc}
   */
  public void close() {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> close()");
    }

    try {
      // Only the connection is closed, and under JMS closing a connection also closes its sessions
      // and browsers; if connect never ran it is null and nothing happens. Failures are logged,
      // not thrown.
      if (baiQC != null)
        baiQC.close();
    } catch (JMSException e) {
      LOG.warn(">>><<< close()", e);
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("<<< close");
    }
  }

  /**
   * {@inheritDoc}
   */
  public void connect(String applicationId) throws BAIException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> connect()");
    }

    // Stored before any JMS call, so the id is kept even when the connection attempt fails.
    this.applicationId = applicationId;

    try {
      if (LOG.isInfoEnabled()) {
        LOG.info("Connecting to MQ to open BAI-CNF queues");
      }
      baiQC = baiQCF.createQueueConnection();
      // A non-transacted session; the messages are only browsed, so acknowledgement mode does not
      // remove anything from the queues.
      baiQSession = baiQC.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
      baiProfileQ = baiQSession.createQueue(PROFILE_Q);
      baiSecurityQ = baiQSession.createQueue(SECURITY_Q);

      if (LOG.isInfoEnabled()) {
        LOG.info("Connection to MQ completed");
      }
    } catch (JMSException e) {
      // The JMSException is kept as the cause of the connection exception.
      throw new BAIConnectionException("Error connecting to the BAI-CNF.", e);
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("<<< connect");
    }
  }

  /**
   * This method returns a Message, which is the active Message for the
   * specified queue and selector. This can be null.
   *
   * @param queue a <code>Queue</code> value
   * @param selector a <code>String</code> value
   * @param checkDate a <code>boolean</code>, indicating whether the date is to
   *        be checked (true) or not (false)
   * @return a <code>Message</code> value
   * @exception JMSException for any failure
   */
  private Message getActiveMessage(Queue queue, String selector,
      boolean checkDate) throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> getActiveMessage()");
    }
    Message msg = null;

    QueueBrowser qBrowser = null;

    try {
      if (LOG.isInfoEnabled()) {
        LOG.info(new StringBuffer("Create browser for selector ").append(
            selector).toString());
      }
      // A QueueBrowser reads without consuming, so repeated reads see the same messages and can
      // pick the same one again.
      qBrowser = baiQSession.createBrowser(queue, selector);
      Message activeMsg = null;
      Date activeMsgDate = null;
      Date currentMsgDate = null;
      // Captured once so every message is compared against the same instant.
      Date now = new Date();

      for (Enumeration enumMsgs = qBrowser.getEnumeration(); enumMsgs
          .hasMoreElements();) {
        Message currentMsg = (Message) enumMsgs.nextElement();

        if (checkDate) {
          try {
            String activation = getStringProperty(currentMsg,
                BAIConstants.ACTIVATION);
            if (activation == null) {
              // A missing property is turned into a ParseException so it takes the same path as a
              // malformed date: logged, and the message is skipped.
              throw new ParseException("Activation property missing", 0);
            }
            currentMsgDate = formatDate.parse(activation);
            if (LOG.isInfoEnabled()) {
              LOG.info(new StringBuffer("currentMsgDate: ").append(
                  currentMsgDate).toString());
            }
            // With the date check, the winner is the message with the latest activation that is
            // not after now; for activations one day ago, one hour ago and tomorrow, the one from
            // an hour ago is returned.
            if (currentMsgDate.after(now)) {
              // Ignore messages for the future
              LOG.info("activation date in future");
            } else {
              if (activeMsg == null) {
                if (LOG.isInfoEnabled()) {
                  LOG.info(new StringBuffer("activeMsg: ").append(activeMsg).
                      toString());
                }
                activeMsg = currentMsg;
                activeMsgDate = currentMsgDate;
              } else {
                // Only a strictly later date replaces the current choice, so on a tie the first
                // browsed message wins.
                if (currentMsgDate.after(activeMsgDate)) {
                  activeMsg = currentMsg;
                  activeMsgDate = currentMsgDate;

                } else if (currentMsgDate.equals(activeMsgDate)) {
                  // on equal dates the earlier browsed message stays active
                }
              }
            }
          } catch (ParseException e) {
            // A bad date rejects only this message; the loop carries on with the next one.
            LOG.warn("Parsing date failed", e);
          }
        } else {
          //no date check
          if (currentMsg != null) {
            // Without the date check the last message in browse order is returned.
            activeMsg = currentMsg;
          }

        }
      }
      if (activeMsg == null) {
        if (LOG.isInfoEnabled()) {
          LOG.info(new StringBuffer("No messages for selector  ").
              append(selector).toString());
        }
      } else {
        if (LOG.isInfoEnabled()) {
          LOG.info(new StringBuffer(" Active message is ").
              append(activeMsg).toString());
        }
        msg = activeMsg;
      }
    } finally {
      if (qBrowser != null) {
        // Runs even when browsing throws, so the browser is released on every path.
        qBrowser.close();
      }
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("<<< getActiveMessage");
    }
    return msg;
  }

  /**
   * {@inheritDoc}
   */
  public Map getApplication() throws BAIException {
    // Each getter passes straight through to the parser built by the last parseData call.
    return baiParser.getApplicationMap();
  }

  /**
   * {@inheritDoc}
   */
  public List getApplicationDefaultValues() throws BAIException {
    return baiParser.getApplicationDefaultValuesList();
  }

  /**
   * {@inheritDoc}
   */
  public Map getApplicationSecurity() throws BAIException {
    return baiParser.getApplicationSecurityMap();
  }

  /**
   * {@inheritDoc}
   */
  public Map getApplicationServiceImplementations() throws BAIException {
    return baiParser.getApplicationServiceImplementationsMap();
  }

  /**
   * {@inheritDoc}
   */
  public Map getApplicationServiceImplementationsSecurity() throws BAIException {
    return baiParser.getApplicationServiceImplementationsSecurityMap();
  }

  /**
   * {@inheritDoc}
   */
  public Map getApplicationServiceUsages() throws BAIException {
    return baiParser.getApplicationServiceUsagesMap();
  }

  /**
   * {@inheritDoc}
   */
  public Map getApplicationServiceUsagesSecurity() throws BAIException {
    return baiParser.getApplicationServiceUsagesSecurityMap();
  }

  /**
   * {@inheritDoc}
   */
  public Map getCommonData() throws BAIException {
    return baiParser.getCommonDataMap();
  }

  /**
   * {@inheritDoc}
   */
  public Map getCommonDataClasses() throws BAIException {
    return baiParser.getCommonDataClassesMap();
  }

  /**
   * Returns the string value of the given property of the given message.
   *
   * @param msg a <code>Message</code>
   * @param propertyName a <code>String</code>
   * @return a <code>String</code>
   * @exception JMSException for any failure
   */
  private String getStringProperty(Message msg, String propertyName)
      throws JMSException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> getStringProperty()");
    }
    String propertyValue = null;
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer("Property ").append(propertyName).toString());
    }
    propertyValue = msg.getStringProperty(propertyName);
    if (LOG.isInfoEnabled()) {
      LOG.info(new StringBuffer(" Value ").append(propertyValue).toString());
    }
    return msg.getStringProperty(propertyName);
  }

  /**
   * {@inheritDoc}
   */
  public void parseData(String[] data) throws BAIException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> parseData()");
    }
    // A new parser per call, so data from an earlier call is not merged with the new data.
    baiParser = new BAIDataParser();
    try {
      baiParser.baicnfReader(data);
    } catch (Exception e) {
      // Any exception from the parser, checked or unchecked, reaches callers as
      // BAIDataFormatException with the original as cause.
      throw new BAIDataFormatException(e);
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("<<< parseData");
    }
  }

  /**
   * {@inheritDoc}
   */
  public String readApplicationData() throws BAIException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> readApplicationData()");
    }
    Message msg = null;
    String msgString = null;

    try {
      // For application id APP1 the selector is application = 'APP1'.
      String selector = new StringBuffer(BAIConstants.APPLICATION).append(
          " = '").append(applicationId).append("'").toString();

      msg = getActiveMessage(baiProfileQ, selector, true);
      if (msg == null) {
        String errMsg = "No BAI configuration application data available for application ";
        // No message, or none with a usable past activation, is reported as missing data rather
        // than returning null.
        throw new BAIMissingDataException(new StringBuffer(errMsg).append(
            applicationId).toString());
      } else {
        // The chosen message is cast to TextMessage; any other message type fails here with
        // ClassCastException, which is not caught.
        msgString = ((TextMessage) msg).getText();
      }
    } catch (JMSException e) {
      // The JMS failure is reported by its class name followed by its message text.
      String errMsg = new StringBuffer(e.getClass().getName()).append(
          " stopped when reading from the BAI-CNF: ").toString();
      throw new BAIConnectionException(new StringBuffer(errMsg).append(
          e.getMessage()).toString());
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("<<< readApplicationData");
    }
    return msgString;
  }

  /**
   * {@inheritDoc}
   */
  public String readCommonData() throws BAIException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> readCommonData()");
    }
    Message msg = null;
    String msgString = null;

    try {
      // Common data is selected by the fixed value PARAM and is not filtered by activation date,
      // so the last matching message in browse order is used.
      String selector = new StringBuffer(BAIConstants.COMMON).append(
          " = 'PARAM'").toString();

      msg = getActiveMessage(baiProfileQ, selector, false);
      if (msg == null) {
        String errMsg = "No BAI common data available for application ";
        throw new BAIMissingDataException(new StringBuffer(errMsg).append(
            applicationId).toString());
      } else {
        msgString = ((TextMessage) msg).getText();
      }
    } catch (JMSException e) {
      String errMsg = new StringBuffer(e.getClass().getName()).append(
          " stopped when reading common data from the BAI-CNF: ").toString();
      throw new BAIConnectionException(new StringBuffer(errMsg).append(
          e.getMessage()).toString());
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("<<< readCommonData");
    }
    return msgString;
  }

  /**
   * {@inheritDoc}
   */
  public String readSecurityData() throws BAIException {
    if (LOG.isInfoEnabled()) {
      LOG.info(">>> readSecurityData()");
    }
    Message msg = null;
    String msgString = null;
    try {
      String selector = new StringBuffer(BAIConstants.APPLICATION).append(
          " = '").append(applicationId).append("'").toString();

      // Uses the same application selector as readApplicationData but against the security queue,
      // again with the date check.
      msg = getActiveMessage(baiSecurityQ, selector, true);
      if (msg == null) {
        String errMsg = "No BAI security data available for application ";
        throw new BAIMissingDataException(new StringBuffer(errMsg).append(
            applicationId).toString());
      } else {
        msgString = ((TextMessage) msg).getText();
      }
    } catch (JMSException e) {
      String errMsg = new StringBuffer(e.getClass().getName()).append(
          " stopped when reading security data from the BAI-CNF: ").toString();
      throw new BAIConnectionException(new StringBuffer(errMsg).append(
          e.getMessage()).toString());
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("<<< readSecurityData");
    }
    return msgString;
  }
}
