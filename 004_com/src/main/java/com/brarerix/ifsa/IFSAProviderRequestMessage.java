package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.exceptions.InvalidMessageAttributesException;
import com.brarerix.ifsa.trace.Formatter;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

/**
 * As a replacement for the required
 * javax.jms.TextMessage/ObjectMessage that will
 * automatically be created by the QueueReceiver.receive()
 * method, just as in the case of IFSARequestMessage,
 * IFSAProviderRequestMessage is used. It is derived
 * from IFSAMessage and contains an additional
 * ServiceImplementation member that holds the service
 * information for this request. By passing this side
 * information in the IFSAProviderRequestMessage together
 * with the request, IFSAQueueReceiver.receive()
 * can treat both as a single parameter.
 */
public class IFSAProviderRequestMessage extends IFSAMessage {

	/**
	 * Log calls in this class are guarded by isInfoEnabled, so the message text is only built when
	 * info logging is on.
	 */
	private static final Logger LOG = Logger.getLogger(IFSAProviderRequestMessage.class);

    ServiceImplementation serviceImplementation;


    /**
     * Constructor. Copies all "ifsa_udz_" properties of the message
     * into the request UDZ fields.
     *
     * @param msg The message to initialise the IFSAMessage with.
     */
	IFSAProviderRequestMessage (Message msg) {
        super(msg);
		if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> IFSAProviderRequestMessage() ").append(Formatter.render(msg)));

        // The UDZ fields belong to the inherited pending request, so they are filled only after
        // super(msg) has run.
        IFSAUDZ RequestUDZ = ifsaPendingRequest.getRequestUDZFields();

		// A JMS or IFSA failure stops the copy at that property. Properties already copied stay
		// set, and the constructor still completes because the error is only logged.
		try {
			Enumeration udzlist = msg.getPropertyNames();
			while (udzlist.hasMoreElements()) {
				String key = (String) udzlist.nextElement();
				// The full property name, including the "ifsa_udz_" prefix, is used as the UDZ
				// key. Every value is read as a string.
				if (key.startsWith("ifsa_udz_")) {
					RequestUDZ.setUDZ(key, msg.getStringProperty(key));
				}
			}
		} catch (JMSException jmsE) {
			LOG.error("JMS Exception", jmsE);
		} catch (InvalidMessageAttributesException imaE) {
			LOG.error("IFSA Exception", imaE);
		}

        if (LOG.isInfoEnabled()) LOG.info("<< IFSAProviderRequestMessage");
	}

	/*
	 * Get the Service Implementation Information that was
     * put in the IFSAProviderRequestMessage for the
     * IFSAQueueReceiver.receive() method.
	 */
	ServiceImplementation getServiceProfile() {
		if (LOG.isInfoEnabled()) LOG.info(">><< getServiceProfile()");
		return serviceImplementation;
	}

	/*
	 * Set the Service Implementation Information.
	 */
	void setServiceProfile(ServiceImplementation serviceImplementation) {
		if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">> setServiceProfile(").append(serviceImplementation).append(")"));
		this.serviceImplementation = serviceImplementation;
		if (LOG.isInfoEnabled()) LOG.info("<< setServiceProfile");
	}

}
