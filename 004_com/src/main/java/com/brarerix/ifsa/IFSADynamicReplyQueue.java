/*
 * Wraps a JMS TemporaryQueue used as a reply destination and attaches per-queue state to it. That
 * state is an IFSAPendingRequests created in the constructor and an IFSACompliantReply that stays
 * null until setCheckReply is called. Package-level getters and setters let other classes in this
 * package read and replace both values; nothing here synchronizes that access.
 */
package com.brarerix.ifsa;

import javax.jms.JMSException;
import javax.jms.TemporaryQueue;

import org.apache.log4j.Logger;

public class IFSADynamicReplyQueue extends IFSATemporaryQueue {

  /** Logger for this class. */ 
  private static final Logger LOG = Logger.getLogger(IFSADynamicReplyQueue.class);

  private IFSAPendingRequests pendingRequests;
  private IFSACompliantReply checkReply;

  public IFSADynamicReplyQueue(TemporaryQueue q) throws JMSException {
    super(q);
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> IFSADynamicReplyQueue(").append(q).append(")").toString());
    // Created right after the superclass constructor, so getPendingRequests returns a non-null set
    // unless setPendingRequests later replaces it with null.
    pendingRequests=new IFSAPendingRequests();
    if (LOG.isInfoEnabled())
      LOG.info("<< IFSADynamicReplyQueue");
  };
  
  IFSACompliantReply getCheckReply() {
    if (LOG.isInfoEnabled())
      LOG.info(">><< getCheckReply()");
    // Returns null until setCheckReply has been called.
    return checkReply;
  }

  IFSAPendingRequests getPendingRequests() {
    if (LOG.isInfoEnabled())
      LOG.info(">><< getPendingRequests()");
    return pendingRequests;
  }

  void setCheckReply(IFSACompliantReply checkReply) {
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> setCheckReply(").append(checkReply).append(")").toString());
    this.checkReply = checkReply;
    if (LOG.isInfoEnabled())
      LOG.info("<< setCheckReply");
  }
  
  void setPendingRequests(IFSAPendingRequests pendingRequests) {
    if (LOG.isInfoEnabled())
      LOG.info(new StringBuffer(">> setPendingRequests(").append(pendingRequests).append(")").toString());
    this.pendingRequests = pendingRequests;
    if (LOG.isInfoEnabled())
      LOG.info("<< setPendingRequests");
  }
  
};
