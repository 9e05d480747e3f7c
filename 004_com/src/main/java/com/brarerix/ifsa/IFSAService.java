/*
 * Holds the administration parameters of one service: its name, protocol, authorisation and bulk
 * flags, format, minimum and maximum wait times, priority, message type, and destination queue
 * manager and queue. Public getters return the values, and package-private synchronized setters
 * fill them in. Until a setter runs, a field keeps its Java default of null, 0 or false. Every
 * accessor writes an info-level log line, and each setter also logs on entry and on exit.
 */
package com.brarerix.ifsa;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Wrapper class for IFSA Service Administration parameters
 */

public class IFSAService
{

    /**
     * All instances share one logger. A setter's entry line starts with ">>" and its exit line
     * with "<<". A getter logs a single ">><<" line because it enters and leaves in the same step.
     */
    private static final Logger LOG = Logger.getLogger( IFSAService.class );

    private String ServiceName;
    private int Protocol;
    private boolean Authorisation;
    private boolean BulkEnabled;
    private int Format;
    /**
     * Each wait time has its own setter, and the code keeps no ordering between the two. A minimum
     * above the maximum is stored as given.
     */
    private long MinWaitTime;
    private long MaxWaitTime;
    private int Priority;
    private int MessageType;
    private String DestinationQueueManager;
    private String DestinationQueue;

    public IFSAService(HashMap info)
    {
    }

    public boolean isAuthorisation()
    {
        LOG.info( ">><< isAuthorisation" );
        return Authorisation;
    }

    /**
     * Setters are package-private, so only code in com.brarerix.ifsa can change these values; each
     * holds this object's monitor while it writes.
     */
    synchronized void setAuthorisation(boolean Authorisation)
    {
        // The isInfoEnabled guard skips building the concatenated message when info logging is
        // off. The exit message is a constant, so it has no guard and costs only the level check
        // inside info.
        if (LOG.isInfoEnabled()){LOG.info( ">> setAuthorisation; boolean " + Authorisation );}
        // The parameter has the same name as the field, so the "this." prefix is what makes the
        // assignment reach the field.
        this.Authorisation = Authorisation;
        LOG.info( "<< setAuthorisation" );
    }

    public int getProtocol()
    {
        LOG.info( ">><< getProtocol" );
        return Protocol;
    }

    synchronized void setProtocol(int Protocol)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setProtocol; int " + Protocol );}
        this.Protocol = Protocol;
        LOG.info( "<< setProtocol" );
    }

    public boolean isBulkEnabled()
    {
        LOG.info( ">><< isBulkEnabled" );
        return BulkEnabled;
    }

    synchronized void setBulkEnabled(boolean BulkEnabled)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setBulkEnabled; boolean " + BulkEnabled );}
        this.BulkEnabled = BulkEnabled;
        LOG.info( "<< setBulkEnabled" );
    }

    public int getFormat()
    {
        LOG.info( ">><< getFormat" );
        return Format;
    }

    synchronized void setFormat(int Format)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setFormat; int " + Format );}
        this.Format = Format;
        LOG.info( "<< setFormat" );
    }

    public long getMinWaitTime()
    {
        LOG.info( ">><< getMinWaitTime" );
        return MinWaitTime;
    }

    synchronized void setMinWaitTime(long MinWaitTime)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setMinWaitTime; long " + MinWaitTime );}
        // No range check is made, so zero and negative values are stored unchanged.
        this.MinWaitTime = MinWaitTime;
        LOG.info( "<< setMinWaitTime" );
    }

    public long getMaxWaitTime()
    {
        LOG.info( ">><< getMaxWaitTime" );
        return MaxWaitTime;
    }

    synchronized void setMaxWaitTime(long MaxWaitTime)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setMaxWaitTime; long " + MaxWaitTime );}
        this.MaxWaitTime = MaxWaitTime;
        LOG.info( "<< setMaxWaitTime" );
    }

    public int getPriority()
    {
        LOG.info( ">><< getPriority" );
        return Priority;
    }

    synchronized void setPriority(int Priority)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setPriority; int " + Priority );}
        this.Priority = Priority;
        LOG.info( "<< setPriority" );
    }

    public int getMessageType()
    {
        LOG.info( ">><< getMessageType" );
        return MessageType;
    }

    synchronized void setMessageType(int MessageType)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setMessageType; int " + MessageType );}
        this.MessageType = MessageType;
        LOG.info( "<< setMessageType" );
    }

    public String getDestinationQueueManager()
    {
        LOG.info( ">><< getDestinationQueueManager" );
        return DestinationQueueManager;
    }

    synchronized void setDestinationQueueManager(String DestinationQueueManager)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setDestinationQueueManager; String " + DestinationQueueManager );}
        // The reference is stored as passed, and null is accepted. The entry log then prints the
        // text "null".
        this.DestinationQueueManager = DestinationQueueManager;
        LOG.info( "<< setDestinationQueueManager" );
    }

    public String getDestinationQueue()
    {
        LOG.info( ">><< getDestinationQueue" );
        return DestinationQueue;
    }

    synchronized void setDestinationQueue(String DestinationQueue)
    {
        if (LOG.isInfoEnabled()){LOG.info( ">> setDestinationQueue String " + DestinationQueue );}
        this.DestinationQueue = DestinationQueue;
        LOG.info( "<< setDestinationQueue" );
    }

    public String getServiceName()
    {
        LOG.info( ">><< getServiceName" );
        return ServiceName;
    }

    synchronized void setServiceName(String ServiceName)
    {
        // Unlike the other String setters, this entry message prints the fully qualified type
        // name.
        if (LOG.isInfoEnabled()){LOG.info( ">> setServiceName; java.lang.String " + ServiceName );}
        this.ServiceName = ServiceName;
        LOG.info( "<< setServiceName" );
    }

}
