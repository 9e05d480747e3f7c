package com.brarerix.ifsa.requestor;

import com.brarerix.ifsa.api.ServiceRequest;
import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.exceptions.RequestSendException;
import com.brarerix.ifsa.internal.IFSAMessage;
import com.brarerix.ifsa.internal.RequestInfo;
import com.brarerix.ifsa.internal.ServerConnection;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.FireForgetThroughputLogEntry;

import java.rmi.server.ObjID;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Queue;

import org.apache.log4j.Logger;

/**
 * FireForget Requestor.<br/>
 * The sending of a <code>ServiceRequest</code> is done through the following steps:<ul>
 * <li> The <code>ServiceURI</code> is normalized.</li>
 * <li> A <code>RequestInfo</code> object is initiated to hold the information on the <code>Request</code> and the outgoing <code>IFSAMessage</code></li>
 * <li> The <code>ServiceURI</code> is checked on authorization.</li>
 * <li> The <code>ServiceRequest</code> is put in an <code>IFSAMessage</code> object.</li>
 * <li> The <code>IFSAMessage</code> is sent. The message-id is retrieved to save this with the <code>ServiceRequest</code></li>
 * <li> The <code>ServiceRequest</code> is put into the <code>RequestInfo</code> object</li>
 * <li> The message-id returned by the <code>sendMessage</code> method is set in the <code>RequestInfo</code>.</li>
 * <li> A throughput entry is logged.</li>
 * </ul>
 * A FireForget request does not wait for a reply.
 */

public class FFRequestor extends Requestor
{
  private static final Logger LOG = Logger.getLogger( FFRequestor.class );

  /**
   * Send a FireForget request.
   *
   * @param connectionId the connection to send on.
   * @param service the service to call.
   * @param request the request to send.
   * @param originalRequest the original request.
   * @throws RequestSendException if sending fails.
   */
  public void send( final ObjID connectionId, ServiceURI service, ServiceRequest request, final ServiceRequest originalRequest ) throws RequestSendException
  {
    // This guard stops the string concatenation from running when info logging is off.
    if ( LOG.isInfoEnabled() )
    {
      LOG.info( ">>> send(" + connectionId + ", " + service + ", " + request + ", " + originalRequest + ")" );
    }
    // Normalised first, so request info, authorisation, logging and sending all use the same
    // service id.
    service = normalizeServiceURI( service );

    // Holds information on the outgoing request
    final RequestInfo requestInfo = new RequestInfo( service.getId() );

    // Checked before any message is built or sent.
    authoriseServiceConnection( service );

    // Make message to send.
    final IFSAMessage ifsamsg = createMessage( connectionId, service, request, originalRequest, requestInfo );

    // Logged before sending, so this entry is written even when the send then fails.
    logBIFEntry( service.getId(), requestInfo.getPriorityValue(), "S",
      request.getBusinessInformationFlow(), request.getBifLoggingType() );

    // Stamped just before sending, so the recorded time leaves out building the message and
    // authorisation.
    requestInfo.setSendTime( System.currentTimeMillis() );

    // The message id exists only once the message has been sent, so the reference and the request
    // info are filled in afterwards.
    String msgId = sendMessage( connectionId, ifsamsg, service );

    // To track any future error messages on this message, add message id to reference.
    request.setReference( request.getReference() + msgId );
    // This copy runs only after the reference has the message id appended.
    requestInfo.copyRequestData( request );
    requestInfo.setMessageId( msgId );

    // Reached only when the send succeeds, so a failed send leaves no throughput entry.
    LogPIFactory.getLogPI().logEntry( new FireForgetThroughputLogEntry(
      service.getId(), requestInfo.getPriorityValue(), request.getBusinessMessage().getLength(),
      requestInfo.isCompressed(), requestInfo.getCompressionRatio(), requestInfo.getCompressionTime() ) );

    if ( LOG.isInfoEnabled() )
    {
      LOG.info( "<<< send" );
    }
  }

  /**
   * Returns JMS delivery mode to use for sending FireForget message.
   * @return The delivery mode.
   */
  protected int getDeliveryMode()
  {
    return DeliveryMode.PERSISTENT;
    // a fire and forget message relies on reliable delivery
  }

  /**
   * Returns Time to Live to use for sending a message.
   * @param ifsamsg The message to send.
   * @return The time to live.
   */
  protected long getTimeToLive( final IFSAMessage ifsamsg )
  {
    return 0;
    // a Time_To_Live of 0 means the message never expires
  }

  /**
   * In the FireForget there is no reply. So no need for a reply-to queue.
   * @param serverConn the server connection.
   * @return null.
   * @throws JMSException if something goes wrong.
   */
  protected Queue getReplyToQueue( final ServerConnection serverConn ) throws JMSException
  {
    return null;
  }

}
