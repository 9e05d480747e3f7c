/*
 * Wraps a JMS TemporaryQueue as a requestor reply queue, and getQueueName and delete cast the
 * stored queue back to TemporaryQueue and pass the call through.
 */
package com.brarerix.ifsa;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.TemporaryQueue;

public class IFSATemporaryQueue extends IFSARequestorReplyQueue implements TemporaryQueue {

 public IFSATemporaryQueue(TemporaryQueue q) throws JMSException {
 	super((Queue) q);
 }

 public String getQueueName() throws JMSException {
 	return ((TemporaryQueue)super.getMQQueue()).getQueueName();
 }

 public void delete() throws JMSException {
 	((TemporaryQueue)super.getMQQueue()).delete();
 }

}
