package com.brarerix.ifsa;

import javax.jms.QueueSender;

import org.apache.log4j.Logger;

/**
 * Provider queue sender used by an IFSA Server to send its replies.
 */

public class IFSAServerQueueSender extends IFSAProviderQueueSender {

 	// Class Variables
	private static final Logger LOG = Logger
				.getLogger(IFSAServerQueueSender.class);

	/**
	 * Constructor of the IFSAServerQueueSender class.
	 *
	 * @param mqqSender  the underlying queue sender
	 * @param ifsa_event instance of the IFSAEvent
	 * @param ifsaReplyQ the reply queue
	 */
	IFSAServerQueueSender(	QueueSender mqqSender,
							IFSAEventPI ifsa_event,
							IFSAReplyQueue ifsaReplyQ) {
		// Adds only logging to the provider sender. The constructor is package-private, so
		// instances are created within this package.
		super(mqqSender, ifsa_event, ifsaReplyQ);

		if (LOG.isInfoEnabled()) {
			LOG.info(">><< IFSAServerQueueSender("+mqqSender+ ", "+
							                 ifsa_event+ ", "+
			                                 ifsaReplyQ+ ")");
		}
	}
}
