/*
 * Contract for a connector that reads BAI configuration, together with the string keys its
 * returned maps must use. BAICnf creates an implementation by class name, calls connect with the
 * application id, then calls the info getters, and finally calls close in a finally block.
 * Application, common and per-service data come back as maps keyed by the constants below. The
 * security info is a list of authorised service names.
 */
package ifsa.bai;

import ifsa.exceptions.BAIException;

import java.util.List;
import java.util.Map;

/**
 * BAIConnectorInterface defines the methods that must be implemented by
 * a connection to the BAI.
 */
public interface BAIConnectorInterface {
  //Constants
  public static final String APP_PROFILE_APPLICATION_ID = "ApplicationId";
  /**
   * Application and service profiles share the key strings "ActivationTime", "Version" and "Type";
   * which profile a value describes depends only on the map that holds it.
   */
  public static final String APP_PROFILE_ACTIVATION_TIME = "ActivationTime";
  public static final String APP_PROFILE_VERSION = "Version";
  public static final String APP_PROFILE_TYPE = "Type";
  public static final String APP_PROFILE_CCSID = "CCSID";
  public static final String APP_PROFILE_FUNCTIONALITY = "Functionality";
  public static final String APP_PROFILE_PROVIDED_SERVICES = "ProvidedServices";
  public static final String APP_PROFILE_USED_SERVICES = "UsedServices";
  public static final String APP_PROFILE_BACKOUT_THRESHOLD = "BackoutThreshold";
  public static final String APP_PROFILE_INPUT_QUEUE_NAME = "InputQueueName";
  public static final String APP_PROFILE_LISTENER_TIMEOUT = "ListenerTimeout";
  public static final String APP_PROFILE_REPLY_QUEUE_TYPE = "ReplyQueueType";
  public static final String APP_PROFILE_REPLY_QUEUE_NAME = "ReplyQueueName";
  public static final String APP_PROFILE_REPLY_MODEL_QUEUE = "ReplyModelQueue";
  /**
   * Service-profile keys are read by BAICnf from each per-service map, both from getServiceInfo
   * and from the values of getServicesInfo.
   */
  public static final String SERV_PROFILE_SERVICE_ID = "ServiceId";
  public static final String SERV_PROFILE_ACTIVATION_TIME = "ActivationTime";
  public static final String SERV_PROFILE_VERSION = "Version";
  public static final String SERV_PROFILE_TYPE = "Type";
  public static final String SERV_PROFILE_FORMAT = "Format";
  public static final String SERV_PROFILE_DEST_QUEUE = "DestQueue";
  public static final String SERV_PROFILE_DEST_QUEUE_MANAGER = "DestQueueManager";
  public static final String SERV_PROFILE_MAX_EXPIRY = "MaxExpiry";
  public static final String SERV_PROFILE_MIN_EXPIRY = "MinExpiry";
  public static final String SERV_PROFILE_MAX_MESSAGE_LENGTH = "MaxMessageLength";
  public static final String SERV_PROFILE_BUSINESS_REJECT_SERVICE = "BusinessRejectService";
  public static final String SERV_PROFILE_BULK_ENABLED = "BulkEnabled";
  public static final String SERV_PROFILE_BULK_SERVICE = "BulkService";
  public static final String SERV_PROFILE_BULK_MAX_ATOMS = "BulkMaxAtoms";
  public static final String SERV_PROFILE_BULK_TIMEOUT = "BulkTimeout";
  public static final String SERV_PROFILE_MESSAGE_PRIORITY =
    "MessagePriority";
  public static final String SERV_PROFILE_NEED_AUTHORIZATION =
    "NeedAuthorization";
  public static final String SERV_PROFILE_ACCEPT_UNAUTHORISED =
    "AcceptUnauthorised";
  /**
   * Common-info keys supply the limits, expiry factor, node id and extended-parameter string that
   * go into the application profile.
   */
  public static final String COMMON_INFO_MAX_UDZ = "MaxUDZ";
  public static final String COMMON_INFO_MAX_UDZ_LENGTH = "MaxUDZLength";
  public static final String COMMON_INFO_EXPIRY_FACTOR = "ExpiryFactor";
  public static final String COMMON_INFO_MAX_RR_LENGTH = "MaxRRLength";
  public static final String COMMON_INFO_MAX_FF_LENGTH = "MaxFFLength";
  public static final String COMMON_INFO_NODEID = "NodeId";
  public static final String COMMON_INFO_EPZ = "ExtendedParameterZone";
  // Operations
  public void connect(String applicationId) throws BAIException;
  public Map getCommonInfo() throws BAIException;
  public Map getApplicationInfo() throws BAIException;
  /**
   * BAICnf casts this result to ArrayList and uses it as the set of authorised services.
   */
  public List getApplicationSecurityInfo() throws BAIException;
  public List getServicesProvided() throws BAIException;
  public List getServicesRequested() throws BAIException;
  /**
   * BAICnf passes an id from the used-services list or a bulk-service name and reads the result
   * with the SERV_PROFILE_ keys.
   */
  public Map getServiceInfo(String serviceId) throws BAIException;
  /**
   * BAICnf casts the result to HashMap and treats each value as one service's attribute map.
   */
  public Map getServicesInfo(List serviceIds) throws BAIException;
  /**
   * Declares no checked exception, so BAICnf calls it directly inside finally blocks.
   */
  public void close();
}
