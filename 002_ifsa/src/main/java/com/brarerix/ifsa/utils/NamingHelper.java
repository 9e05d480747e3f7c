/*
 * Resolves JNDI names through one shared InitialContext, which is created on the first lookup.
 * Results that are EJB home or local home objects are cached by name, so later lookups of that
 * name skip the context. A failed lookup closes and replaces the context and is tried once more; a
 * second failure reaches the caller.
 */
package com.brarerix.ifsa.utils;

import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Convenience class for JNDI context. Caches EJB home objects and retries a
 * failed lookup once with a fresh Initial Context.
 */
public class NamingHelper {

    private static final Logger LOG = Logger.getLogger(NamingHelper.class);

    private static final NamingHelper fInstance = new NamingHelper();

    private InitialContext fCtx;

    /**
     * Keys are JNDI names and values are only EJBHome or EJBLocalHome objects, so other objects,
     * such as queue connection factories, are looked up in the context every time.
     */
    private Hashtable fHomeObjectCache = new Hashtable();

    public static NamingHelper getInstance() {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> getInstance()");
        }

        if (LOG.isInfoEnabled()) {
        	LOG.info("<<< getInstance()");
        }
        return fInstance;
    }

    public Object lookup(String s) throws NamingException {

        if (LOG.isInfoEnabled()) {
            LOG.info(">>> lookup(" + s + ")");
        }
        Object obj = null;

        if (fCtx == null) {
            fCtx = new InitialContext();
        }

        if (fHomeObjectCache.containsKey(s)) {
            if (LOG.isInfoEnabled()) {
                LOG.info("Cache hit");
            }

            obj = fHomeObjectCache.get(s);
        } else {
            if (LOG.isInfoEnabled()) {
                LOG.info("Cache miss");
            }
            try {
                obj = fCtx.lookup(s);
            } catch (NamingException e) {
                if (LOG.isInfoEnabled()) {
                    LOG
                            .info("NamingException: Refresh initial context and retry lookup");
                }
                // invalidate initialContext and retry lookup again
                try {
                    // A close failure is only logged, so the fresh context and the retry still
                    // happen.
                    fCtx.close();
                } catch (NamingException ce) {
                    LOG.warn("Could not close initial context", ce);
                }
                fCtx = new InitialContext();
                // This retry is not caught, so a NamingException here propagates.
                obj = fCtx.lookup(s);
            }
            if (obj instanceof EJBHome || obj instanceof EJBLocalHome )  {
                fHomeObjectCache.put(s, obj);
            }
        }
        if (LOG.isInfoEnabled())
            LOG.info("<<< lookup");
        return obj;
    }
}
