/*
 * Keeps one process-wide registry that maps ObjID keys to ServerConnection objects. getInstance
 * returns the single instance created when the class loads. Removing an entry first closes its
 * connection, which releases its JMS resources and clears its pending requests.
 */
package com.brarerix.ifsa.internal;

import java.rmi.server.ObjID;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServerConnectionManager {
	
	private static final Logger LOG = Logger.getLogger(ServerConnectionManager.class);
	/**
	 * A Hashtable rejects null keys and values, so adding with a null ObjID or connection throws
	 * NullPointerException.
	 */
	private Map fConnections = new Hashtable();
	private static final ServerConnectionManager fInstance = new ServerConnectionManager();
	
	public static ServerConnectionManager getInstance() 
	{
		return fInstance;
	}
	
	public synchronized void addConnection(ObjID objId, ServerConnection serverConn)
	{
		if (LOG.isInfoEnabled()) LOG.info(">>> addConnection("+objId+", "+serverConn+")");
		
		fConnections.put(objId, serverConn);
		
		if (LOG.isInfoEnabled()) LOG.info("<<< addConnection");
	}
	
	public synchronized void removeConnection(ObjID objId)
	{
		if (LOG.isInfoEnabled()) LOG.info(">>> removeConnection("+objId+")");
		
		ServerConnection conn = (ServerConnection)fConnections.get(objId);
		// An unknown id is ignored. A known connection is closed before it leaves the map.
		if (conn != null) conn.close();
		fConnections.remove(objId);
		
		if (LOG.isInfoEnabled()) LOG.info("<<< removeConnection");		
	}
	
	public ServerConnection getServerConnection(ObjID objId)
	{
		if (LOG.isInfoEnabled()) LOG.info(">>> getServerConnection("+objId+")");
		
		// Returns null when no connection is registered for the id.
		ServerConnection serverConn = (ServerConnection)fConnections.get(objId);
		
		if (LOG.isInfoEnabled()) LOG.info("<<< getServerConnection: return "+serverConn);
		
		return serverConn;
	}
}
