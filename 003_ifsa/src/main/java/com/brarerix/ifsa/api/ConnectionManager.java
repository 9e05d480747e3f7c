package com.brarerix.ifsa.api;

import com.brarerix.ifsa.application.AppCfg;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.exceptions.ConnectionException;
import com.brarerix.ifsa.internal.ServerConnection;
import com.brarerix.ifsa.internal.ServerConnectionManager;
import com.brarerix.ifsa.node.Node;
import com.brarerix.ifsa.node.NodeConnection;

import java.rmi.server.ObjID;

/**
 * This class is the primary entry access point of the IFSA.
 *
 * This class provides access to the application. New applications should invoke
 * the <code>getConnection()</code> method of this class to get a connection
 * with the IFSA. The paramater of this method should be the application id as
 * administrated by IFSA.
 *
 * This class will authorise the application by checking the application id
 * against the configured application profile. If the application id does not
 * match, the connect is rejected.
 * If the authorisation was successfull, this class will return a
 * <code>Connection</code> object representing the link to IFSA. Throught this
 * object the caller can get access to the interfaces and services of the IFSA.
 *
 */
public class ConnectionManager {

    //*********************************************************************************************
    // Class attributes
    //*********************************************************************************************

    /**
     * This attribute is used to refer to this object.
     */
    private ObjID       fId;

    /**
     * The node connection used to connect new server connections.
     */
    private NodeConnection nodeConnection;

    /**
     * Replaced on every getConnection call, so getInstance() returns whichever manager the latest
     * call created.
     */
    private static ConnectionManager instance;

    private final static org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(ConnectionManager.class);
    //*********************************************************************************************
    // Construction
    //*********************************************************************************************

    /**
     * Constructs a ConnectionManager for the given node connection.
     *
     * @param    nodeConnection
     *              the node connection used to connect server connections.
     */
    private ConnectionManager(NodeConnection nodeConnection) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> ConnectionManager()");
        }

        fId = new ObjID();

        this.nodeConnection = nodeConnection;

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append("Id=").append(fId).toString());
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< ConnectionManager");
        }
    } // ConnectionManager


    //*********************************************************************************************
    // public methods
    //*********************************************************************************************

    /**
     * This method will get an IFSA connection for the current running application
     * as configured in the application profile.
     *
     * This method will authorise the application by checking the application id
     * against the configured application profile. If the application id does not
     * match, the connect is rejected.
     * If the authorisation was successfull, this method will return a
     * <code>Connection</code> object representing the link to IFSA. Throught this
     * object the caller can get access to the interfaces and services of the IFSA.
     *
     * @return    a connection object to get access to interfaces and services.
     *
     * @throws ConnectionException
     *            general connection errors.
     *
     */
    public synchronized static Connection getConnection() throws ConnectionException {
        // Passes the profile's own id. That id is compared ignoring case, so this succeeds
        // whatever case the configured id uses.
        String id = AppCfg.getInstance().getApplicationProfile().getId();

        return getConnection(id);
    }

    /**
     * This method will get an IFSA connection for the give application id.
     *
     * This method will authorise the application by checking the application id
     * against the configured application profile. If the application id does not
     * match, the connect is rejected.
     * If the authorisation was successfull, this method will return a
     * <code>Connection</code> object representing the link to IFSA. Throught this
     * object the caller can get access to the interfaces and services of the IFSA.
     *
     * @param    applicationId
     *                    The application id as administrated by the IFSA administrator.
     *
     * @return    a connection object to get access to interfaces and services.
     *
     * @throws ConnectionException
     *          general connection errors.
     *
     */
    public synchronized static Connection getConnection(String applicationId) throws ConnectionException {
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> getConnection( ").append(applicationId).append(" )").toString());
        }

        // Obtained before authorisation, so a node connection failure surfaces even for an id that
        // would be rejected.
        NodeConnection nodeConnection = Node.getInstance().getConnection();

        com.brarerix.ifsa.bai.Application appProfile = AppCfg.getInstance().getApplicationProfile();

        // Must be assigned before the ServerConnection is connected, because connect reads the
        // node connection back through getInstance(). Both getConnection methods are synchronized
        // on the class, so no other caller can swap the instance in between.
        instance = new ConnectionManager(nodeConnection);

        // Check if application ID is authorised
        String appId = applicationId.toUpperCase();
        // The id was upper-cased just above and is compared ignoring case, so "app1" matches a
        // profile id of "APP1" or "app1". A null applicationId fails earlier with a NullPointerException
        // from toUpperCase.
        instance.authoriseBusConnection(appId, appProfile);

        // Create new Connection object
        String connectionInstanceId = createInstanceId(appProfile);
        // Created only after authorisation passed, so a rejected caller never gets an id.
        Connection conn = new Connection(connectionInstanceId);

        // Create and register a new connection object
        ServerConnection sconn = new ServerConnection();
        // If connect throws, the registration below is not reached, so only connected server
        // connections are registered.
        sconn.connect(ConnectionManager.getInstance().nodeConnection);
        // Keyed by the Connection's ObjID, which Connection.close uses to remove the entry.
        ServerConnectionManager.getInstance().addConnection(conn.getId(), sconn);

        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append("<<< getConnection: return ").append(conn).toString());
        }

        return conn;
    } // getConnection

    /**
     * Creates a unique id based on the Application Profile
     *
     * {node-id}{application-id}{unique-id}
     *
     * @param appProfile the application profile
     * @return the instance id
     */
    private static String createInstanceId(com.brarerix.ifsa.bai.Application appProfile) {
        // No separators are inserted: node "N1", application "APP" and unique id "7" give
        // "N1APP7".
        return new StringBuffer().append(appProfile.getNodeId())
                .append(appProfile.getId())
                .append(appProfile.getUniqueId())
                .toString();
    }

    /**
     * Authorize the application ID for accessing IFSA Bus
     * @param applicationId
     * @throws ConnectionException
     */
    private void authoriseBusConnection(String applicationId, com.brarerix.ifsa.bai.Application appProfile) throws ConnectionException {
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append(">>> authoriseBusConnection(").append(applicationId).append(")").toString());
        }
        if (LOG.isInfoEnabled()) {
            LOG.info(new StringBuffer().append("Id=").append(fId).toString());
        }

        // Check the id against the configured application profile
        boolean authorized = appProfile != null &&
                             applicationId != null &&
                             applicationId.equalsIgnoreCase(appProfile.getId());

        // If not authorised, throw exception and log entry
        if (!authorized) {
            // A null profile or a null id also counts as not authorised.
            String errmsg = new StringBuffer().append("Requestor application ")
                .append(applicationId)
                .append(" is not authorized to connect to the IFSA bus")
                .toString();
            // The exception event is sent before throwing, so the rejection is reported even if
            // the caller swallows the exception.
            EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_EVENT_APP_NOT_AUTHORISED, errmsg);
            ConnectionException e = new ConnectionException(errmsg);
            LOG.warn(errmsg, e);
            throw e;
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< authoriseBusConnection: authorized ok");
        }

    } // authoriseBusConnection

    /**
     * Null until the first getConnection call; afterwards it holds the manager of the latest call.
     */
    protected static ConnectionManager getInstance() {
        return instance;
    }

} // ConnectionManager
