package com.brarerix.ifsa;

import com.sun.jndi.fscontext.RefFSContextFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * An implementation of the standard Java Naming and Directory Interface
 * (JNDI) Initial Context Factory.
 * <p>
 * This is simply a wrapper which returns an IFSAContext object.
 */

public class IFSAContextFactory extends RefFSContextFactory {
	/**
	 * Creates and returns a new initial context.
	 * 
	 * 
	 * @param environment The possibly null environment to be used in
	 * the creation of the initial context.
	 * @return An non-null initial context.
	 * @exception NamingException If cannot create an initial context.
	 */
	public static Context createContext(String path, Hashtable environment) throws NamingException {
		// Path and environment are ignored; every call yields a fresh IFSAContext.
		return new IFSAContext();
	}

	public Context getInitialContext(Hashtable environment) throws NamingException {

		if (environment.containsKey("java.naming.provider.url")) {
			Object result = environment.get("java.naming.provider.url");

			if (result instanceof String) {
				// True only when the provider URL equals IFSA_BAICNF ignoring case, e.g. "ifsa
				// version v2.2". Any other String resets the flag to false, and a non-String or
				// absent URL leaves it unchanged.
				IFSAConstants.CompiledVersion22 = ((String) result).compareToIgnoreCase(IFSAConstants.IFSA_BAICNF) == 0;
			}
		}

		return new IFSAContext();
	}

	/**
	 * Arguments are unused and each lookup yields a new context.
	 */
	public Object getObjectInstance(Name name, Context nameCtx, Hashtable environment) {
		return new IFSAContext();
	}
}
