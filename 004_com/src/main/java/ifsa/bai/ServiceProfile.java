/*
 * Extends the base profile with a service's routing, timing, size, priority, bulk and
 * authorisation settings. All of them are fixed at construction except the destination queue and
 * queue manager, which package-level setters can replace. Getters expose the values, with the
 * integer flags already turned into booleans.
 */
package ifsa.bai;

public class ServiceProfile extends Profile {

	private String fDestQueue;
	private String fDestQueueManager;
	private long fMaxWaitTime;
	private long fMinWaitTime;
	private int fPayloadType;
	private int fPriority;
	private String fBusinessRejectService;
	private boolean fBulkEnabled;
	private String fBulkDestQueue;
	private String fBulkDestQueueManager;
	private int fBulkMaxAtoms;
	private long fBulkTimeout;
	private long fMaxMessageLength;
	private boolean fNeedsAuthorisation;
	private boolean fAcceptUnauthorised;
	private String fBulkService;

	public ServiceProfile(String id, String activationTime, String version,
			Integer type, Integer payloadType, String destQueue,
			String destQueueManager, Long minWaitTime, Long maxWaitTime,
			Long maxMessageLength, String businessRejectService,
			Integer bulkEnabled, String bulkService, Integer bulkMaxAtoms,
			Long bulkTimeout, Integer priority, Integer needsAuthorization,
			Integer acceptUnauthorized) {

		// The base constructor parses activationTime and unboxes type before any field here is
		// set.
		super(id, activationTime, version, type);
		// Every numeric argument is unboxed on assignment, so passing null for any Integer or Long
		// parameter throws NullPointerException.
		fPayloadType = payloadType;
		fDestQueue = destQueue;
		fDestQueueManager = destQueueManager;
		fMinWaitTime = minWaitTime;
		fMaxWaitTime = maxWaitTime;
		fMaxMessageLength = maxMessageLength;
		fBusinessRejectService = businessRejectService;
		fPriority = priority;
		// Bulk mode is on only for exactly 1, so 2 gives false.
		int x = bulkEnabled;
		fBulkEnabled = x == 1;
		fBulkService = bulkService;
		fBulkMaxAtoms = bulkMaxAtoms;
		fBulkTimeout = bulkTimeout;
		x = needsAuthorization;
		// Unlike the other flags, any nonzero value enables authorisation: 2 or -1 both give true.
		fNeedsAuthorisation = x == 0 ? false : true;
		x = acceptUnauthorized;
		// Acceptance of unauthorised messages needs exactly 1.
		fAcceptUnauthorised = x == 1;
	}

	public String getDestQueue() {
		return fDestQueue;
	}

	public String getDestQueueManager() {
		return fDestQueueManager;
	}

	void setDestQueue(String DestQueue) {
		this.fDestQueue = DestQueue;
	}

	void setDestQueueManager(String DestQueueManager) {
		this.fDestQueueManager = DestQueueManager;
	}

	public long getMaxWaitTime() {
		return fMaxWaitTime;
	}

	public long getMinWaitTime() {
		return fMinWaitTime;
	}

	public int getPayloadType() {
		return fPayloadType;
	}

	public int getPriority() {
		return fPriority;
	}

	public long getMaxMessageLength() {
		return fMaxMessageLength;
	}

	public String getBusinessRejectService() {
		return fBusinessRejectService;
	}

	public boolean needsAuthorisation() {
		return fNeedsAuthorisation;
	}

	public boolean acceptUnauthorized() {
		return fAcceptUnauthorised;
	}

	public boolean isFBulkEnabled() {
		return fBulkEnabled;
	}

	public int getFBulkMaxAtoms() {
		return fBulkMaxAtoms;
	}

	public String getBulkService() {
		return fBulkService;
	}
}
