package com.brarerix.ifsa.api;

import com.brarerix.ifsa.internal.ServerConnectionManager;

import java.rmi.server.ObjID;

/**
 *  Class which represents a remote connection.
 */
public final class Connection implements java.io.Serializable {
    private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(Connection.class);

    /**
     * This attribute is used to refer to this object.
     * @serial
     */
    private ObjID       fId;
    /**
     * -1 is the value until setUserTimeout is called; this class gives it no further meaning.
     */
    private long fUserTimeout = -1L;
    private String instanceId;
    //*********************************************************************************************
    // Construction
    //*********************************************************************************************

    /**
     * Object will be created by the ConnectionManager class.
     * Clients can not create an instance of this class.
     * A new object will represent a new remote connection.
     */
    protected Connection(String instanceId) {
        // The ObjID assigned here is the key under which ConnectionManager registers the matching
        // ServerConnection. It is assigned only here, so the mapping stays valid for the life of
        // this object.
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> Connection()");
        }

        // assign a unique id
        fId = new ObjID();
        this.instanceId = instanceId;

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append("Id=").append(fId).toString());
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< Connection");
        }
    } // Connection

    //*********************************************************************************************
    // public methods
    //*********************************************************************************************

    /**
     * Close method, release the connection, release all resources used for the
     * connection.
     */
    public void close() {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> close()");
        }

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append("Id=").append(fId).toString());
        }

        // Remove reference to the connection
        ServerConnectionManager mgr = ServerConnectionManager.getInstance();
        // Drops the ServerConnection that ConnectionManager.getConnection registered under this
        // same id.
        mgr.removeConnection(this.getId());

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< close");
        }
    } // close


    /**
     * Get the User Timeout of the connection
     * @return the user timeout
     */
    public long getUserTimeout()
    {
    	return fUserTimeout;
    }


    /**
     * Set the User Timeout of the connection
     * @param timeout the user timeout
     */
    public void setUserTimeout(long timeout)
    {
    	fUserTimeout = timeout;
    }

    /**
     * <br/>Returns the id the object.
     * @return the id.
     */
    public ObjID getId() {
        return(fId);
    } // getId

    /**
     * Return the string representation of the connection. the string contains the
     * value of the backing object.
     *
     * @return    a string presentation of the connection.
     */
    public String toString() {
        return new StringBuffer().append("Connection: ObjId=")
                .append(fId)
                .toString();
    } // toString

    /**
     * <br/>Return connection instance id
     * @return connection instance id
     */
    public String getConnectionInstanceID() {
        // Built by ConnectionManager as node id, application id and unique id joined with no
        // separator.
        return this.instanceId;
    }

} // Connection
