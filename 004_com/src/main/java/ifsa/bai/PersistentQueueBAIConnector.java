package ifsa.bai;

import com.ibm.mq.jms.MQQueueConnectionFactory;

import ifsa.exceptions.BAIException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;

/**
 * Reads the BAI-CNF configuration by browsing two MQ queues: a profile queue with application,
 * service and common definitions, and a security queue with authorisation entries. Browsing leaves
 * the messages on the queues, so every call sees the same configuration, and repeated lookups give
 * the same result until the queues change. connect must run before any other method, because every
 * lookup uses the session and queues it creates.
 */
public class PersistentQueueBAIConnector implements BAIConnectorInterface
{

	private static final String BAICNF_SRV_DEF_Q = 
		"queue:///ALIASQ.IFSA.BAI_CNF_PROFILE";
	private static final String BAICNF_SRV_SEC_Q = 
		"queue:///ALIASQ.IFSA.BAI_CNF_SECURITY";

	private String fApplicationId = null;
	
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss"; 
	/**
	 * This one formatter parses ifsa_activation for every getActiveMessage call on this instance.
	 * SimpleDateFormat keeps parse state inside it, so lookups on one instance must not run at the
	 * same time on several threads.
	 */
	private SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
	
	/**
	 * Limit of 255 characters. A longer application ID or provided or accessed service ID makes
	 * getApplicationDefinition throw.
	 */
	private static final int MAX_APPID_LENGTH = 255;
	/**
	 * Limit of 255 characters, checked against the service ID of each service definition.
	 */
	private static final int MAX_SERVICEID_LENGTH = 255;	
	
	private QueueConnectionFactory fBaiQCF;
   private QueueConnection fBaiQueueConnection;
   private Queue fBaiDefinitionQueue;
	private Queue fBaiSecurityQueue;
   private QueueSession fBaiQueueSession;

   private static final String IFSA_BACKOUT_THRESHOLD    = "ifsa_backout_threshold";
   private static final String IFSA_INPUT_QNAME          = "ifsa_input_qname";
   private static final String IFSA_REPLY_MODELQ         = "ifsa_rply_modelq";
   private static final String IFSA_ACCESSED_SERVICES    = "ifsa_accessed_services";
   private static final String IFSA_APP_TYPE             = "ifsa_app_type";
   private static final String IFSA_CCSID                = "ifsa_ccsid";
   private static final String IFSA_ACTIVATION           = "ifsa_activation";
   private static final String IFSA_APPLICATION          = "ifsa_application";
   private static final String IFSA_PROVIDED_SERVICES    = "ifsa_provided_services";
   private static final String IFSA_REPLY_QNAME          = "ifsa_rply_qname";
   private static final String IFSA_TIMEOUT              = "ifsa_timeout";
   private static final String IFSA_CFG_VERSION          = "ifsa_cfg_version";
   private static final String IFSA_REPLY_QTYPE          = "ifsa_rply_qtype";
   private static final String IFSA_FUNCTIONALITY        = "ifsa_functionality";
	private static final String IFSA_AUTHORISED_SERVICES	 = "ifsa_authorised_services";
   private static final String IFSA_COMMON               = "ifsa_common";
   private static final String IFSA_UDZ_MAXLENGTH        = "ifsa_udz_maxlgt";
   private static final String IFSA_UDZ_MAXNUM           = "ifsa_udz_maxnumber";
   private static final String IFSA_TOEXP_FACTOR         = "ifsa_expto_factor";
   private static final String IFSA_MAX_RR_LENGTH        = "ifsa_max_RR_length";
   private static final String IFSA_MAX_FF_LENGTH        = "ifsa_max_FF_length";
   private static final String IFSA_SERVICE              = "ifsa_service";
   private static final String IFSA_SRV_TYPE             = "ifsa_srv_type";
   private static final String IFSA_FORMAT               = "ifsa_format";
   private static final String IFSA_DST_QNAME            = "ifsa_dst_qname";
   private static final String IFSA_DST_QMGRNAME         = "ifsa_dst_qmgrname";
   private static final String IFSA_MIN_EXPIRY           = "ifsa_min_timeout";
   private static final String IFSA_MAX_EXPIRY           = "ifsa_max_timeout";
   private static final String IFSA_MSG_PRIORITY         = "ifsa_msg_priority";
   private static final String IFSA_MSG_MAXLGT           = "ifsa_msg_maxlgt";
   private static final String IFSA_REJECT_SERVICE       = "ifsa_reject_service";
   private static final String IFSA_BULK_ENABLED         = "ifsa_bulk_enabled";
   private static final String IFSA_BULK_SERVICE         = "ifsa_bulk_service";
   private static final String IFSA_BULK_MAX_ATOMS       = "ifsa_bulk_max_atoms";
   private static final String IFSA_BULK_TIMEOUT         = "ifsa_bulk_timeout";
	private static final String IFSA_AUTHORISATION			 = "ifsa_authorisation";
	private static final String IFSA_ACCECPT_UNAUTHORISED = "ifsa_accept_unauthorised";
	private static final String IFSA_EXTENDED_PARAMETERS  = "ifsa_ext_param";
	private static final String IFSA_NODEID				 = "ifsa_nodeid";
	
    private boolean Trace = false;
    /**
     * Tracing is on only when IFSA_TRACE equals "on", in any letter case. Any other value, or no
     * property at all, leaves it off.
     */
    public PersistentQueueBAIConnector() {

        if (System.getProperty("IFSA_TRACE") != null) {
            Trace = System.getProperty("IFSA_TRACE").equalsIgnoreCase("on");
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Connect to the WebSphere MQ queue manager and open the BAI-CNF queues
     */
    public void connect(String applicationId) throws BAIException {
        // Stored before connecting, so it is kept even if the connection then fails. Every
        // application lookup later uses it in its selector.
        fApplicationId = applicationId;
        try {
            // Connect to the default queue manager (or the one named by IFSA_MQSERVER),
            // and create a non-transacted session
			if (Trace) {
				System.out.println("Connecting to QM");
			}
			
			
			// With no IFSA_MQSERVER property the factory keeps its own default queue manager.
			fBaiQCF = new MQQueueConnectionFactory();
				if(System.getProperty("IFSA_MQSERVER") != null)
				{
					((MQQueueConnectionFactory)fBaiQCF).setQueueManager(System.getProperty("IFSA_MQSERVER" ));
					if (Trace) {
						System.out.println("Connecting to QM"+System.getProperty("IFSA_MQSERVER"));
					}
                }
                 
            fBaiQueueConnection = fBaiQCF.createQueueConnection();
            // The session is non-transacted with AUTO_ACKNOWLEDGE. Browsing never consumes
            // messages, so no acknowledgement or commit is ever due.
            fBaiQueueSession = fBaiQueueConnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);

			// Look up the configuration queue objects
           
            fBaiDefinitionQueue = 	fBaiQueueSession.createQueue(BAICNF_SRV_DEF_Q);
			fBaiSecurityQueue = 	fBaiQueueSession.createQueue(BAICNF_SRV_SEC_Q);
			
			if (Trace) {
				System.out.println("Connected done");
			}

        } catch (JMSException e) {
            BAIException baiException = new BAIException(e.getClass().getName() + " caught when connecting to the BAI-CNF.  Message is: " + e.getMessage());
            throw baiException;
        }
    }

 	
	/**
	* Retrieve the common setup information from the BAI-CNF including Maximum UDZ Length, 
	* Maximum UDZ Number, Time out Factor Maximum Messaage Length for Request/Reply and Fire 
	* and Forget Messages. 
	*/
//-------------------------------------------------------------------------------------------
	public Map getCommonInfo() throws BAIException
	//-------------------------------------------------------------------------------------------
	{
		HashMap 	commonInfo = null;
		QueueBrowser qBrowser = null;
		
		try
		{
			// Selects the single common-parameters row. The first browsed match is used as it is,
			// with no comparison of activation times as getActiveMessage does.
			String selector = IFSA_COMMON + " = " + "'PARAM'";
			qBrowser = fBaiQueueSession.createBrowser(fBaiDefinitionQueue, selector);
			Enumeration msgs = qBrowser.getEnumeration();
			if (!msgs.hasMoreElements())
			{
				BAIException baiException = 
					new BAIException("No BAI Common Info available");
					throw baiException;
				}				
			// The check above already proved a message exists. This null check is a second guard
			// that raises the same error.
			Message msg = (Message)msgs.nextElement();
			if (msg == null)
			{
				BAIException baiException = 
					new BAIException("No BAI Common Info available");
					throw baiException;
				}	
			
			commonInfo = new HashMap();
			
			// Missing or non-numeric properties come back as 0, not as an error, so a zero here
			// can mean "not configured".
			int maxUDZs = 	this.getIntProperty(msg, IFSA_UDZ_MAXNUM);
			int maxUDZLength = this.getIntProperty(msg, IFSA_UDZ_MAXLENGTH);
			int expFactor = this.getIntProperty(msg, IFSA_TOEXP_FACTOR);
			long maxRRLength = this.getLongProperty(msg, IFSA_MAX_RR_LENGTH);
			long maxFFLength = this.getLongProperty(msg, IFSA_MAX_FF_LENGTH);
			String nodeId = this.getStringProperty(msg, IFSA_NODEID);
			commonInfo.put("MaxUDZ", new Integer(maxUDZs));	
			commonInfo.put("MaxUDZLength", new Integer(maxUDZLength));	
			commonInfo.put("ExpiryFactor", new Integer(expFactor));	
			commonInfo.put("MaxRRLength", new Long(maxRRLength));	
			commonInfo.put("MaxFFLength", new Long(maxFFLength));	
			commonInfo.put("NodeId", nodeId);
			// NodeId and ExtendedParameterZone are null when their properties are absent.
			commonInfo.put("ExtendedParameterZone", this.getStringProperty(msg, IFSA_EXTENDED_PARAMETERS));
		}

		catch (JMSException e)
		{
			BAIException baiException = new BAIException(e.getClass().getName() + " caught when reading from the BAI-CNF.  Message is: " + e.getMessage());
			throw baiException;
		}
		finally
		{
			if (qBrowser != null)
			{
				try { qBrowser.close(); } catch (JMSException e) { }
			}
		}
		return commonInfo;
	}

	/**
	 * Gets the set of services that are authorised for this
	 * application.
	 * @return List of service IDs
	 * @throws BAIException
	 */
//-------------------------------------
	public List getApplicationSecurityInfo() throws BAIException
//-------------------------------------
	{
		List appSecInfo = null;
		try
		{
			// The application ID is escaped before it goes into the selector literal. Without
			// this, a quote in the ID would end the literal early and break the selector or match
			// other rows.
			String selector = IFSA_APPLICATION + " = " + "'" + escapeSelectorValue(fApplicationId) + "'";
			Message msg = this.getActiveMessage(fBaiSecurityQueue, selector);
			if (msg == null) {
				BAIException baiException = new BAIException(	"No BAI security config available for " + 
					fApplicationId);
					throw baiException;
			}
			
			// Only the newest security row for the application is used; older ones are ignored.
			appSecInfo = this.getApplicationSecurityDefintion(msg);
			
		}
		
		catch (JMSException e)
		{
			BAIException baiException = new BAIException(e.getClass().getName() + " caught when reading from the BAI-CNF.  Message is: " + e.getMessage());
			throw baiException;
		}
		return appSecInfo;
	}

	/**
	* Retrieve the services this application provides from the 
	* BAI-CNF
	*/
//-------------------------------------	
	public List getServicesProvided() throws BAIException
//-------------------------------------
	{
		List providedServices = null;
						
		try
		{
			String selector = IFSA_APPLICATION + " = " + "'" + escapeSelectorValue(fApplicationId) + "'";

			// Provided and accessed services come from the same newest profile row that
			// getApplicationInfo reads.
			Message msg = this.getActiveMessage(fBaiDefinitionQueue, selector);
			if (msg == null) {
				BAIException baiException = new BAIException(	"No BAI config available for " + 
					fApplicationId);
					throw baiException;
			}
			String strProvidedServices = this.getStringProperty(msg, IFSA_PROVIDED_SERVICES);
			providedServices = this.getServicesList(strProvidedServices);
		}
		
		catch (JMSException e)
		{
			BAIException baiException = new BAIException(e.getClass().getName() + " caught when reading from the BAI-CNF.  Message is: " + e.getMessage());
			throw baiException;
		}
		return providedServices;
	}

	/**
	* Retrieve the services this application uses from the BAI-CNF.
	*/

//-------------------------------------------------------------------------------------------
	public List getServicesRequested() throws BAIException
//-------------------------------------------------------------------------------------------

	{
		List requestedServices = null;
		
		try
		{
			String selector = IFSA_APPLICATION + " = " + "'" + escapeSelectorValue(fApplicationId) + "'";

			Message msg = this.getActiveMessage(fBaiDefinitionQueue, selector);
			if (msg == null) {
				BAIException baiException = new BAIException(	"No BAI config available for " + 
					fApplicationId);
					throw baiException;
			}
			String strUsedServices = this.getStringProperty(msg, IFSA_ACCESSED_SERVICES);
			requestedServices = this.getServicesList(strUsedServices);
		}
		
		catch (JMSException e)
		{
			BAIException baiException = new BAIException(e.getClass().getName() + " caught when reading from the BAI-CNF.  Message is: " + e.getMessage());
			throw baiException;
		}
		return requestedServices;
	}

	/**
	* Retrieve service information about the service IDENTIFIED by the characters
	* contained (IN)serviceID from the BAI-CNF-PROFILE. The service type, format, 
	* expirytime, name of the destination queue manager, name of the destination queue, etc. 
	* are returned for this service.
	*/
//-------------------------------------------------------------------------------------------
	public Map getServiceInfo(String service) throws BAIException
//-------------------------------------------------------------------------------------------
	{
		HashMap svcInfo = null;
		
		try
		{
			// Select on the service ID; the most recently activated version is used.
			String selector = IFSA_SERVICE + " = " + "'" + escapeSelectorValue(service) + "'";

			// When several rows share the service ID, only the one with the latest activation time
			// is used.
			Message msg = this.getActiveMessage(fBaiDefinitionQueue, selector);
			if (msg == null) {
				BAIException baiException = new BAIException(	"No BAI config available for service " + 
					service);
					throw baiException;
			}
			svcInfo = this.getServiceDefintion(msg);
		}
		
		catch (JMSException e)
		{
			BAIException baiException = new BAIException(e.getClass().getName() + " caught when reading from the BAI-CNF.  Message is: " + e.getMessage());
			throw baiException;
		}
		return svcInfo;
	}

	/**
	* Retrieve service information about the services IDENTIFIED by the IDs
	* contained in the supplied list from the BAI-CNF. The service types, 
	* formats, name of the destination queue managers, name of the destination queues, 
	* expiry time, etc. are returned for these services in a map keyed by service ID.
	*/
//-------------------------------------------------------------------------------------------	
	public Map getServicesInfo(List servicesList) throws BAIException
//-------------------------------------------------------------------------------------------
	{
		HashMap services = new HashMap();
		
		// servicesList must not be null. Each ID costs two browses, one on each queue. The first
		// service that fails throws out of the loop, and no partial map is returned. A duplicate
		// ID is looked up again and overwrites its own entry.
		for (Iterator svcNames = servicesList.iterator();svcNames.hasNext();) {
			String svcID = (String) svcNames.next();
			HashMap svcInfo = (HashMap)getServiceInfo(svcID);
			if (svcInfo != null)
			{
				services.put(svcID, svcInfo);
			}
		}
		return services;	
	}

	/**
	* Close the session with the BAI (including closing the connection to the underlying WMQ 
	* queue manager).
	*/
//-------------------------------------------------------------------------------------------
	public void close()
//-------------------------------------------------------------------------------------------
	{
		try
		{
			// JMSExceptions are swallowed, so close never fails. It may be called after a failed
			// or partial connect, since unset fields are skipped.
			if (fBaiQueueSession != null) fBaiQueueSession.close();
			if (fBaiQueueConnection != null) fBaiQueueConnection.close();
		} 
		catch (JMSException e) { }
	}

	/**
	* Returns basic information about the application from the BAI-CNF-PROFILE
	* . The application id, version, ccsid, time of activation,
	* type and functionality of the application, used and provided services,
	* reply queue name and type, reply model queue, input queue
	* name, timeout and backout threshold are returned.
	*/
//-----------------------------------------------------------------------------------------------------	
	public Map getApplicationInfo() throws BAIException
//-----------------------------------------------------------------------------------------------------
	{
	
		HashMap appInfo = null;
								
		try
		{
			String selector = IFSA_APPLICATION + " = " + "'" + escapeSelectorValue(fApplicationId) + "'";

			Message msg = this.getActiveMessage(fBaiDefinitionQueue, selector);
			if (msg == null) {
				BAIException baiException = new BAIException(	"No BAI config available for " + 
					fApplicationId);
					throw baiException;
			}
			appInfo = this.getApplicationDefinition(msg);
		}
		
		catch (JMSException e)
		{
			BAIException baiException = new BAIException(e.getClass().getName() + " caught when reading from the BAI-CNF.  Message is: " + e.getMessage());
			throw baiException;
		}
		return appInfo;
	}


	/**
	 * Scans all the messages in the supplied queue that match the 
	 * specified selection criteria and returns the active one where
	 * there can be multiple messages with different activation times
	 * @param queue The queue containing the messages
	 * @param selector The selection criteria
	 * @return The active message
	 */
	//-----------------------------------------------------------------------------------------------------
	private Message getActiveMessage(Queue queue, String selector) throws JMSException
		//-----------------------------------------------------------------------------------------------------
		{
		// Returns null when nothing matches or when no matching row has a parseable activation
		// time. Every caller turns that null into a BAIException.
		Message msgRC = null;
		QueueBrowser qBrowser = null;
		
		try
		{
			
			qBrowser = fBaiQueueSession.createBrowser(queue, selector);
			
			Enumeration msgs = qBrowser.getEnumeration();
			
			Message activeMsg = null;
			Date activeMsgDate = null;
			while (msgs.hasMoreElements()) {
				Message msg = (Message)msgs.nextElement();
				
				try
				{
					// Look at the activation times.
					String strMsgActTime = this.getStringProperty(msg, IFSA_ACTIVATION);
					if (strMsgActTime == null) {
						continue;
					}
					// The activation value must match DATE_FORMAT exactly. A value that fails to
					// parse drops this row from the choice.
					Date msgActDate = df.parse(strMsgActTime);
					
					// If there is no activeMessage there is an implicit comparison 
					// (ie. if there are no other versions the most recently active of zero must be this one).
					if (activeMsg == null) {
						// Update the "most active message" details.
						activeMsg = msg;
						activeMsgDate = msgActDate;
					}
					else {
						// See if this one is the most recently active.
						if (msgActDate.after(activeMsgDate)) {
							// Only a strictly later time replaces the current choice, so on equal
							// activation times the row browsed first wins.
							activeMsg = msg;
							activeMsgDate = msgActDate;
						}
						else	if (msgActDate.equals(activeMsgDate))
							{
							
							}
					}
				}
				catch(ParseException pe) {
					// Activation time is bad so this message is invalid anyway so skip to the next one
					
				}
			}
			
			msgRC = activeMsg;
		}
		finally {
			// The browser is closed even when browsing or parsing throws, so a failed lookup
			// leaves no cursor open on the queue.
			if (qBrowser != null)
				qBrowser.close();
		}
			
		return msgRC;
	}
	
		
	/**
	 * Gets the information from the JMS message and populates a hashmap with it.
	 * @param msg JMS message containing config info
	 * @return HashMap of config values keys by attribute name.
	 * @throws JMSException
	 * @throws BAIException
	 */
	//-----------------------------------------------------------------------------------------------------	
	private HashMap getApplicationDefinition(Message msg)  throws JMSException, BAIException
		//-----------------------------------------------------------------------------------------------------
		{
		String applicationID = this.getStringProperty(msg, IFSA_APPLICATION);
		String activationTime = this.getStringProperty(msg, IFSA_ACTIVATION);
		String profileVersion = this.getStringProperty(msg, IFSA_CFG_VERSION);
		int profileType         = this.getIntProperty(msg, IFSA_APP_TYPE);
			int ccsid               = this.getIntProperty(msg, IFSA_CCSID);
			int functionality       = this.getIntProperty(msg, IFSA_FUNCTIONALITY);
		String strUsedServices = this.getStringProperty(msg, IFSA_ACCESSED_SERVICES);
		String strProvidedServices = this.getStringProperty(msg, IFSA_PROVIDED_SERVICES);

			int replyQType          = this.getIntProperty(msg, IFSA_REPLY_QTYPE);
		String replyQName = this.getStringProperty(msg, IFSA_REPLY_QNAME);
		String replyModelQ = this.getStringProperty(msg, IFSA_REPLY_MODELQ);
			int backoutThreshold    = this.getIntProperty(msg,  IFSA_BACKOUT_THRESHOLD);
		String inputQName = this.getStringProperty(msg, IFSA_INPUT_QNAME);
			long timeout            = this.getLongProperty(msg,  IFSA_TIMEOUT);
			
			
			
		// Both service strings are parsed into lists before any validation, so the length checks
		// below run on the separate IDs.
		List listUsedServices = this.getServicesList(strUsedServices);
		List listProvidedServices = this.getServicesList(strProvidedServices);
		
		// Now validate the input
		
		// Check the lengths
		if (applicationID.length() > MAX_APPID_LENGTH) {
			BAIException baiException = new BAIException("Application ID exceeds maximum allowed length of " + MAX_APPID_LENGTH);
			throw baiException;
		}
		// Check the Application Type attribute: REQUESTOR(1), PROVIDER(2) or REQUESTOR_PROVIDER(3)
		if (profileType != BAIConst.REQUESTOR && 
				profileType != BAIConst.PROVIDER && profileType != BAIConst.REQUESTOR_PROVIDER) {
				// A missing or non-numeric ifsa_app_type reads as 0 and is rejected here as well.
				BAIException baiException = new BAIException("Application Type is invalid.  The application must be of type " +
									"REQUESTOR(1), " +
									"PROVIDER(2) or " +
									"REQUESTOR_PROVIDER(3)");
				throw baiException;
		}
		// Check the IDs of the services provided.
		if (listProvidedServices != null && listProvidedServices.size() > 0) 	{
			for (Iterator svcNames = listProvidedServices.iterator();svcNames.hasNext();) {
					String svcID = (String) svcNames.next();
					// Check the maximum allowed length of the service ID.
					if (svcID.length() > MAX_SERVICEID_LENGTH) {
						// Provided service IDs are checked against the same 255 limit as the
						// application ID.
						BAIException baiException = new BAIException("ID of Provided Service: " + svcID + " exceeds maximum allowed length of " + MAX_SERVICEID_LENGTH);
						throw baiException;
					}
				}
		}
		// Do the same for the services used.
		if (listUsedServices != null && listUsedServices.size() > 0) 	{
			for (Iterator svcNames = listUsedServices.iterator();svcNames.hasNext();) {
				String svcID = (String) svcNames.next();
				// Check the maximum allowed length of the service ID.
				if (svcID.length() > MAX_SERVICEID_LENGTH) {
					BAIException baiException = new BAIException("ID of Accessed Service: " + svcID + " exceeds maximum allowed length of " + MAX_SERVICEID_LENGTH);
					throw baiException;
				}
			}
		}

		// TODO rest of checks.
		
		// Assuming everything is valid, put the values into the hashmap
		HashMap result = new HashMap();
		// The map values are Integer for int attributes, Long for long attributes, and List for
		// the two service lists. Callers must cast to match.
		result.put("ApplicationId", applicationID);
		result.put("ActivationTime", activationTime);
		result.put("Version", profileVersion);
		result.put("Type", new Integer(profileType));
		result.put("CCSID", new Integer(ccsid));
		result.put("Functionality", new Integer(functionality));
		result.put("UsedServices", listUsedServices);
		result.put("ReplyQueueType", new Integer(replyQType));
		result.put("ReplyQueueName", replyQName);
		result.put("ReplyModelQueue", replyModelQ);
		result.put("ProvidedServices", listProvidedServices);
		result.put("BackoutThreshold", new Integer(backoutThreshold));
		result.put("InputQueueName", inputQName);
		result.put("ListenerTimeout", new Long(timeout));
		
		return result;
	}
		
	/**
	 * Gets the information from the JMS message and populates a hashmap with it.
	 * @param msg JMS message containing config info
	 * @return HashMap of config values keys by attribute name.
	 * @throws JMSException
	 * @throws BAIException
	 */
//-----------------------------------------------------------------------------------------------------
	private HashMap getServiceDefintion(Message msg)  throws JMSException, BAIException
//-----------------------------------------------------------------------------------------------------
	{
			// The service ID is read from the message itself, and this value, not the caller's
			// argument, drives the security lookup below.
			String serviceID        = this.getStringProperty(msg, IFSA_SERVICE);
		String activationTime = this.getStringProperty(msg, IFSA_ACTIVATION);
		String profileVersion = this.getStringProperty(msg, IFSA_CFG_VERSION);
			int serviceType         = this.getIntProperty(msg, IFSA_SRV_TYPE);
			int serviceFormat       = this.getIntProperty(msg, IFSA_FORMAT);
		String destQName = this.getStringProperty(msg, IFSA_DST_QNAME);
		String destQMgr = this.getStringProperty(msg, IFSA_DST_QMGRNAME);
			long minExpiry          = this.getLongProperty(msg, IFSA_MIN_EXPIRY);
			long maxExpiry          = this.getLongProperty(msg, IFSA_MAX_EXPIRY);
			int  msgPriority        = this.getIntProperty(msg, IFSA_MSG_PRIORITY);
			long maxMsgLength       = this.getLongProperty(msg, IFSA_MSG_MAXLGT);
			String rejectService = this.getStringProperty(msg, IFSA_REJECT_SERVICE);
			int  bulkEnabled        = this.getIntProperty(msg, IFSA_BULK_ENABLED);
		String bulkService = this.getStringProperty(msg, IFSA_BULK_SERVICE);
			int  bulkMaxAtoms       = this.getIntProperty(msg, IFSA_BULK_MAX_ATOMS);
			long bulkTimeout        = this.getLongProperty(msg, IFSA_BULK_TIMEOUT);			
		
		if (serviceID.length() > MAX_SERVICEID_LENGTH) {
				BAIException baiException = new BAIException("Service ID exceeds maximum allowed length of " + MAX_SERVICEID_LENGTH);
				throw baiException;
			}
			// Check the Service Type attribute: REQUEST_REPLY_SERVICE(1) or FIRE_FORGET_SERVICE(2)
			if (serviceType != BAIConst.REQUEST_REPLY_SERVICE && 
				serviceType != BAIConst.FIRE_FORGET_SERVICE) {
				BAIException baiException = new BAIException("Service Type is invalid.  The service must be of type " +
									"REQUEST_REPLY_SERVICE(1) or " +
									"FIRE_FORGET_SERVICE(2)");
				throw baiException;
			}
			if (destQName == null || destQName.length() == 0) {
				BAIException baiException = new BAIException("Destination Queue Name must be a valid queue name.");
				throw baiException;
		}
			// Assuming everything is valid, put the values into the hashmap
		HashMap result = new HashMap();
		result.put("ServiceId", serviceID);
		result.put("ActivationTime", activationTime);
		result.put("Version", profileVersion);
		result.put("Type", new Integer(serviceType));
		result.put("Format", new Integer(serviceFormat));
		result.put("DestQueue", destQName);
		result.put("DestQueueManager", destQMgr);
		result.put("MinExpiry", new Long(minExpiry));
		result.put("MaxExpiry", new Long(maxExpiry));
		result.put("MaxMessageLength", new Long(maxMsgLength));
		result.put("BusinessRejectService", rejectService);
		result.put("MessagePriority", new Integer(msgPriority));
		result.put("BulkEnabled", new Integer(bulkEnabled));
		result.put("BulkService", bulkService);
		result.put("BulkMaxAtoms", new Integer(bulkMaxAtoms));
		result.put("BulkTimeout", new Long(bulkTimeout));
		
		// Pull out the current service security defs.
		String selector = IFSA_SERVICE + " = " + "'" + escapeSelectorValue(serviceID) + "'";
		// A service definition is only usable together with a security row for the same service.
		// The newest such row wins, just as for the definition.
		Message securityMsg = this.getActiveMessage(fBaiSecurityQueue, selector);
		
		if (securityMsg != null) {
			int authorisation = this.getIntProperty(securityMsg, IFSA_AUTHORISATION);
			int acceptUnauthorised = this.getIntProperty(securityMsg, IFSA_ACCECPT_UNAUTHORISED);
			result.put("NeedAuthorization", new Integer(authorisation));
			result.put("AcceptUnauthorised", new Integer(acceptUnauthorised));
				
			return result;
		}
		else {
			// A valid definition with no security row still fails the whole lookup, and with it
			// getServicesInfo.
			BAIException baiException = new BAIException("No BAI security config available for service " + 
						serviceID);
					throw baiException;
		}
	}

	/**
	 * Gets the authorised services from the JMS message.
	 * @param msg JMS message containing security config info
	 * @return List of authorised service IDs.
	 * @throws JMSException
	 */
//-----------------------------------------------------------------------------------------------------
	private List getApplicationSecurityDefintion(Message msg)  throws JMSException
//-----------------------------------------------------------------------------------------------------
	{
		// A row with no authorised services gives an empty list, with or without the property.
		String strAuthorisedServices = 	this.getStringProperty(msg, IFSA_AUTHORISED_SERVICES);
		List listAuthorisedServices = this.getServicesList(strAuthorisedServices);
		// TODO validation.
		
		return listAuthorisedServices;
	}


	
	/**
	 * Extracts the service IDs from a string and puts them into a list.
	 * @param services String of service IDs
	 * @return List of service IDs
	 */	
	//-----------------------------------------------------------------------------------------------------	
	private List getServicesList(String services) {
		// StringTokenizer skips empty tokens and does not trim them. For example, "A;;B;" gives
		// [A, B], " A;B" gives [" A", B], and "" or a missing property (null) gives an empty list.
		ArrayList servicesList = new ArrayList();
		
		// Services IDs are separated by ";"
		StringTokenizer st = new StringTokenizer(services == null ? "" : services, ";");
		while (st.hasMoreTokens()) {
			String service = st.nextToken();
			if (Trace) {
				System.out.println("Adding service : "+service);
			}
	
			servicesList.add(service);
		}
		return servicesList;
	}
	
	/**
	 * Convenience method to retrieve the value of a string property.
	 * @param msg JMS message
	 * @param propertyName property name
	 * @return value of property
	 * @throws JMSException
	 */
	//-----------------------------------------------------------------------------------------------------
		private String getStringProperty(Message msg, String propertyName) throws JMSException {
			// Returns null when the property is absent.
			String propertyValue = msg.getStringProperty(propertyName);
			
			return propertyValue;
		}
		
	/**
	 * Retrieves the value of a property from the message. The expected value is an integer
	 * but is stored as a string.
	 * @param msg JMS message
	 * @param propertyName property name
	 * @return value of property, or 0 if missing or not a number
	 * @throws JMSException
	 */
	//-----------------------------------------------------------------------------------------------------	
	private int getIntProperty(Message msg, String propertyName) throws JMSException {
		// Property values are stored as strings and parsed here. Absent, empty, non-numeric or
		// out-of-range text such as "3000000000" yields 0 instead of an exception.
		String strPropertyValue = this.getStringProperty(msg, propertyName);
		int propertyValue = 0;
		try {
			if (strPropertyValue != null) {
			 propertyValue = Integer.parseInt(strPropertyValue);
			}
		}
		catch (NumberFormatException nfe) { }
		
		return propertyValue;
	}

	//-----------------------------------------------------------------------------------------------------	
	private long getLongProperty(Message msg, String propertyName) throws JMSException {
		// The same rule as getIntProperty, within long range: anything unparseable yields 0.
		String strPropertyValue = this.getStringProperty(msg, propertyName);
		long propertyValue = 0;
		try {
			if (strPropertyValue != null) {
			 propertyValue = Long.parseLong(strPropertyValue);
			}
		}
		catch (NumberFormatException nfe) { }

		return propertyValue;
	}

	// Doubles single quotes so the value stays inside a JMS selector string literal.
	private static String escapeSelectorValue(String value) {
		// For example, O'Neil becomes O''Neil, which a selector literal reads back as the single
		// quote. Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
}
