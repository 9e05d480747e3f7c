/*
 * Builds a ServiceReply from the parts of a reply. A null payload or null zones is logged at warn
 * and raised as a NullPointerException. Otherwise the correlation id, business message,
 * user-defined zones and context are copied into the inherited setters, and a ServiceURI is built
 * from the service string.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.api.BusinessMessage;
import com.brarerix.ifsa.api.ServiceReply;
import com.brarerix.ifsa.api.ServiceURI;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class InternalReplyObject extends ServiceReply {
	private static final Logger LOG = Logger.getLogger(InternalReplyObject.class);
	
	public InternalReplyObject(String correlationId, BusinessMessage payload, Map zones, byte[] context,
							   Map requestUdz, String service) {
		if (LOG.isInfoEnabled()) LOG.info(">>> InternalReplyObject("+correlationId+", "+payload+", "+zones+", "+context+", "+requestUdz+")");
		
		// The correlation id is applied before the null checks; a failing check still throws, so
		// no reply object is produced.
		setCorrelationId(correlationId);
		if (payload == null) {
			NullPointerException e = new NullPointerException("Argument payload of ReplyObject constructor may not be null if isTimedOut is false");
			LOG.warn(e.getMessage(), e);
			throw e;
		}
		if (zones == null) {
			NullPointerException e = new NullPointerException("Argument zones of ReplyObject constructor may not be null if isTimedOut is false");
			LOG.warn(e.getMessage(), e);
			throw e;
		}
		if (payload != null) {
			setBusinessMessage(payload);
		}
		if (zones != null)	{
			setUserDefinedZones(zones);
		}
		else	{
			setUserDefinedZones(new HashMap());
		}
		setContext(context);
		setServiceURI(new ServiceURI(service));
		
		if (LOG.isInfoEnabled()) LOG.info("<<< InternalReplyObject");
	}
}
