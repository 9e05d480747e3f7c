/*
 * Defines the package-private exception that carries everything needed to reject a non-compliant
 * message: the error text, a reject type and reason, the EventMessage involved and the JMS Message
 * to reject. Each constructor fills a different subset of the fields, and unset fields stay null.
 * The getters and setters then read or overwrite single fields, logging at INFO when that level is
 * enabled. The reason text and the event text both start as the constructor's error text but are
 * stored apart, so the two setters change them independently.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.trace.Formatter;

import javax.jms.Message;

import org.apache.log4j.Logger;

/**
 * Raised when a message does not comply; carries the error text, the reject type and reason, and
 * the JMS message to be rejected. All members are package-private, so only code in com.brarerix.ifsa
 * builds or reads it.
 */
class IFSANotCompliantException extends com.brarerix.ifsa.exceptions.IFSAException {
    /**
     * One logger for all instances; every INFO call is guarded by isInfoEnabled so the
     * StringBuffer work is skipped when INFO is off.
     */
    private static final Logger LOG = Logger.getLogger(IFSANotCompliantException.class);
    /*****************************************************************************************
     * Instance variables
     *****************************************************************************************/
    private String          reasonMsg;
    /**
     * Assigned only by the five-argument constructor and never by a setter, so both stay null
     * after the other constructors.
     */
    private String          rejectType, rejectReason;
    /**
     * Plain-text event description returned by getEventMessage, kept separately from the
     * EventMessage object in eventMsg.
     */
    private String               eventMsgString;
    /**
     * Set by the five-argument constructor or setMessageToBeRejected; holds the caller's Message
     * reference itself.
     */
    private Message              msgToBeRejected;
    /**
     * Returned by getEvent; null unless the five-argument constructor was used.
     */
    private EventMessage         eventMsg;

    /*****************************************************************************************
     * defined constructor without parameters
     *****************************************************************************************/
    IFSANotCompliantException()
    {
        // Passes an empty message to the superclass and assigns no field, so every getter returns
        // null afterwards.
        super("");
        if ( LOG.isInfoEnabled() ) LOG.info(">>><<< IFSANotCompliantException()");
    } 

    /*****************************************************************************************
     * defined constructor with parameters
     *****************************************************************************************/
    IFSANotCompliantException(final String errorMsg)
    {   
        super(errorMsg);
        // This FATAL log is not guarded by a level check, so the buffer is built on every
        // construction.
        LOG.fatal(new StringBuffer(">> IFSANotCompliantException(").append(errorMsg)
            .append(")").toString());
        // Both text fields start from errorMsg, so getReasonMessage and getEventMessage agree
        // until setReasonMessage or setEventMessage is called.
        reasonMsg = errorMsg;
        eventMsgString = errorMsg;
        if ( LOG.isInfoEnabled() ) LOG.info("<< IFSANotCompliantException");
    } 

    /*****************************************************************************************
     * defined constructor with parameters
     *****************************************************************************************/
    IFSANotCompliantException(final EventMessage eventMsg, final String rejectType, 
        final String rejectReason, final String errorMsg, final Message rejectMsg)
    {   
        super(errorMsg);
        if ( LOG.isInfoEnabled() ) LOG.info(">>> IFSANotCompliantException()");
        // The log text lists eventMsg, rejectReason, errorMsg and the rejected message as rendered
        // by Formatter.render.
        String errLog = new StringBuffer(">>><<< IFSANotCompliantException(")
            .append(eventMsg).append(", ").append(rejectReason).append(", ")
            .append(errorMsg).append(", ").append(Formatter.render(rejectMsg)).append(")")
            .toString();
        LOG.fatal(errLog);
        reasonMsg = errorMsg;
        eventMsgString = errorMsg;
        // Only the reference is stored; later changes to rejectMsg by the caller are visible
        // through getMessageToBeRejected.
        msgToBeRejected = rejectMsg;
        this.rejectType = rejectType;
        this.rejectReason = rejectReason; 
        this.eventMsg = eventMsg;
        if ( LOG.isInfoEnabled() ) LOG.info("<< IFSANotCompliantException");
    } 

    /*****************************************************************************************
     * get the reason Message
     *****************************************************************************************/
    String getReasonMessage()
    {   if ( LOG.isInfoEnabled() ) LOG.info(">><< getReasonMessage()");
        // Returns the constructor's errorMsg unless setReasonMessage has replaced it.
        return reasonMsg;
    }

    /*****************************************************************************************
     * set the reason Message
     *****************************************************************************************/
    void setReasonMessage(final String reasonMsg)
    {   if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">> setReasonMessage(")
            .append(reasonMsg).append(")").toString());
        // Only reasonMsg changes; getEventMessage and the superclass message keep the
        // constructor's text.
        this.reasonMsg = reasonMsg;
        if ( LOG.isInfoEnabled() ) LOG.info("<< setReasonMessage");
    }

    /*****************************************************************************************
     * get the message to be rejected
     *****************************************************************************************/
    Message getMessageToBeRejected()
    {   if ( LOG.isInfoEnabled() ) LOG.info(">><< getMessageToBeRejected()");
        return msgToBeRejected;
    }
    /*****************************************************************************************
     * set the message to be rejected
     *****************************************************************************************/
    void setMessageToBeRejected(final Message msgToBeRejected)
    {   if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">> setMessageToBeRejected() ")
            .append(Formatter.render(msgToBeRejected)).toString());
        // Formatter.render runs on the new message only when INFO is enabled, before the field is
        // replaced.
        this.msgToBeRejected = msgToBeRejected;
        if ( LOG.isInfoEnabled() ) LOG.info("<< setMessageToBeRejected");
    }

    /*****************************************************************************************
     * create a rejection message; always returns null
     *****************************************************************************************/
    Message createRejectMessage(final Message emptyMsg)
    {   if ( LOG.isInfoEnabled() ) LOG.info(">>><<< createRejectMessage()");
        return null;
    }

    /*****************************************************************************************
     * set messageID (only logged)
     *****************************************************************************************/
    void setReasonMessageMessageId(final String msgId)
    {   if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(
            ">>><<< setReasonMessageMessageId(").append(msgId).append(")").toString());
    }

	/***************************************************************************
	 * Get the EventMessage
	 **************************************************************************/
	String getEventMessage() 
    {   if ( LOG.isInfoEnabled() ) LOG.info(">><< getEventMessage()");
		// Returns the String text, not the EventMessage object; use getEvent for the object.
		return eventMsgString;
	}

	/***************************************************************************
	 * Get the RejectType
	 **************************************************************************/
	String getRejectType() 
    {   if ( LOG.isInfoEnabled() ) LOG.info(">><< getRejectType()");
		// Null unless the five-argument constructor set it.
		return rejectType;
	}

	/***************************************************************************
	 * Get the RejectReason
	 **************************************************************************/
	String getRejectReason() 
    {   if ( LOG.isInfoEnabled() ) LOG.info(">><< getRejectReason()");
		// Null unless the five-argument constructor set it.
		return rejectReason;
	}

	/***************************************************************************
	 * Set the EventMessage
	 **************************************************************************/
	void setEventMessage(final String eventMsg) 
    {   if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">> setEventMessage(")
            .append(eventMsg).append(")").toString());
		// Leaves reasonMsg and the eventMsg object untouched.
		this.eventMsgString = eventMsg;
        if ( LOG.isInfoEnabled() ) LOG.info("<< setEventMessage");
	}

	/***************************************************************************
	 * Get the EventMessage object
	 **************************************************************************/
	EventMessage getEvent() 
    {   if ( LOG.isInfoEnabled() ) LOG.info(">><< getEvent()");
		// Returns the object passed to the five-argument constructor, or null after the other
		// constructors.
		return this.eventMsg;
	}
}
