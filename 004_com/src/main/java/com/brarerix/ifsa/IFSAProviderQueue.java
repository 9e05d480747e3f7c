package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.Application;

import java.util.HashMap;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Queue;

import org.apache.log4j.Logger;

/** <p>This IFSAProviderQueue object is a specialization of the IFSAQueue object
  *    Note: Providerqueue is an IFSA specific naming so no interface object</p>
  **********************************************************************************************/
public class IFSAProviderQueue extends com.brarerix.ifsa.IFSAQueue 
    {
    private static final Logger LOG = Logger.getLogger(IFSAProviderQueue.class);

    /**
     * Zero until setBackoutThreshold is called.
     */
    private int backoutThreshold;
    /**
     * Kept separate from ifsaServicesProvided; both are null until set, and the caller's
     * collection is stored by reference.
     */
    private HashMap servicesProvided;
    private Set ifsaServicesProvided;

    /**
     * False until setFForRRQueue is called.
     */
    private boolean isOnlyFireForgetServices;

    /*****************************************************************************************************
    * Constructor
    *****************************************************************************************************/
    IFSAProviderQueue(Queue q) 
    {
        super (q);
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">><< IFSAProviderQueue(").append(q).append(")").toString());
    }
    /**********************************************************************************
     * Set the BackoutThreshold of this queue
     *********************************************************************************/
    void setBackoutThreshold(int ifsaBackoutThreshold)
    {
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">> setBackoutThreshold(").append(ifsaBackoutThreshold).append(")").toString());
        this.backoutThreshold = ifsaBackoutThreshold;
        if ( LOG.isInfoEnabled() ) LOG.info("<< setBackoutThreshold");
    }
    /*****************************************************************************************************
    * Return the backoutThreshold for this queue
    *****************************************************************************************************/
    public int getBackoutThreshold ()
    {       
        if ( LOG.isInfoEnabled() ) LOG.info(">><< getBackoutThreshold()");
        return this.backoutThreshold;
    }
    /**********************************************************************************************
    * set the application profile parameters (does nothing)
    *********************************************************************************************/
    void setApplicationProfile(final Application application)
    {
    }

    /**********************************************************************************************
    * Get the services provided list
    *********************************************************************************************/
    HashMap getServicesProvided()
    {
        if ( LOG.isInfoEnabled() ) LOG.info(">><< getServicesProvided()");
        return servicesProvided;
    }

    /**********************************************************************************************
    * Set the services provided list
    *********************************************************************************************/
    void setServicesProvided(final HashMap servicesProvided)
    {
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">> setServicesProvided(")
            .append(servicesProvided).append(")").toString());
        this.servicesProvided = servicesProvided;
        if ( LOG.isInfoEnabled() ) LOG.info("<< setServicesProvided");
    }

    // Set the wait time of this queue
    void setExpiry(long ListenerWaitTime) throws JMSException
    {
        // waitTime is inherited from IFSAQueue; despite the name, this only stores the listener
        // wait time and does not throw.
        waitTime = ListenerWaitTime;
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">><< setExpiry(")
            .append(ListenerWaitTime).append(")").toString());
    }

    // Set the Flag of this queue. It could be only an queue with only FF services
    void setFForRRQueue(boolean isOnlyFFServices)
    {
        this.isOnlyFireForgetServices = isOnlyFFServices;
    }

    // Decide if this queue is a requestqueue
    public boolean IsRequestQueue()
    {
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">><< IsRequestQueue(")
            .append(isOnlyFireForgetServices).append(")").toString());
        return !isOnlyFireForgetServices;
    }

    // Decide if this queue is a fire-and-forget queue 
    public boolean IsFireForgetQueue()
    {
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">><< IsFireForgetQueue(")
            .append(isOnlyFireForgetServices).append(")").toString());
        return isOnlyFireForgetServices;
    }

    public Set getIfsaServicesProvided() {
        return ifsaServicesProvided;
    }
    
    void setIfsaServicesProvided(Set servicesProvided) 
    {
        // The given Set is stored by reference, so later changes by the caller show through.
        this.ifsaServicesProvided = servicesProvided;
    }
}
