/*
 * Wraps the application's MessageListener. Each incoming JMS message is counted in the session
 * statistics, turned into an IFSAMessage, time-stamped and handed to the wrapped listener. After
 * delivery, the wrapper assigns a priority class when the header has no priority value, and writes
 * a BIF log entry for transaction or context BIF headers. Non-compliant messages go to the
 * compliance handler, and the application listener does not see them. setIfsaQSession must be
 * called before the first message arrives.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.api.PriorityClass;
import com.brarerix.ifsa.internal.BIF;
import com.brarerix.ifsa.internal.PriorityValidator;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.BIFLogEntry;
import com.brarerix.ifsa.trace.Formatter;
import com.brarerix.ifsa.version.Version;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

class IFSAInternMessageListener
implements MessageListener {
  private static final Logger LOG = Logger.getLogger(IFSAInternMessageListener.class);
  
  MessageListener            msgListener;
  IFSAQueue                  ifsaListenerQueue;
  IFSACompliantMessage       ifsaCompliantMsg;
  /**
   * Dereferenced in onMessage without a null check.
   */
  private IFSAQueueSession   ifsaQSession;

  IFSAInternMessageListener(MessageListener msgListener, IFSACompliantMessage ifsaCompliantMsg) {
    if( LOG.isInfoEnabled() ) {
        LOG.info( ">> IFSAInternMessageListener(" + msgListener + ", " + ifsaCompliantMsg + ")" );
      }
    this.msgListener      = msgListener;
    this.ifsaCompliantMsg = ifsaCompliantMsg;
    if( LOG.isInfoEnabled() ) {
      LOG.info( "<< IFSAInternMessageListener" );
    }
  }

  public void onMessage(Message msg) {
    if( LOG.isInfoEnabled() ) {
      LOG.info(">>> onMessage()" + Formatter.render(msg));
    }
    
    // Update the session statistics: start time and message counter
    if( ifsaQSession.getSessionStartTime() == 0 )
      ifsaQSession.setSessionStartTime( System.currentTimeMillis() );
    // The start time is set only on the first message, while it is still 0. The counter grows for
    // every message, compliant or not.
    ifsaQSession.incrementSessionMsgCntr();
    
    // Create a IFSA compliant message by the given jms message
    try {
      // IFSANotCompliantException from the conversion skips delivery and is handled in the catch
      // below.
      IFSAMessage ifsaMsg = ( IFSAMessage )ifsaCompliantMsg.createIFSAMessage( msg );
      // Set the businessProcessingStartTime time stamp;
      ifsaMsg.businessProcessingStartTime = System.currentTimeMillis();
      
      // Deliver message to the real message listener of the application
      msgListener.onMessage( ifsaMsg );

      // JMS failures during this post-delivery work are only logged as warnings; the application
      // has already received the message.
      try{
        if( !ifsaMsg.getIFSAHeader().hasPriorityValue() )
          setPriorityClass( ifsaMsg );
        // *
        // BIF LogPI Entry
        // *
        if( ifsaMsg.getIFSAHeader().hasBIF() ) {
          String kind = null;
          // Transaction maps to "T" and context to "C". Any other BIF type code writes no log
          // entry.
          int kindCode = ifsaMsg.getIFSAHeader().getIFSA_BifType();
          if( kindCode == BIF.BIF_LOGGING_TRANSACTION ) {
            kind = "T";
          } else
          if( kindCode == BIF.BIF_LOGGING_CONTEXT ) {
            kind = "C";
          }
          if( kind != null ) {
            BIFLogEntry entry = new BIFLogEntry(ifsaMsg.getService().getFullServiceName(),
                ifsaMsg.getIFSAHeader().getIFSA_PriorityValue(), "R", ifsaMsg.getBifName(), kind);
            LogPIFactory.getLogPI().logEntry( entry );
          }
        }
      }catch (JMSException jmsE){
        LOG.warn(">>><<< onMessage()", jmsE);
      }
       
    } catch(IFSANotCompliantException e) {
      // Non-compliant messages reach the handler instead of the application listener.
      ifsaCompliantMsg.Handle(e);
    }
    if( LOG.isInfoEnabled() ) {
      LOG.info("<<< onMessage");
    }
  }

  void setIFSAQueue(IFSAQueue ifsaListenerQueue) {
    if( LOG.isInfoEnabled() ) {
      LOG.info(">> setIFSAQueue(" + ifsaListenerQueue + ")");
    }
    this.ifsaListenerQueue = ifsaListenerQueue;
    if( LOG.isInfoEnabled() ) {
      LOG.info("<< setIFSAQueue");
    }
  }

  MessageListener getMessageListener() {
    if( LOG.isInfoEnabled() ) {
      LOG.info(">><< getMessageListener()");
    }
    return msgListener;
  }

  void setIfsaQSession(IFSAQueueSession ifsaQSession) {
    this.ifsaQSession = ifsaQSession;
  }
  
  /**
   * A message whose ifsa_cil_version is at least "22" gets the class that the PriorityValidator
   * assigns to its header priority value; any other version gets NORMAL.
   */
  void setPriorityClass(IFSAMessage ifsaMsg) throws JMSException {
    if( LOG.isInfoEnabled() ) {
      LOG.info(">>> setPriorityClass()" + Formatter.render(ifsaMsg));
    }
    // String.class.cast throws ClassCastException if the property holds a non-String; null passes
    // through as null.
    String version = String.class.cast(ifsaMsg.getObjectProperty("ifsa_cil_version"));
    if( Version.isAtLeastVersion( "22", version ) ) {
      PriorityValidator priorityValidator = ApplicationUtilities.getInstance().getPriorityValidator();
      int priorityValue = ifsaMsg.getIFSAHeader().getIFSA_PriorityValue();
      ifsaMsg.setPriorityClass(priorityValidator.getPriorityClass(priorityValue));
    } else {
      ifsaMsg.setPriorityClass(PriorityClass.NORMAL);
    }
    if( LOG.isInfoEnabled() ) {
      LOG.info("<<< setPriorityClass");
    }
  }
}
