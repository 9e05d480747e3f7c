/*
 * Loads one application's BAI configuration through a connector class chosen by name and keeps it
 * in memory for later lookups. init must run first. It opens the named connector, builds the
 * ApplicationProfile from application, security and common data, and caches a ServiceProfile for
 * each provided service keyed by service id, then closes the connector. Services the application
 * uses are loaded lazily by loadServiceProfile, which opens a fresh connector of the fixed
 * CONNECTOR_NAME class and points bulk-enabled services at their bulk service's destination. The
 * authorisation checks read the loaded ApplicationProfile.
 */
package ifsa.bai;

import ifsa.exceptions.BAIException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BAICnf loads and keeps the BAI configuration information used by a
 * given connection to the BAI.
 */
public class BAICnf {
  /**
   * Cache of ServiceProfile objects by service id. It is null until init creates it, so lookups
   * must wait for init.
   */
  private Map fServiceProfiles;
  private ApplicationProfile fApplicationProfile;

  private String fExceptionQueueName = "queue:///IFSA.EVENT.QUEUE";
  private String fRejectionQueueName = "queue:///IFSA.REJECT.QUEUE";
  private String fNotificationQueueName = "queue:///IFSA.EVENT.QUEUE";
  private String fLogQueueName = "queue:///IFSA.EVENT.QUEUE";

  /**
   * Connector class that createServiceProfile uses, whatever class was passed to init.
   */
  final static String CONNECTOR_NAME =
    "ifsa.bai.PersistentQueueBAIConnector";
  /**
   * Static, so a server id set through any BAICnf instance is seen by all of them.
   */
  private static String fServerId = null;
  
  /**
   * Enabled only when the system property IFSA_TRACE equals "on" in any letter case; it gates the
   * progress lines that init prints.
   */
  private boolean Trace = false;

  public BAICnf() {
      if (System.getProperty("IFSA_TRACE") != null)
  	Trace = System.getProperty("IFSA_TRACE").equalsIgnoreCase("on") ? true : false;
  }

  // -----------------------------------------------------------------------------------------------
  // -----------------------------------------------------------------------------------------------
  // METHODS FOR AUTHORISATION/CONNECTION CONTROL
  // -----------------------------------------------------------------------------------------------
  // -----------------------------------------------------------------------------------------------

  /**
   * Do we authorise busconnection
   * @return boolean true if we authorise the bus connection
   */
  public boolean authoriseBusConnection() {    
    // A profile exists only after init has succeeded, so this reports whether configuration has
    // been loaded.
    ApplicationProfile appProfile = getInstance().getApplicationProfile();
    return (appProfile!=null);
  }

  /**
   * Do we authorise service connection
   * @return boolean true if we authorise the service connection
   */
  public boolean authoriseServiceConnection(String service) {
    // Tests membership in the authorised set, which came from the connector's application security
    // list; the profile must have been loaded by init first.
    Set authorisedServices = getInstance().getApplicationProfile().getAuthorisedServices();
    return authorisedServices.contains(service);
  }

  // -----------------------------------------------------------------------------------------------
  // -----------------------------------------------------------------------------------------------
  // ACCESSOR METHODS
  // -----------------------------------------------------------------------------------------------
  // -----------------------------------------------------------------------------------------------

  public String getExceptionQueueName() {
    return fExceptionQueueName;
  }

  public String getRejectionQueueName() {
    return fRejectionQueueName;
  }

  public ServiceProfile getServiceProfile(String service) {
    return (ServiceProfile) fServiceProfiles.get(service);
  }

  public ServiceProfile loadServiceProfile(ApplicationProfile applicationProfile, String service) throws BAIException {
    // A cache hit returns at once, including profiles that init stored for provided services. A
    // miss goes to createServiceProfile, which may return null.
    ServiceProfile Service = (ServiceProfile)fServiceProfiles.get(service);    
    if(Service == null)
	Service = createServiceProfile(applicationProfile,service);
    return Service;                     
  }

  /**
   * Returns this object, so the authorisation checks read this instance's own state.
   */
  public BAICnf getInstance() {
    return this;
  }

  public void init(String connector, String applicationId) throws BAIException {
    if( Trace) System.out.println("reading config");
    BAIConnectorInterface conn = null;
    try {
      // The connector is created reflectively and so needs a public no-argument constructor. Only
      // the three reflection exceptions are wrapped; a BAIException from the connector passes
      // through unchanged.
      conn = (BAIConnectorInterface)Class.forName(connector).newInstance();            
      conn.connect(applicationId);
      // A fresh map replaces any earlier cache, so calling init again discards lazily loaded
      // service profiles.
      fServiceProfiles = new HashMap();
      // These casts require the connector to return a HashMap, an ArrayList and a HashMap; any
      // other implementation type raises ClassCastException.
      HashMap applicationDefinition = (HashMap)conn.getApplicationInfo();
      ArrayList applicationSecurity = (ArrayList)conn.getApplicationSecurityInfo();
      HashMap commonInfo = (HashMap)conn.getCommonInfo();

      fApplicationProfile =
        getApplicationProfile(
          applicationDefinition,
          applicationSecurity,
          commonInfo);
      List providedServiceIds =
        (List)applicationDefinition.get(
          BAIConnectorInterface.APP_PROFILE_PROVIDED_SERVICES);
      // Without a provided-services list the cache stays empty, and every service profile is
      // loaded later on demand.
      if (providedServiceIds != null) {
        HashMap providedServices =
          (HashMap)conn.getServicesInfo(providedServiceIds);
        //Get all the remaining info
        Collection c = providedServices.values();
        Iterator i = c.iterator();
        while (i.hasNext()) {
          HashMap service = (HashMap)i.next();
          ServiceProfile serviceProfile = getServiceProfile(service);
          String serviceId =
            (String)service.get(BAIConnectorInterface.SERV_PROFILE_SERVICE_ID);
          fServiceProfiles.put(serviceId, serviceProfile);
        } // loop
      } // if
      if( Trace) System.out.println("done config");
    }
    catch (ClassNotFoundException e) {
      throw new BAIException(e);
    }
    catch (IllegalAccessException e) {
      throw new BAIException(e);
    }
    catch (InstantiationException e) {
      throw new BAIException(e);
    }
    finally {
      // The connector is closed both on success and on any exception, including one thrown partway
      // through the loop.
      if (conn != null) {
        conn.close();
      }
    }

  } // init

  //Scan the list of ServiceProfile's and check if any use a bulk service.
  //If any do, then update its service id and destination queue/queue manager to be the Bulk version
  private void ReScanBulk(BAIConnectorInterface conn, Map fServiceProfiles) throws BAIException {
  	// Profiles are changed only through setters, so iterating the key set while doing so leaves
  	// the map's structure intact. Bulk info is read with literal keys that equal the interface's
  	// ServiceId, DestQueue and DestQueueManager constants.
  	Set keySet = fServiceProfiles.keySet();
  	Iterator iterator = keySet.iterator();
	while(iterator.hasNext()) {
		String ServiceId = (String)iterator.next();
		ServiceProfile Service = (ServiceProfile)fServiceProfiles.get( ServiceId );
		if(Service.isFBulkEnabled()) {
			Map BulkService = conn.getServiceInfo( Service.getBulkService() );
			Service.setId( (String)BulkService.get("ServiceId"));
			Service.setDestQueue( (String)BulkService.get("DestQueue"));
			Service.setDestQueueManager( (String)BulkService.get("DestQueueManager"));
		}
	}
  }
  
  void setToBulkDestination(BAICnf cnf, ServiceProfile ServiceConfig) throws BAIException {
          // The bulk service's profile must already be in cnf's cache for its destination to be
          // copied. Unlike createServiceProfile, this keeps the service's original id.
          if( ServiceConfig.isFBulkEnabled() ) {
                ServiceProfile BulkService = cnf.getServiceProfile(ServiceConfig.getBulkService());                
                ServiceConfig.setDestQueue( BulkService.getDestQueue());
                ServiceConfig.setDestQueueManager( BulkService.getDestQueueManager());
          }
  }


  public ServiceProfile createServiceProfile(ApplicationProfile applicationProfile, String ServiceId) throws BAIException {
      ServiceProfile serviceProfile = null;
      // A service not listed as used by the application yields null and nothing is cached, so each
      // later call repeats the check.
      if( applicationProfile.isServiceUsed( ServiceId )) {    
      	BAIConnectorInterface conn = null;
      	try {
      		conn = (BAIConnectorInterface)Class.forName(CONNECTOR_NAME).newInstance();            
     		conn.connect(applicationProfile.getId());     		 		 
     		Map ServiceInfo = conn.getServiceInfo( ServiceId );     		 			    	 			                 				 
                        serviceProfile = getServiceProfile( ServiceInfo );
			// Example: used service "S1" has bulk service "S1B". The "S1B" profile is loaded and
			// cached if absent; then the "S1" profile takes id "S1B" plus S1B's destination queue
			// and queue manager, and is cached under "S1".
			if( serviceProfile.isFBulkEnabled() ) {
                		ServiceProfile BulkServiceProfile = (ServiceProfile)fServiceProfiles.get( serviceProfile.getBulkService() );
                		if( BulkServiceProfile == null ) {
                        		Map BulkServiceInfo = conn.getServiceInfo( serviceProfile.getBulkService() );
                        		BulkServiceProfile = getServiceProfile( BulkServiceInfo );
                                	// The bulk profile is stored under the id read from its own
                                	// info, so later lookups by bulk-service name reuse it only
                                	// when the two strings match.
                                	fServiceProfiles.put(BulkServiceProfile.getId(), BulkServiceProfile);
                		}
	                	serviceProfile.setId( serviceProfile.getBulkService());                	
                        	serviceProfile.setDestQueue( BulkServiceProfile.getDestQueue());
	                	serviceProfile.setDestQueueManager( BulkServiceProfile.getDestQueueManager());
			}
			// keep hold of it so it doesn't have to be read again
			fServiceProfiles.put(ServiceId, serviceProfile ); 
		}
      catch (ClassNotFoundException e) {
	throw new BAIException(e);
      }
      catch (IllegalAccessException e) {
	throw new BAIException(e);
      }
      catch (InstantiationException e) {
	throw new BAIException(e);
      }
      finally {
	if (conn != null) {
	  conn.close();
	}
      }
    }
    return serviceProfile;
  }

  /**
   * Maps the connector's data to constructor arguments by key. Each value must have the cast type.
   * A missing key passes null, which the constructor accepts only for its optional fields.
   */
  private ApplicationProfile getApplicationProfile(
    Map applicationDefinition,
    List applicationSecurity,
    Map commonInfo) {
    return new ApplicationProfile(
      (String)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_APPLICATION_ID),
      (String)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_ACTIVATION_TIME),
      (String)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_VERSION),
      (Integer)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_TYPE),
      (Integer)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_CCSID),
      (Integer)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_FUNCTIONALITY),
      (List)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_PROVIDED_SERVICES),
      (List)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_USED_SERVICES),
      (Integer)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_BACKOUT_THRESHOLD),
      (String)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_INPUT_QUEUE_NAME),
      (Long)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_LISTENER_TIMEOUT),
      (Integer)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_REPLY_QUEUE_TYPE),
      (String)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_REPLY_MODEL_QUEUE),
      (String)applicationDefinition.get(
        BAIConnectorInterface.APP_PROFILE_REPLY_QUEUE_NAME),
      applicationSecurity,
      (Integer)commonInfo.get(BAIConnectorInterface.COMMON_INFO_MAX_UDZ),
      (Integer)commonInfo.get(
        BAIConnectorInterface.COMMON_INFO_MAX_UDZ_LENGTH),
      (Integer)commonInfo.get(
        BAIConnectorInterface.COMMON_INFO_EXPIRY_FACTOR),
      (Long)commonInfo.get(BAIConnectorInterface.COMMON_INFO_MAX_RR_LENGTH),
      (Long)commonInfo.get(BAIConnectorInterface.COMMON_INFO_MAX_FF_LENGTH),
      (String)commonInfo.get(BAIConnectorInterface.COMMON_INFO_NODEID),
      (String)commonInfo.get(BAIConnectorInterface.COMMON_INFO_EPZ));
  } // getApplicationProfile
  /**
   * Passes one service's attribute values to the ServiceProfile constructor in its parameter
   * order. A missing key passes null, and a value whose type differs from the cast raises
   * ClassCastException.
   */
  private ServiceProfile getServiceProfile(Map service) {
    return new ServiceProfile(
      (String)service.get(BAIConnectorInterface.SERV_PROFILE_SERVICE_ID),
      (String)service.get(BAIConnectorInterface.SERV_PROFILE_ACTIVATION_TIME),
      (String)service.get(BAIConnectorInterface.SERV_PROFILE_VERSION),
      (Integer)service.get(BAIConnectorInterface.SERV_PROFILE_TYPE),
      (Integer)service.get(BAIConnectorInterface.SERV_PROFILE_FORMAT),
      (String)service.get(BAIConnectorInterface.SERV_PROFILE_DEST_QUEUE),
      (String)service.get(BAIConnectorInterface.SERV_PROFILE_DEST_QUEUE_MANAGER),
      (Long)service.get(BAIConnectorInterface.SERV_PROFILE_MIN_EXPIRY),
      (Long)service.get(BAIConnectorInterface.SERV_PROFILE_MAX_EXPIRY),
      (Long)service.get(
        BAIConnectorInterface.SERV_PROFILE_MAX_MESSAGE_LENGTH),
      (String)service.get(
        BAIConnectorInterface.SERV_PROFILE_BUSINESS_REJECT_SERVICE),
      (Integer)service.get(
        BAIConnectorInterface.SERV_PROFILE_BULK_ENABLED),
      (String)service.get(
        BAIConnectorInterface.SERV_PROFILE_BULK_SERVICE),
      (Integer)service.get(
        BAIConnectorInterface.SERV_PROFILE_BULK_MAX_ATOMS),
      (Long)service.get(BAIConnectorInterface.SERV_PROFILE_BULK_TIMEOUT),
      (Integer)service.get(
        BAIConnectorInterface.SERV_PROFILE_MESSAGE_PRIORITY),
      (Integer)service.get(
        BAIConnectorInterface.SERV_PROFILE_NEED_AUTHORIZATION),
      (Integer)service.get(
        BAIConnectorInterface.SERV_PROFILE_ACCEPT_UNAUTHORISED));
  }

  /**
   * Returns the application profile.
   * @return ApplicationProfile
   */
  public ApplicationProfile getApplicationProfile() {
    return fApplicationProfile;
  }

  /**
   * Returns the fNotificationQueueName.
   * @return String
   */
  public String getNotificationQueueName() {
    return fNotificationQueueName;
  }

  /**
   * Returns the fLogQueueName.
   * @return String
   */
  public String getLogQueueName() {
    return fLogQueueName;
  }

  public String getServerId() {
    return fServerId;
  }

  /**
   * Changes the shared static id for every instance.
   */
  public void setServerId(String serverId) {
    fServerId = serverId;
  }

} // BAICnf
