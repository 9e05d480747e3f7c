package com.brarerix.ifsa;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueReceiver;

import org.apache.log4j.Logger;

	// To support Sender Reply Related reply call back synchronisation

	class IFSAModeQueueReceiver extends IFSAQueueReceiver implements QueueReceiver
	{
		private static final Logger LOG = Logger.getLogger (IFSAModeQueueReceiver.class);
		/// Receiver on a dynamic reply queue
		private static final int    RECEIVER_TYPE_REPLY = 0;

		/// Receiver on any other queue (service side)
		private static final int    RECEIVER_TYPE_PROVIDER = 1;
		
		/// Pending requests of the dynamic reply queue, only set for reply receivers
		IFSAPendingRequests    pendingRequests;
		
        /// Identify if this receiver is a reply receiver or a provider receiver
		int      receiverType;

		/**
		 * The receiver type is fixed once, from the queue class. A dynamic reply queue gives a
		 * reply receiver with its pending requests. Any other queue gives a provider receiver, and
		 * pendingRequests stays null.
		 */
		IFSAModeQueueReceiver(QueueReceiver mqqReceiver,
										IFSAQueue relatedQ)
		{

			super(mqqReceiver,relatedQ);
			if (LOG.isInfoEnabled()) { LOG.info(">> IFSAModeQueueReceiver(" + mqqReceiver +", " + relatedQ +")"); }
			// Initialize whether receiver is for a SenderReply or a ProviderReply
			if( relatedQ instanceof IFSADynamicReplyQueue )
				{
				  pendingRequests = ((IFSADynamicReplyQueue)relatedQ).getPendingRequests();
		          receiverType = RECEIVER_TYPE_REPLY;
		        }
		    else
		                receiverType = RECEIVER_TYPE_PROVIDER;
		    if (LOG.isInfoEnabled()) { LOG.info("<< IFSAModeQueueReceiver"); }
		}

		private boolean isProviderReceiver()
		{
			if( receiverType == RECEIVER_TYPE_PROVIDER)
				return(true);
			else
			return(false);
		}


		/// Returns the Queue associated with this
		public Queue getQueue() throws JMSException
		{
			if (LOG.isInfoEnabled()) { LOG.info(">><< getQueue()"); }
			return(this.relatedQ);
		}
		
		/**
		 * A timeout of 0 means wait without limit, as with JMS receive(). A reply receiver returns
		 * a matched reply, or an IFSATimeOutMessage for a request whose wait has run out. It
		 * returns null when the caller's wait ends first or nothing is pending.
		 */
		Message handlePending(long timeout) throws JMSException
		{
		if (LOG.isInfoEnabled()) { LOG.info(">> handlePending(" + timeout +")"); }
		boolean unlimited = timeout == 0;
		long startWaiting  = 0;
		long stopWaiting = 0;
		long requestedTimeout = timeout;
		// Set to 1 so that waitTime > 0 holds on the first loop pass. In unlimited mode the actual
		// wait is then taken from the pending request.
		if(unlimited)
			timeout = 1;
		Message msg = null;

		if( isProviderReceiver() )
			/// Process as a simple Queue receiver
			{
			msg = super.receive(requestedTimeout);
			return(msg);
			}
		else
			/// Process a Dynamic Reply Queue Receiver: replies are matched
			/// against the pending requests of the queue
			{
				/// First take a reply that is already waiting on the queue
				msg = super.receiveNoWait();
				if( msg != null )
					{
					IFSAPendingRequest pendingRequest = pendingRequests.get(msg.getJMSCorrelationID());
					if( pendingRequest != null)
						{
						((IFSAReply)msg).setAssociatedRequestInfo(pendingRequest);
			            if (LOG.isInfoEnabled()) { LOG.info("<< handlePending"); }
						return(msg);
						}
					ifsaCompliantMsg.HandleMessageNotPending(msg);
					}

				// Each wait is capped by the first pending request's remaining time. For example,
				// a caller timeout of 5000 with 2000 left on the request gives a 2000 ms receive.
				IFSAPendingRequest pendingRequest = pendingRequests.getFirstPendingRequest();
				long waitTime = timeout;
				while((pendingRequest != null) && (waitTime > 0))
					{
					 /// Handle an already timed out pending request if any
					 ////Error scenario 9.3.5/9.3.6: an already timed out Pending request is received again
					if(pendingRequest.isTimedOut())
						{
						// Removed so that this request is reported as timed out only once.
						pendingRequests.get(pendingRequest.getMessageID());
		 	            if (LOG.isInfoEnabled()) { LOG.info("<< handlePending"); }
						return(new IFSATimeOutMessage(pendingRequest));
						}
				    long shortestPendingTime = pendingRequest.getLeftWaitTime();
					if(!unlimited)
						{
					    if(waitTime > shortestPendingTime)
					 	   waitTime = shortestPendingTime;
						}
					else
						waitTime = shortestPendingTime;
					startWaiting = System.currentTimeMillis();
					
					
					
					// If nothing arrives and the wait was cut short by the caller's timeout, null
					// is returned. If the wait was the request's full remaining time, the request
					// is removed and reported as timed out.
					msg = super.receive(waitTime);
					stopWaiting = System.currentTimeMillis();
					/// The caller's wait time ended before the pending request timed out
					if((waitTime < shortestPendingTime) && (msg == null))
						{
			            if (LOG.isInfoEnabled()) { LOG.info("<< handlePending"); }
						return(null);
						}
					/// Error scenario 9.3.1: pending request times out
					/// In that scenario we are expecting the message returned to be null
					if( msg == null)
						{
						pendingRequests.get(pendingRequest.getMessageID());
			            if (LOG.isInfoEnabled()) { LOG.info("<< handlePending"); }
						return(new IFSATimeOutMessage(pendingRequest));
						}
					IFSAPendingRequest matchedRequest = pendingRequests.get(msg.getJMSCorrelationID());
					if( matchedRequest != null)
                        {
						((IFSAReply)msg).setAssociatedRequestInfo(matchedRequest);
			            if (LOG.isInfoEnabled()) { LOG.info("<< handlePending"); }
						return(msg);
						}
					ifsaCompliantMsg.HandleMessageNotPending(msg);
					// The elapsed time is charged against the caller's budget. For example, 5000
					// ms with 1200 ms spent leaves 3800 for the next wait.
					waitTime -= stopWaiting - startWaiting;
				}
	            if (LOG.isInfoEnabled()) { LOG.info("<< handlePending"); }
				return(null);
			}
		
		
		}
		
		

		public Message receive() throws JMSException
		{
			if (LOG.isInfoEnabled()) { LOG.info(">><< receive()"); }
			return(handlePending(0));
		}

		public Message receive(long timeOut) throws JMSException
		{
			if (LOG.isInfoEnabled()) { LOG.info(">><< receive(" + timeOut +")"); }
			return(handlePending(timeOut));

		}

		public Message receiveNoWait() throws JMSException
		{
			if (LOG.isInfoEnabled()) { LOG.info(">>  receiveNoWait()"); }
			Message msg = super.receiveNoWait();
			// Nothing waiting on the queue
			if(msg == null)
				{
	            if (LOG.isInfoEnabled()) { LOG.info("<<  receiveNoWait"); }
				return(null);
				}
			if( isProviderReceiver() )
				return(msg);
			// If associated reply
			IFSAPendingRequest ifsaPendingRequest = pendingRequests.get(msg.getJMSCorrelationID());
			// This call never waits. An unmatched reply yields an IFSATimeOutMessage for the first
			// pending request, if any, and that request is not removed from pendingRequests.
			if(ifsaPendingRequest == null)
				{
				ifsaCompliantMsg.HandleMessageNotPending(msg);
				/// Check pending request list and generate a TimedOut Message
				/// For next pending request if any
				ifsaPendingRequest = pendingRequests.getFirstPendingRequest();
				if(ifsaPendingRequest == null)
					{
		            if (LOG.isInfoEnabled()) { LOG.info("<< receiveNoWait"); }
					return(null);
					}
	            if (LOG.isInfoEnabled()) { LOG.info("<< receiveNoWait"); }
				return(new IFSATimeOutMessage(ifsaPendingRequest));
				}
				

			((IFSAReply)msg).setAssociatedRequestInfo(ifsaPendingRequest);
            if (LOG.isInfoEnabled()) { LOG.info("<<  receiveNoWait"); }
			return(msg);
		}

	}
