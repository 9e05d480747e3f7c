package com.brarerix.ifsa;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**  This class represents a collection of pending requests for the IFSAService
  *  This class extends the HashMap class
  ***************************************************************************************************/
class IFSAPendingRequests extends HashMap {
    private static final Logger LOG = Logger.getLogger(IFSAPendingRequests.class);
/**************************************************************************************************
 * Instance variables
 **************************************************************************************************/
    private IFSAPendingRequest shortestPending;
    /**
     * Holds the epoch of shortestPending; it only means something while shortestPending is
     * non-null.
     */
    private long shortestEpoch = 0;

/**************************************************************************************************
 * Defined Constructor
 * Without parameters
 **************************************************************************************************/
    IFSAPendingRequests()
    {
        if ( LOG.isInfoEnabled() ) LOG.info(">> IFSAPendingRequests");
        shortestPending = null;
        if ( LOG.isInfoEnabled() ) LOG.info("<< IFSAPendingRequests");
    }

/**************************************************************************************************
 * Add a pending request to the collection. this includes handling the recalculation of the 
 * shortest pending request
 **************************************************************************************************/
    void addPendingRequest(IFSAPendingRequest PendingRequest)
    {
        // Entries are keyed by getMessageID() while get() looks them up by correlation ID, so a
        // reply's correlation ID must equal the request's message ID.
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(
            ">> addPendingRequest; IFSAPendingRequest ").append(PendingRequest).toString());
                                    
        // check if the collection is empty
        // if it is empty than set the pending request is the shortest 
        if ( this.isEmpty() ) 
            {   shortestPending = PendingRequest; 
                // With an empty map the new request is the earliest, whatever its epoch.
                shortestEpoch = PendingRequest.getEpoch();
            }
        else
            // check if the epoch of the pending request is shorter than the current shortest epoch
            // if it is shorter then the shortest epoch and shortest pending request is replaced with
            // this shorter time
            if ( PendingRequest.getEpoch() < shortestEpoch )
                {   shortestPending = PendingRequest; 
                    // Strict comparison, so on equal epochs the earlier-added request stays the
                    // shortest.
                    shortestEpoch = PendingRequest.getEpoch();
                }
        // now finally store the PendingRequest
        super.put(PendingRequest.getMessageID(),PendingRequest);
        if ( LOG.isInfoEnabled() ) LOG.info("<< addPendingRequest");
    }

/**************************************************************************************************
 * Return the pending request with the given correlation id and remove 
 * it from the collection of pending requests
 **************************************************************************************************/
    IFSAPendingRequest get(String CorrelationId)
    {
        if ( LOG.isInfoEnabled() ) LOG.info(new StringBuffer(">> get; String").append(CorrelationId)
            .toString());
                                    
        // This overload only takes a String; a hit is also removed, so each request can be fetched
        // only once.
        IFSAPendingRequest obj = (IFSAPendingRequest) super.get(CorrelationId);

        // check if there is an pending request found
        if ( obj != null ) super.remove(CorrelationId);

        // if this removed request was the shortest one then find it
        // Now follow all the pending request to find the shortest epoch
        if ( shortestPending == obj )
            {   Iterator it;
                IFSAPendingRequest Req;
                // Linear rescan of all remaining entries. If the map is now empty, shortestPending
                // stays null and shortestEpoch keeps its stale value.
                shortestPending = null;
                for(it=super.keySet().iterator();it.hasNext(); )
                    {   Req = (IFSAPendingRequest) super.get((String)(it.next()));
                        // The first entry seen seeds the minimum.
                        if ( shortestPending == null )
                            {   shortestEpoch = Req.getEpoch();
                                shortestPending = Req;
                            }
                        else
                            if ( Req.getEpoch() < shortestEpoch )
                                {   shortestEpoch = Req.getEpoch();
                                    shortestPending = Req;
                                }
                    }
            }

        if ( LOG.isInfoEnabled() ) LOG.info("<< get");
        return obj;
    }

    IFSAPendingRequest getFirstPendingRequest()
    {
        if ( LOG.isInfoEnabled() ) LOG.info(">><< getFirstPendingRequest");
        // The request with the earliest epoch, not the first added; null when the map is empty.
        return shortestPending;
    }
}
