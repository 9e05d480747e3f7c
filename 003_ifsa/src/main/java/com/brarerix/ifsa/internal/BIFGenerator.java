package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.utils.Converter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

import org.apache.log4j.Logger;

public class BIFGenerator {

	private static final Logger LOG = Logger.getLogger(BIFGenerator.class);
	private static final char SEPARATOR = '#';

	public BIFGenerator() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> BIFGenerator()");
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< BIFGenerator");
		}
	}

	/**
	 * Return a new BIF based on the data provided. The id consists of the
	 * business transaction id, or if absent the application id and service
	 * id, followed by SEPARATOR and a unique identifier.
	 * 
	 * @param bifData
	 *            BIFData
	 * @return BIF new generated BIF
	 */
	public BIF generate(BIFData bifData) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> generate(" + bifData + ")");
		}
		String bifName = null;
		// Example: business id "TX1" gives "TX1#" plus the unique part; without it, application
		// "app" and service "svc" give "app#svc#" plus the unique part.
		if (bifData.hasBusinessTransactionId()) {
			bifName = bifData.getBusinessTransactionId();
		} else {
			bifName = generateBIFName(bifData.getApplicatonId(), bifData
					.getServiceId());
		}
		// The name may itself contain SEPARATOR, so only the text after the last one is the
		// generated unique part.
		String bifId = bifName + SEPARATOR + generateUniqueId();
		BIF result = new BIF(bifId, bifData.getLoggingType(),
				bifData.getBtc());
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< generate returning " + result);
		}
		return result;
	}

	public BIF propagateReply(BIF replyBIF) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> propagateReply(" + replyBIF + ")");
		}
		// A null reply BIF yields a new empty BIF rather than null.
		BIF result = copyBIF(replyBIF);

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< propagateReply returning " + replyBIF);
		}
		return result;
	}

	public BIF propagateRequest(BIF existingBif, BIFData incomingData) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> propagateRequest(" + existingBif + ")");
		}
		BIF result = null;

		// An empty BIF gets a fresh id from incomingData; a non-empty one is copied with its id
		// kept, and only a non-empty incoming BTC replaces its BTC.
		if (existingBif.isEmpty()) {
			result = generate(incomingData);
		} else {

			result = copyBIF(existingBif);
			if (incomingData.hasBTC()) {
				// Replacing the reference on the copy leaves the BTC of existingBif untouched.
				result.setBtc(incomingData.getBtc());
			}
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< propagateRequest returning " + result);
		}
		return result;
	}

	/**
	 * Generates a BIFName by concatenating the
	 * application and service delimited by SEPARATOR. Example
	 * app_123#service_xyz
	 * 
	 * @param application
	 *            String
	 * @param service
	 *            String
	 * @return String
	 */
	private String generateBIFName(String application, String service) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> generateBIFName()");
		}
		String result = application + SEPARATOR + service;
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< generateBIFName returning " + result);
		}
		return result;
	}

	/**
	 * Private method to generate a unique identifier from a UID followed by
	 * the local host address in hex
	 * 
	 * @return String
	 */
	private String generateUniqueId() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> generateUniqueId()");
		}
		StringBuffer result = new StringBuffer();
		// A UID is unique only on the host that made it, so the local address in hex is appended
		// to keep ids apart across hosts.
		result.append(new UID());
		try {
			result.append(Converter.byteToHex(InetAddress.getLocalHost()
					.getAddress()));
		} catch (UnknownHostException e) {
			// If the local host cannot be resolved, a warning is logged and the id carries only
			// the UID text.
			LOG.warn("getting local host failed ", e);
			result.append("");
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< generateUniqueId returning " + result);
		}
		return result.toString();
	}

	private BIF generateEmptyBIF() {
		return new BIF();
	}

	/**
	 * Private method to generate a copy of a BIF. If the provided BIF is null
	 * an empty BIF is returned.
	 * 
	 * @param bif
	 *            BIF
	 * @return BIF a copy of bif if bif is non null, else a new empty BIF
	 */
	private BIF copyBIF(BIF bif) {
		BIF result = null;
		if (bif != null) {
			result = new BIF(bif);
		} else {
			result = generateEmptyBIF();
		}
		return result;
	}
}
