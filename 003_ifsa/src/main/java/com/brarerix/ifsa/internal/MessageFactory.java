/*
 * Turns a BusinessMessage into an IFSAMessage over a JMS QueueSession. createIFSAMessage wraps a
 * bytes or text JMS message, then stamps fixed IFSA header properties, then the version fields.
 * All of this runs through one shared instance that holds no state, and the static method is the
 * only entry point from outside the class.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.api.BusinessMessage;
import com.brarerix.ifsa.version.Version;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueSession;

import org.apache.log4j.Logger;

public class MessageFactory {
	private static final Logger LOG = Logger.getLogger(MessageFactory.class);
	
    /**
     * Holds no per-call state, so concurrent callers can share it.
     */
    private static final MessageFactory instance = new MessageFactory();
	
	public static IFSAMessage createIFSAMessage(BusinessMessage payload, QueueSession session, Version version)
		throws JMSException {

		if (LOG.isInfoEnabled()) LOG.info(">>> createIFSAMessage("+payload+", "+session+")");
		
		Message msg = instance.createMessage(payload, session);
		IFSAMessage ifsaMsg = new IFSAMessage(msg);
		
		instance.addDefaultHeaderProperties(ifsaMsg);
		instance.addVersionInfo(ifsaMsg, version);

		if (LOG.isInfoEnabled()) LOG.info("<<< createIFSAMessage");
		
		return ifsaMsg;
	}

	private Message createMessage(BusinessMessage businessMessage, QueueSession session)
		throws JMSException {
		
		if (LOG.isInfoEnabled()) LOG.info(">>> createMessage");

		Message message;
		
		// Binary content goes into a BytesMessage through writeBytes; everything else goes into a
		// TextMessage built from getText.
		if (businessMessage.isBinary()) {
			byte[] data = businessMessage.getBytes();
			message = session.createBytesMessage();
			((BytesMessage)message).writeBytes(data);
		} else {
			String text = businessMessage.getText();
			message = session.createTextMessage(text);
		}

		if (LOG.isInfoEnabled()) LOG.info("<<< createMessage");
		
		return message;
	}

	/**
	 * The CIL and API versions come from the supplied Version, while the header version is always
	 * the constant from HeaderDefaults.
	 */
	private void addVersionInfo(IFSAMessage msg, Version version)
		throws JMSException {

		msg.setCILVersion(version.getJCilVersion());
		msg.setApiVersion(version.getApiVersion());
		msg.setHeaderVersion(HeaderDefaults.IFSA_HEADER_VERSION);
	}

	private void addDefaultHeaderProperties(IFSAMessage msg)
		throws JMSException {

		if (LOG.isInfoEnabled()) LOG.info(">>> addDefaultHeaderProperties");
		
		msg.setHeader(HeaderDefaults.IFSA);
		msg.setApi(HeaderDefaults.IFSA_API);

		// Origin and hop-count fields are filled with as many spaces as their header lengths, so a
		// length of 4 gives four spaces.
		String oriSpaces = getFillString(IFSAMessage.MSG_HDR_ORI_LENGH, ' ');
		String oriAreaSpaces = getFillString(IFSAMessage.MSG_HDR_ORI_LONG_LENGH, ' ');
		msg.setOriArea(oriAreaSpaces);
		msg.setOriRtq(oriSpaces);
		msg.setOriRtqm(oriSpaces);
		
		// The message starts unauthorised, non-bulk and without expiry; callers change these on
		// the returned message.
		msg.setAuthorized(false);
		
		String hopSpaces = getFillString(IFSAMessage.MSG_HDR_HOPCOUNT_LENGH, ' ');
		msg.setHopCountString(hopSpaces);

		msg.setBulk(0);
		msg.setBulkAuthorized(false);
		msg.setExpiry(0);

		if (LOG.isInfoEnabled()) LOG.info("<<< addDefaultHeaderProperties");
	}
	
	/**
	 * Builds a string of count copies of ch; a count of zero or less gives an empty string.
	 */
	private String getFillString(int count, char ch){
		StringBuffer spaces = new StringBuffer();
		
		for (int i = 0; i<count; i++) spaces.append(ch);
		
		return spaces.toString();
	}
}
