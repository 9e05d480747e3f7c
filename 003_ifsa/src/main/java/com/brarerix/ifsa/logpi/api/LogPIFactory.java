/*
 * Keeps one process-wide LogPIFactory in a static field and hands out LogPI instances through it.
 * getLogPI returns a DoNothingLogPI while no factory is set. A factory is set either directly or
 * by reflectively instantiating a class name. Subclasses supply the actual LogPI through
 * getLogPIInstance.
 */
package com.brarerix.ifsa.logpi.api;

import org.apache.log4j.Logger;

public abstract class LogPIFactory
{

    private final static Logger LOG =
        Logger.getLogger(LogPIFactory.class);
    private static LogPI defaultLogPI = new DoNothingLogPI();
    private static LogPIFactory factory = null;

    public static LogPI getLogPI()
    {
        if (getFactory() == null)
        {
            return defaultLogPI;
        }
        return getFactory().getLogPIInstance();
    }
    
    public static LogPIFactory getFactory()
    {
        if (factory == null)
        {
            LOG.warn("LogPIFactory was not initialized");
        }
        return factory;
    }

    public static void setLogPIFactory(LogPIFactory newFactory)
    {
    	factory = newFactory;
    }

    public static void setLogPIFactory(String factoryName)
    {
        LogPIFactory factory = null;
        try
        {
            // The class needs a public no-argument constructor. On any failure the warning is
            // logged and factory stays null, so the call below clears any factory set earlier.
            factory = (LogPIFactory) Class.forName(factoryName).newInstance();
        }
        catch (Exception e)
        {
            LOG.warn(
                "creating LogFactory instance for class name: " + factoryName + "  failed",
                e);
        }
        setLogPIFactory(factory);
    }

    protected abstract LogPI getLogPIInstance();

    protected LogPIFactory()
    {
    }

    public void init(LogPIConfig config)
    {
        if (LOG.isInfoEnabled())
        {
            LOG.info(">>> init(" + config + ")");
        }
    }

}
