package com.brarerix.ifsa.util;

import com.brarerix.ifsa.IFSAContext;
import com.brarerix.ifsa.IFSAQueueConnectionFactory;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is a helper class for creating a connection to IFSA server
 */


public class IfsaContextHelper {
	private static volatile IFSAContext ctxInstance = null;
	private static IFSAQueueConnectionFactory qcfInstance = null;
	
	/**
	 * Every caller gets the same context, which is created on the first call.
	 */
	public static IFSAContext getIfsaContext() throws NamingException {
		if (ctxInstance == null) {
			synchronized(IfsaContextHelper.class) {
				if (ctxInstance != null) {
					return ctxInstance;
				}
				// Init context instance
				Properties environ = new Properties();
				environ.put(Context.INITIAL_CONTEXT_FACTORY,"com.brarerix.ifsa.IFSAContextFactory");
				environ.put(Context.PROVIDER_URL, "IFSA Version V2.2");
				ctxInstance = new IFSAContext(new InitialContext(environ));		
			} 
		}
		return ctxInstance;
	}

	/* 
	 * Looks up the bus connection factory for the given application id.
	 * The first factory found is cached and returned on later calls.
	 */
	public static IFSAQueueConnectionFactory getIfsaQCF(String applicationId) throws NamingException {
		// Only the first lookup runs. Every later call returns that cached factory whatever
		// applicationId it passes, so a different id gets the first id's factory.
		synchronized(IfsaContextHelper.class) {
			if ( qcfInstance == null ) {
				// This call may also create the shared context through getIfsaContext.
				qcfInstance = (IFSAQueueConnectionFactory)getIfsaContext().lookupBusConnection(applicationId);
			}			
		}
		return qcfInstance;
	}
}
