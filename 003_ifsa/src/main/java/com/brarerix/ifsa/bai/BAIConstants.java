/*
 * Groups the fixed codes and key strings that BAI configuration handling compares against: integer
 * codes for application type, reply queue type, service type, payload format and default context,
 * the default queue names, and the attribute, element and security key names. BAIConnector reads
 * ACTIVATION as a message property and uses APPLICATION and COMMON as selector property names. The
 * private constructor keeps the class from being instantiated, so it is used only through its
 * static fields.
 */
package com.brarerix.ifsa.bai;

/**
 * This class contains the constants which are local to BAI.
 */
public class BAIConstants {

  // application types, to be used with BAIConstants.APP_TYPE
  public static final int REQUESTOR = 1;
  /**
   * The five application type codes run from 1 to 5 and are distinct, so an APP_TYPE value is
   * matched by equality.
   */
  public static final int PROVIDER = 2;
  public static final int REQUESTOR_PROVIDER = 3;
  public static final int BULK_HANDLER = 4;
  public static final int BRIDGE_BESPOKE = 5;

  // service enviroment, to be used with BAIConstants.RPLY_QTYPE
  public static final int REPLY_DYNAMIC = 1;
  /**
   * The two reply queue type codes are 1 and 2.
   */
  public static final int REPLY_STATIC = 2;

  // service type, to be used with BAIConstants.SRV_TYPE
  public static final int REQUEST_REPLY_SERVICE = 1;
  /**
   * The two service type codes are 1 and 2, and the same numbers appear in other groups, so a code
   * only has meaning alongside the key it was read with.
   */
  public static final int FIRE_FORGET_SERVICE = 2;

  // payload types, to be used with BAIConstants.FORMAT
  public static final int PAYLOAD_TEXT = 1;
  /**
   * Payload codes are not contiguous (1, 2, 300, 400), so checking a FORMAT value against the
   * range 1 to 4 would reject the last two.
   */
  public static final int PAYLOAD_BINARY = 2;
  public static final int PAYLOAD_COMPRESSED_BINARY = 300;
  public static final int PAYLOAD_COMPRESSED_TEXT = 400;

  // default context
  public static final int DEFAULT_CONTEXT_REQUESTOR = 1;
  /**
   * The default context codes reuse 1 and 2, the same numbers as REQUESTOR and PROVIDER, but
   * belong to the context key.
   */
  public static final int DEFAULT_CONTEXT_PROVIDER = 2;

  // Name of BAICNF Profile queue
  public static final String BAICNF_PROFILE_Q = 
      "queue:///ALIASQ.IFSA.BAI_CNF_PROFILE";
  // Name of BAICNF security queue
  public static final String BAICNF_SECURITY_Q =
      "queue:///ALIASQ.IFSA.BAI_CNF_SECURITY";

  /** INTERNAL the name of the connector. */
  public static final String CONNECTOR_NAME =
      "v22.bai.BAIConnector";

  // Configuration data parameters - attributes
  public static final String   ACCESSED_SERVICES = "accessed_services";
  /**
   * BAIConnector reads this as a string message property and parses it with the pattern yyyy/MM/dd
   * HH:mm:ss.
   */
  public static final String   ACTIVATION = "activation";
  public static final String   APP_TYPE = "app_type";
  /**
   * BAIConnector also uses this as the selector property name, as in application = 'APP1'.
   */
  public static final String   APPLICATION = "application";
  public static final String   BACKOUT_THRESHOLD = "backout_threshold";
  public static final String   BIF_LOGGING = "bif_logging";
  public static final String   CCSID = "ccsid";
  public static final String   CFG_VERSION = "cfg_version";
  public static final String   FUNCTIONALITY = "functionality";
  public static final String   INPUT_QNAME = "input_qname";
  /**
   * The key strings are not derived from the constant names: INPUT_QNAME_FF maps to input_qffname
   * and INPUT_QNAME_RR to input_qrrname.
   */
  public static final String   INPUT_QNAME_FF = "input_qffname";
  public static final String   INPUT_QNAME_RR = "input_qrrname";
  public static final String   PROVIDED_SERVICES = "provided_services";
  public static final String   RPLY_MODELQ = "rply_modelq";
  public static final String   RPLY_QNAME = "rply_qname";
  public static final String   RPLY_QTYPE = "rply_qtype";
  public static final String   SERVICE_IMPLEMENTATION = "service_implementation";
  public static final String   SERVICE_IMPLEMENTATIONS = "service_implementations";
  public static final String   SERVICE_USAGE = "service_usage";
  public static final String   SERVICE_USAGES = "service_usages";
  public static final String   SLM_LOGGING = "slm_logging";
  public static final String   TIMEOUT = "timeout";
  public static final String   DEFAULT_VALUES = "default_values";
  public static final String   DEFAULT_VALUE = "default_value";
  /**
   * DEFAULT_GROUP, DEFAULT_SERVICE and DEFAULT_CONTEXT drop the default_ prefix in their values,
   * and DEFAULT_SERVICE holds the same string as SERVICE, so both name one key.
   */
  public static final String   DEFAULT_GROUP = "group";
  public static final String   DEFAULT_SERVICE = "service";
  public static final String   DEFAULT_OCCURRENCE = "default_occurrence";
  public static final String   DEFAULT_VERSION = "default_version";
  public static final String   DEFAULT_CONTEXT = "context";
  public static final String   COMPRESSION = "compression";
  public static final String   FORMAT = "format";
  public static final String   RPLY_FORMAT = "rply_format";
  public static final String   SERVICE = "service";
  public static final String   SRV_TYPE = "srv_type";
  public static final String   SRV_USAGE = "srv_usage";
  public static final String   ALLOWED_CLASSES = "allowed_classes";
  /**
   * One of the longer attribute keys, kept as a single literal string.
   */
  public static final String   BIF_LOGGING_TYPE_INITIATION = "bif_logging_type_initiation";
  public static final String   DEFAULT_CLASS = "default_class";
  public static final String   DST_QMGRNAME = "dst_qmgrname";
  public static final String   DST_QNAME = "dst_qname";
  public static final String   DST_SERVICE = "dst_service";
  /**
   * The two timeout keys are separate entries, and nothing in this class ties one to the other.
   */
  public static final String   MAX_TIMEOUT = "max_timeout";
  public static final String   MIN_TIMEOUT = "min_timeout";
  public static final String   MSG_MAXLGT = "msg_maxlgt";
  public static final String   BULK_MAX_ATOMS = "bulk_max_atoms";
  public static final String   BULK_TIMEOUT = "bulk_timeout";
  public static final String   REJECT_SERVICE = "reject_service";

  // Configuration data parameters - elements
  public static final String   BUSINESS_COMPONENT = "business_component";
  public static final String   AREAID = "areaid";
  public static final String   EXT_PARAM = "ext_param";
  public static final String   CLASS = "class";
  public static final String   CLASSES = "classes";
  /**
   * BAIConnector selects common data with common = 'PARAM' using this name.
   */
  public static final String   COMMON = "common";
  public static final String   EXPTO_FACTOR = "expto_factor";
  public static final String   FF_FREQUENCY = "ff_frequency";
  public static final String   FF_TIMEOUT = "ff_timeout";
  public static final String   HEARTBEAT = "heartbeat";
  public static final String   LOGGING = "logging";
  /**
   * These values keep upper-case FF and RR, and Java string comparison is case-sensitive, so a
   * lower-case spelling would not match.
   */
  public static final String   MAX_FF_LENGTH = "max_FF_length";
  public static final String   MAX_RR_LENGTH = "max_RR_length";
  public static final String   INJECTOR = "injector";
  public static final String   NODEID = "nodeid";
  public static final String   REJECT_HANDLER_NAME = "reject_handler_name";
  public static final String   RR_FREQUENCY = "rr_frequency";
  public static final String   RR_TIMEOUT = "rr_timeout";
  public static final String   UDZ_MAXLGT = "udz_maxlgt";
  public static final String   UDZ_MAXNUMBER = "udz_maxnumber";
  public static final String   CLASS_ID = "class_id";
  public static final String   PRIORITY = "priority";

  // Security data parameters
  public static final String SECURITY = "security";
  /**
   * Security keys, kept apart from the configuration keys above.
   */
  public static final String AUTHORISED = "authorised";
  public static final String NEED_AUTHORISATION = "need_authorisation";

  /**
   * Private constructor, it avoids the instantiation of the class.
   */
  private BAIConstants() {
  }

}
