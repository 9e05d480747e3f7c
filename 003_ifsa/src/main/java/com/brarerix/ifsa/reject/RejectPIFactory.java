package com.brarerix.ifsa.reject;

import org.apache.log4j.Logger;

/**
 * Factory for the RejectPI implementation.
 *
 */
public abstract class RejectPIFactory
{
    private static final Logger LOG = Logger.getLogger(RejectPIFactory.class);
    
    /**
     * Shared by the whole class loader. It stays null until one of the setters runs.
     */
    private static RejectPIFactory factory;
    
    protected RejectPIFactory()
    {
        
    }
    
    protected abstract RejectPI getRejectPIInstance(); 
    
    public static RejectPI getRejectPI()
    {
        // When no factory is set, a new DoNothingRejectPI is returned on each call and a warning
        // is logged, so rejects quietly report failure.
        if(getFactory() == null)
        {
            return new DoNothingRejectPI();
        }
        
        return getFactory().getRejectPIInstance();
    }
    
    public static RejectPIFactory getFactory ()
    {
        if ( null == factory ){
            LOG.warn ( "RejectPIFactory was not initialized" );
        }
        return factory;
    }
    
    /**
     * Set the factory.
     */
    public static void setRejectPIFactory(RejectPIFactory newFactory)
    {
        factory = newFactory;        
    }

    /**
     * Set the factory, with a string name of the class.
     * @param factoryName string name of the class
     */
    public static void setRejectPIFactory(String factoryName)
    {
        RejectPIFactory newFactory = null;
        try { // Try to create the RejectPIFactory instance.
            // The named class must be a RejectPIFactory subclass with an accessible no-argument
            // constructor.
            newFactory = (RejectPIFactory)Class.forName(factoryName).newInstance();
        }
        catch(Exception e) {  //if the Factory Class Name is wrong, warn and leave the factory unset
            LOG.info("" + LOG);
            LOG.info(getClassLoader(RejectPIFactory.class));
            LOG.warn("creating RejectPIFactory instance for class name: " + factoryName + "  failed", e);
        }
        // On any failure newFactory is still null, so this also clears a factory set earlier.
        setRejectPIFactory(newFactory);
    }
     
    /**
     * Method gives overview over the list of classLoaders that were used to
     * load the given Class.
     * @param cl Class to get ClassLoader overview for
     * @return string with class loaders
     */
    public static String getClassLoader(Class cl) {
        String result = "";
        ClassLoader clazzloader = cl.getClassLoader ();
        // Walks from the class's loader up through each parent, one per line. It stops at the
        // bootstrap loader, which is null, so a class loaded there yields just the prefix.
        while(clazzloader != null) {
            result += clazzloader + "\n";
            clazzloader = clazzloader.getParent();
        }
        return "ClassLoaders:" + result ;
    }
}
