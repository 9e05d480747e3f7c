/*
 * Wraps a JMS MessageProducer for applications, forwarding the message ID and timestamp switches,
 * every getter except getDestination, and close to the wrapped producer, while refusing anything
 * that would change delivery settings or send a message. setDeliveryMode, setPriority and
 * setTimeToLive always throw a JMSException whose linked IFSAException gives the reason, and
 * getDestination and all four send overloads always throw as well. Package code keeps a way around
 * these refusals through IFSAsetTimeToLive and getMsgProducer. Every method logs entry and exit at
 * info level when that level is enabled.
 */
package com.brarerix.ifsa;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

import com.brarerix.ifsa.exceptions.IFSAException;

import org.apache.log4j.Logger;

    /// IFSAMessageProducer is used by an application
	/// to send messages


	public class IFSAMessageProducer implements MessageProducer
	{
	   private static final Logger LOG = Logger.getLogger (IFSAMessageProducer.class);
	   // associated Message Producer
	   private MessageProducer msgProducer;
       
       /**
        * Package-private, so only classes in this package can create the wrapper; msgp is stored
        * as given and every forwarding method dereferences it, so a null producer surfaces as a
        * NullPointerException on the first such call.
        */
       IFSAMessageProducer(MessageProducer msgp)
       {
           super();
		   if (LOG.isInfoEnabled()) { LOG.info(">> IFSAMessageProducer(" + msgp +")"); }
           this.msgProducer = msgp;
		   if (LOG.isInfoEnabled()) { LOG.info("<< IFSAMessageProducer"); }
       }

       public void setDisableMessageID(boolean value) throws JMSException
      {
		  if (LOG.isInfoEnabled()) { LOG.info(">> setDisableMessageID(" + value +")"); }
          msgProducer.setDisableMessageID(value);
		  if (LOG.isInfoEnabled()) { LOG.info("<< setDisableMessageID"); }
      }

       public boolean getDisableMessageID() throws JMSException
      {
		  if (LOG.isInfoEnabled()) { LOG.info(">><< getDisableMessageID()"); }
          return(msgProducer.getDisableMessageID());
      }

       public void setDisableMessageTimestamp(boolean value) throws JMSException
      {
		  if (LOG.isInfoEnabled()) { LOG.info(">> setDisableMessageID(" + value +")"); }
          msgProducer.setDisableMessageTimestamp(value);
		  if (LOG.isInfoEnabled()) { LOG.info("<< setDisableMessageID"); }
      }

       public boolean getDisableMessageTimestamp() throws JMSException
      {
		  if (LOG.isInfoEnabled()) { LOG.info(">><< getDisableMessageTimestamp()"); }
          return(msgProducer.getDisableMessageTimestamp());
      }

       public void setDeliveryMode(int deliveryMode) throws JMSException
      {
		  // Applications may not change the delivery mode
          if (LOG.isInfoEnabled()) { LOG.info(">> setDeliveryMode(" + deliveryMode +")"); }
          // The exception is built, logged and thrown without touching the wrapped producer, so
          // its delivery mode stays as it was and getDeliveryMode keeps returning that value;
          // callers find the readable reason through getLinkedException.
          JMSException e = new JMSException("IFSA usage error MessageProducer-001. See linked error");
          e.setLinkedException(new IFSAException("Application not allowed to set delivery mode of messages "));
		  if (LOG.isInfoEnabled()) { LOG.info("<< setDeliveryMode"); }
          throw(e);
      }

       public int getDeliveryMode() throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">><< getDeliveryMode()"); }
          return(msgProducer.getDeliveryMode());
      }

       public void setPriority(int priority) throws JMSException
      {
	      if (LOG.isInfoEnabled()) { LOG.info(">> setPriority(" + priority +")"); }
          // Priority is refused in the same way as delivery mode, under error code 002, and again
          // no state changes before the throw.
          JMSException e = new JMSException("IFSA usage error MessageProducer-002. See linked error");
          e.setLinkedException(new IFSAException("Application not allowed to set priority of messages "));
          if (LOG.isInfoEnabled()) { LOG.info("<< setPriority"); }
          throw(e);
      }

       public int getPriority() throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">>><<< getPriority()"); }
          return(msgProducer.getPriority());
      }

       public void setTimeToLive(long timeToLive) throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">> setTimeToLive(" + timeToLive +")"); }
          // Refused for applications under error code 003; package code sets the expiry through
          // IFSAsetTimeToLive below instead.
          JMSException e = new JMSException("IFSA usage error MessageProducer-003. See linked error");
          e.setLinkedException(new IFSAException("Application not allowed to set TimeToLive of messages "));
          if (LOG.isInfoEnabled()) { LOG.info("<< setTimeToLive"); }
          throw(e);
      }
       
       /**
        * Package-private counterpart of setTimeToLive that skips the refusal and forwards the
        * value straight to the wrapped producer, so getTimeToLive reports it afterwards.
        */
       void IFSAsetTimeToLive(long timeToLive) throws JMSException
       {
           if (LOG.isInfoEnabled()) { LOG.info(">> IFSAsetTimeToLive(" + timeToLive +")"); }
           msgProducer.setTimeToLive(timeToLive);
           if (LOG.isInfoEnabled()) { LOG.info("<< IFSAsetTimeToLive"); }
       }

       public long getTimeToLive() throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">><< getTimeToLive()"); }
          return(msgProducer.getTimeToLive());
      }

       public void close() throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">>> close()"); }
          msgProducer.close();
          if (LOG.isInfoEnabled()) { LOG.info("<< close"); }
      }

       // not a JMS method
       MessageProducer getMsgProducer() {
           // Hands out the wrapped producer itself, which gives package code the unrestricted
           // setters and send methods that this class blocks for applications.
           if (LOG.isInfoEnabled()) { LOG.info(">>><<< getMsgProducer()"); }
               return(msgProducer);
       }


       public Destination getDestination() throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">>><<< getDestination()"); }
          // getDestination is refused with error code 004 rather than forwarded, so the wrapper
          // never exposes the destination of the wrapped producer.
          JMSException jmsE = new JMSException("IFSA usage error MessageProducer-004. IFSA only supports JMS v1.0 methods");
          throw(jmsE);

      }

       public void send(Message message) throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">>><<< send(" + message +")"); }
          // All four send overloads share error code 005 and identical text, so the exception
          // alone does not show which overload was called; only the entry log line, written first,
          // records the arguments.
          JMSException jmsE = new JMSException("IFSA usage error MessageProducer-005. IFSA only supports JMS v1.0 methods");
          throw(jmsE);
      }

       public void send(Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">>><<< send(" + message +", " + deliveryMode +", " + priority +", " + timeToLive +")"); }
          JMSException jmsE = new JMSException("IFSA usage error MessageProducer-005. IFSA only supports JMS v1.0 methods");
          throw(jmsE);
      }

       public void send(Destination destination, Message message) throws JMSException
      {
          if (LOG.isInfoEnabled()) { LOG.info(">>><<< send(" + destination +", " + message +")"); }
          JMSException jmsE = new JMSException("IFSA usage error MessageProducer-005. IFSA only supports JMS v1.0 methods");
          throw(jmsE);
      }

       public void send(Destination destination, Message message, int deliveryMode, int priority, long timeToLive) throws JMSException
      {
		  
          if (LOG.isInfoEnabled()) { LOG.info(">>><<< send(" + destination +", " + message +", " + deliveryMode +", " + priority +", " + timeToLive +")"); }
          JMSException jmsE = new JMSException("IFSA usage error MessageProducer-005. IFSA only supports JMS v1.0 methods");
          throw(jmsE);
      }
    }
