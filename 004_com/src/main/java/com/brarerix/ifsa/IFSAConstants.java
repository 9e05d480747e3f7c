/*
 * Holds the string tags, queue names, prefixes and numeric codes that the rest of the package
 * shares, mostly as package-private statics grouped into nested holder classes. Several values are
 * not final, so they can be reassigned at runtime. For example,
 * IFSAContextFactory.getInitialContext sets CompiledVersion22 by comparing the provider URL
 * against IFSA_BAICNF. The IFSAHeader version strings are read from IFSAProperties when that
 * nested class is first initialised, so any constant that depends on them needs that lookup to
 * succeed. A single eager instance is exposed through getInstance, and the private constructor
 * stops any other instance being created.
 */
package com.brarerix.ifsa;

public class IFSAConstants {

	static final String IFSA_EXTENTION = ".IFSA";

	static final String IFSA_APPLICATION_SUBSTRING = "IFSA://";

	static final String IFSA_SERVICE_SUBSTRING = IFSA_APPLICATION_SUBSTRING + "SERVICE/";
	static final String IFSA_CUG_SERVICE_SUBSTRING = "IFSACUG://" + "SERVICE/";
	static final String IFSA_SYS_SERVICE_SUBSTRING = "IFSASYS://" + "SERVICE/";

	static final String IFSA_DEFAULT_OCCURANCE = "DEFLT";
	static final String IFSA_DEFAULT_VERSION = "00";

	static int IFSA_START_SUBSTRING_LENGTH = IFSA_APPLICATION_SUBSTRING.length();
	static int IFSA_CUG_START_SUBSTRING_LENGTH = 11;
	/**
	 * Both of these lengths start at zero and are not final.
	 */
	static int IFSA_SERVICE_SUBSTRING_LENGTH = 0;

	static int IFSA_CLIENT_SUBSTRING_LENGTH = 0;

	static int IFSA_UNIQUE_ID_LENGTH = 128;
	static int IFSA_NODE_ID_LENGTH = 60;

	/**
	 * The "#" separator character, kept as a one-character String.
	 */
	static final String IFSA_SPLITCHAR = "#";

	static String EVENT_QUEUE_NAME = "queue:///ALIASQ.IFSA.EVENT_MSG";

	static String REJECT_QUEUE_NAME = "queue:///ALIASQ.IFSA.REJECT_MSG";
	static String REJECT_REASON_QUEUE_NAME = "queue:///ALIASQ.IFSA.REJECT_REASON";

	static int COMPRESSION_SIZE = 1024;

	static String CONFIGURATION_FILE = "ifsanode.cfg";

	public static final String CLIENT_TRANS = "CLIENT_TRANSACTIONAL";
	public static final String CLIENT_NON_TRANS = "CLIENT_NON_TRANSACTIONAL";
	public static final String SERVER = "SERVER";
	public static final String SERVER_CLIENT_TRANS = "SERVER_CLIENT_TRANSACTIONAL";
	public static final String SERVER_CLIENT_NON_TRANS = "SERVER_CLIENT_NON_TRANSACTIONAL";

	static final int MAXSERVICESPROVIDED = 100;

	/**
	 * Fixed queue URIs for the system default reject queue and logging queue; they cannot be
	 * reassigned.
	 */
	static final String DEFAULT_REJECT_QUEUE_NAME = "queue:///ALIASQ.IFSA.SYSTEM_DEFLT_REJECT_00";
	static final String LOGGING_QUEUE_NAME = "queue:///ALIASQ.IFSA.SYSTEM_DEFLT_LOGGING_00";
	static final String UDZPREFIX = "ifsa_udz_";
	/**
	 * Computed from UDZPREFIX, so it is 9 ("ifsa_udz_"), which is the number of characters to skip
	 * to get past that prefix.
	 */
	static final int UDZPREFIX_LENGTH = UDZPREFIX.length();
	static final String EPZPREFIX = "ifsa_epz_";

	static final String SYSPREFIX = "ifsa_sys_";

	public static class QueueSession {
		public static final int IFSA_MODE = 100;
	}

	/**
	 * Match levels are successive powers of ten from 1 to 10000, so each level is ten times the
	 * one before it.
	 */
	public static class ServiceMatchOptions {
		public static final int MATCH_SERVICE = 1;
		public static final int MATCH_SERVICE_GROUP = 10;
		public static final int MATCH_SERVICE_GROUP_OCCURANCE = 100;
		public static final int MATCH_SERVICE_GROUP_OCCURANCE_VERSION = 1000;
		public static final int MATCH_ALL = 10000;
	}

	/**
	 * Property names for reject messages; every one starts with "rej_".
	 */
	public static class Reject {
		public static class Parameters {
			public static final String ORIGINAL_SERVICE = "rej_service";
			public static final String ORIGINAL_REQUESTOR = "rej_requestor";
			public static final String ORIGINAL_PROVIDER = "rej_provider";
			public static final String DATE = "rej_datetime";
			public static final String MESSAGE_ID = "rej_msgid";
			public static final String MESSAGE_REFERENCE = "rej_msgref";
			public static final String REASON = "rej_reason";
			public static final String COMMENT = "rej_comment";
		}
	}

	public static class QueueReceiver {
		public static final String SELECTOR_FF = "FF";
		public static final String SELECTOR_RR = "RR";
	}

	static class URIVersions {
		static int URI_V21 = 1;
		static int URI_V22 = 2;
	}

	static class Errors {

		/**
		 * Two code sets overlap here: the match levels 1, 10, 100 and 1000, and the wrong-field
		 * codes 1 to 4. MATCH_SERVICE and WRONG_SERVICE therefore both equal 1, and a reader must
		 * know which set a value comes from.
		 */
		static class Service {
			static final int NO_ERROR = 0;

			static final int MATCH_SERVICE = 1;
			static final int MATCH_SERVICE_GROUP = 10;
			static final int MATCH_SERVICE_GROUP_OCCURANCE = 100;
			static final int MATCH_ALL = 1000;

			static final int WRONG_SERVICE = 1;
			static final int WRONG_GROUP = 2;
			static final int WRONG_OCCURANCE = 3;
			static final int WRONG_VERSION = 4;
		}
	}

	static class QueueType {
		static final int REQUESTQUEUE = 1;
		static final int PROVIDERQUEUE = 2;
		static final int REPLYQUEUE = 3;
	}

	/**
	 * Delivery-mode codes from 0 to 2, then message priorities. Event and reject messages share
	 * priority 0, and requests get 7, both inside the JMS priority range of 0 to 9.
	 */
	static class CommunicationProtocols {
		static final int UNLIMITED = 0;
		static final int NON_PERSISTENT = 1;
		static final int PERSISTENT = 2;
		static final int EVENT_PRIORITY = 0;
		static final int DATAGRAM_PRIORITY = 2;
		static final int REQUEST_PRIORITY = 7;
		static final int REJECT_PRIORITY = 0;
	}

	/**
	 * Configuration keys for node settings; they are not final even though the enclosing class is
	 * public.
	 */
	public static class IFSANodeTags {
		static String QueueManagerName = "node_qmgr";
		static String Host = "node_host";
		static String Port = "node_port";
		static String Channel = "node_channel";
		static String Name = "node_id";
	}

	static class IFSAHeader {

		static class VersionTest {
			static int VERSION_LENGTH = 9;
			static int VERSION_FIRST_POINT = 3;
			static int VERSION_LAST_POINT = 6;
		}

		// Tags used for the IFSA header in JMS Messages
		static final String IFSA_HEADER_TAG = "ifsa";
		static final String IFSA_DESTINATION_TAG = "ifsa_destination";
		static final String IFSA_SOURCE_TAG = "ifsa_source";
		static final String IFSA_HEADER_VERSION_TAG = "ifsa_header_version";
		static final String IFSA_API_VERSION_TAG = "ifsa_api_version";
		static final String IFSA_JCIL_VERSION_TAG = "ifsa_cil_version";
		static final String IFSA_API_TAG = "ifsa_api";
		static final String IFSA_ENVIRONMENT_TAG = "ifsa_environment";
		static final String IFSA_ORI_AREA = "ifsa_ori_area";
		static final String IFSA_ORI_RTQ = "ifsa_ori_rtq";
		static final String IFSA_ORI_RTQM = "ifsa_ori_rtqm";
		static final String IFSA_AUTHORITY_FLAG = "ifsa_auth_flag";
		static final String IFSA_HOP_COUNT = "ifsa_hop_count";
		static final String IFSA_BULK = "ifsa_bulk";
		static final String IFSA_BULK_AUTHORITY = "ifsa_bulk_auth_flag";
		static final String IFSA_EXPIRY_TAG = "ifsa_expiry";
		static final String IFSA_NODE_ID = "ifsa_node_id";
		static final String IFSA_UNIQUE_ID = "ifsa_unique_id";
		static final String IFSA_COMPRESSION_ALGORITHM_TAG = "ifsa_comp_algo";
		static final String IFSA_ORIGINAL_LENGTH_TAG = "ifsa_ori_length";
		static final String IFSA_ORIGINAL_UTF8_LENGTH_TAG = "ifsa_utf8_length";
		static final String IFSA_ORIGINAL_FORMAT_TAG = "ifsa_ori_format";
		/**
		 * Holds the same string as IFSA_COMPRESSION_ALGORITHM_TAG.
		 */
		static final String IFSA_COMPRESSION_ALGORITHM = "ifsa_comp_algo";

		/**
		 * One-letter markers for the original payload format: text or binary.
		 */
		static final String IFSA_ORIGINAL_FORMAT_TEXT = "T";
		static final String IFSA_ORIGINAL_FORMAT_BINARY = "B";
		public static final String IFSA_DATA_TAG = "data";
		static final String API = "jms_wrapper";

		/**
		 * Both values come from IFSAProperties while IFSAHeader is being initialised, and
		 * IFSA_JCIL_VERSION is simply the API version again.
		 */
		static final String API_VERSION = IFSAProperties.getString("IFSAConstants.apiVersion");
		static final String IFSA_HEADER_VERSION = IFSAProperties.getString("IFSAConstants.ifsaHeaderVersion");
		static final String IFSA_JCIL_VERSION = API_VERSION;

		static final String IFSA_HEADER_IDENTIFICATION = "_IFSA_HEADER_";
		static final String LOG_VERSION = "22.00.001";
		/**
		 * Space runs of 48 and 60 characters; the INIT_ORI_* fields use them as blank initial
		 * values of those fixed widths.
		 */
		static final String BLANKS_48 = "                                                ";
		static final String BLANKS_60 = "                                                            ";
		static final String INIT_ORI_AREA = BLANKS_60;
		static final String INIT_ORI_RTQ = BLANKS_48;
		static final String INIT_ORI_RTQM = BLANKS_48;

		/**
		 * Public aliases of the outer defaults "00" and "DEFLT", so callers can reach them through
		 * IFSAHeader.
		 */
		public static final String DEFAULT_VERSION = IFSA_DEFAULT_VERSION;
		public static final String DEFAULT_OCCURANCE = IFSA_DEFAULT_OCCURANCE;
		public static final String IFSA_PRIORITY_TAG = "ifsa_priority";
		public static final String IFSA_BIF_ID_TAG = "ifsa_bif_id";
		public static final String IFSA_BIF_TYPE_TAG = "ifsa_bif_type";
		public static final String IFSA_BTC_PREFIX = "ifsa_btc_";
		/**
		 * Evaluates to "ifsa_btc_data".
		 */
		public static final String IFSA_BTC_DATA_TAG = IFSA_BTC_PREFIX + "data";
	}

	/**
	 * Returns the API version loaded from IFSAProperties. The first call triggers IFSAHeader
	 * initialisation if nothing has done so yet.
	 */
	public static String getVersionInfo() {
		return IFSAHeader.IFSA_JCIL_VERSION;
	}

	/**
	 * The same "001" identifier that IFSADecompressedBytesMessage passes as a literal to
	 * CompressionRegistry.getCompressor.
	 */
	static String COMPRESSION_ALGORITHM = "001";

	/**
	 * IFSAContextFactory.getInitialContext compares the provider URL against this string, ignoring
	 * case.
	 */
	public static final String IFSA_BAICNF = "IFSA Version V2.2";

	/**
	 * Stays false until getInitialContext sees a String provider URL. Each such call overwrites
	 * it, so a later non-matching URL sets it back to false.
	 */
	static boolean CompiledVersion22 = false;

	static int MaxContextSize = 256;

	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object.
	 */
	private static IFSAConstants instance = new IFSAConstants();

	/**
	 * Private constructor that prevents this class from being instantiated
	 */
	private IFSAConstants() {
	}

	/**
	 * Returns the shared IFSAConstants instance
	 * @return the shared IFSAConstants instance
	 */
	public static IFSAConstants getInstance() {
		return instance;
	}

}
