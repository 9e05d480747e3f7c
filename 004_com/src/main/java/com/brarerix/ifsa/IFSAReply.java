/*
 * Adds to a JMS Message a link to the IFSAMessageContext of the request being answered, plus long
 * start and finish times of its business processing.
 */
package com.brarerix.ifsa;

import javax.jms.Message;

public interface IFSAReply extends Message {

	public abstract IFSAMessageContext getAssociatedRequestInfo();

	public abstract void setAssociatedRequestInfo(IFSAMessageContext ifsamcontext);

	public abstract long getBusinessProcessingStartTime();

	public abstract void setBusinessProcessingStartTime(long l);

	public abstract long getBusinessProcessingFinishTime();

	public abstract void setBusinessProcessingFinishTime(long l);

}
