package com.brarerix.ifsa;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TemporaryQueue;

public class QueueRequestor {

    private static final org.apache.log4j.Logger LOG =
        org.apache.log4j.Logger.getLogger(com.brarerix.ifsa.QueueRequestor.class);

    private QueueSession mySes;
    private QueueSender Snd;
    private QueueReceiver Rcv;
    private Queue sendQueue;

    /**
    Constructs a QueueRequestor which will be used to perform request/reply
    transactions using the underlying QueueSession.

    @param session The QueueSession to use to perform the request and get the reply
    @param sendQueue The Queue to send the request to
    @exception JMSException if QueueRequestor cannot be created due to some
                internal error.
    */

    public QueueRequestor(QueueSession session, Queue sendQueue)
    throws JMSException
    {
        if (LOG.isInfoEnabled()) {
            LOG.info(">> QueueRequestor; QueueSession "+session+" Queue "+sendQueue);
        }
        // The casts require IFSA implementations of the session and queue; any other JMS type
        // fails here with a ClassCastException before a sender is created.
        mySes = (IFSAQueueSession)session;
        this.sendQueue = (IFSAQueue) sendQueue;
        Snd = mySes.createSender(this.sendQueue);
        if (LOG.isInfoEnabled()) {
            LOG.info("<< QueueRequestor");
        }
    }

    /**
    Sends a request and waits for a reply.

    @param message The message to send
    @exception JMSException if JMS fails to send message or receive the reply

    @return The reply
    */

    public Message request(Message message)
    throws JMSException
    {
        if (LOG.isInfoEnabled()) {
            LOG.info( ">> request; Message "+message );
        }

        // Each request gets its own temporary queue, so a reply for one call is never read from
        // another call's queue.
        TemporaryQueue replyTo = mySes.createTemporaryQueue();
        message.setJMSReplyTo(replyTo);
    
        // The send assigns the message id that the selector matches.
        Snd.send(message);

        Rcv = mySes.createReceiver(replyTo, "JMSCorrelationID='" +
                                       message.getJMSMessageID()+"'");
        
        if (LOG.isInfoEnabled()) {
            LOG.info( "<< request" );
        }
        
        // This receive has no timeout and blocks until a reply matches the selector.
        Message reply;
        try {
            reply = Rcv.receive();
        } finally {
            Rcv.close();
            replyTo.delete();
        }
        return reply;
    }
}
