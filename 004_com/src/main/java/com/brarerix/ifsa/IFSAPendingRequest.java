package com.brarerix.ifsa;

import org.apache.log4j.Logger;

/**  This class represents the pending requests for the IFSAService as they are actually maintained in 
  *  a hashtable of Events queried by ´getResponse´
  *
  ****************************************************************************************************/  
class IFSAPendingRequest extends com.brarerix.ifsa.IFSAMessageContext {
    private static final Logger LOG = Logger.getLogger(IFSAPendingRequest.class);
/*****************************************************************************************************
 * Instance variables
 ****************************************************************************************************/
    private     long    waitTime = 0, epoch = 0;
/*****************************************************************************************************
 * defined constructor with parameters
 ****************************************************************************************************/
    IFSAPendingRequest(long waitTime) throws com.brarerix.ifsa.exceptions.IFSAException
    {
        // The expiry is an absolute wall-clock deadline, e.g. waitTime 5000 at now 1,000,000 gives
        // epoch 1,005,000. A negative waitTime gives a deadline already past.
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(
            ">>> IFSAPendingRequest(").append(waitTime).append(")").toString());

        // compute the expiry time of this request
        epoch = System.currentTimeMillis() + waitTime;

        // Kept only for reporting; timeouts use epoch.
        this.waitTime = waitTime;
        if ( LOG.isInfoEnabled() ) LOG.info("<< IFSAPendingRequest");
    }

/*****************************************************************************************************
 * Constructor without parameters
 ****************************************************************************************************/
    IFSAPendingRequest()
    {
    }

/*****************************************************************************************************
 * return the original defined timeout value
 ****************************************************************************************************/
    long getWaitTime()
    {
        if ( LOG.isInfoEnabled() ) LOG.info(">>><<< getWaitTime()");
        return waitTime;
    }

/*****************************************************************************************************
 * return the left to wait time
 ****************************************************************************************************/
    long getLeftWaitTime()
    {
        if ( LOG.isInfoEnabled() ) LOG.info(">>><<< getLeftWaitTime()");
        // Turns negative once the deadline has passed, e.g. epoch 1,005,000 at now 1,006,000 gives
        // -1000.
        return epoch - System.currentTimeMillis();
    }

/*****************************************************************************************************
 * return the expiry time of this pending request
 ****************************************************************************************************/
    long getEpoch()
    {
        if ( LOG.isInfoEnabled() ) LOG.info(">><< getEpoch()");
        return epoch;
    }

/*****************************************************************************************************
 * Reset the waittime of an existing IFSAPendingRequest object and reset the epoch time. 
 ****************************************************************************************************/
    void setWaitTime(long waitTime)
    {   if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">>> setWaitTime(")
            .append(waitTime).append(")").toString());
        this.waitTime = waitTime;
        // The deadline restarts from now, not from when the request was created.
        epoch = System.currentTimeMillis() + this.waitTime;
        if ( LOG.isInfoEnabled() ) LOG.info("<< setWaitTime");
    }

/*****************************************************************************************************
 * Check if this pending request is timed out
 ****************************************************************************************************/
    boolean isTimedOut()
    {   if ( LOG.isInfoEnabled() ) LOG.info(">><< isTimedOut");
        // Strictly greater, so a request is not yet timed out at exactly epoch. With the
        // no-argument constructor epoch is 0, so the request counts as timed out at once.
        if ( System.currentTimeMillis() - epoch > 0 ) return true;

        return false;
    }
}
