/*
 * Holds one application's BAI configuration as read by a connector. Identity fields go to the
 * superclass, service lists become sets for membership tests, and optional numeric settings fall
 * back to -1. Common limits and a node id are copied in as given. The constructor also feeds the
 * extended-parameter string into the shared IFSAExtendedParameterZone singleton, so building any
 * profile widens the parameter names that parse_lookup_EPZString later accepts. The unique id
 * stays null until setUniqueId is called.
 */
package ifsa.bai;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ApplicationProfile holds all the BAI configuration data for a
 * given application.  This includes information required by the
 * JMS service listeners and information relevant to many services. 
 */

public class ApplicationProfile extends Profile {
 
  private int fCodeCharacterSet;
  private int fFunctionality;
  private Set fProvidedServices;
  private Set fUsedServices;
  private int fBackoutThreshold;
  private String fInputQueueName;
  private long fListenerTimeout;
  private int fReplyQueueType;
  private String fReplyQueueName;
  private String fReplyModelQueueName;
  private Set fAuthorisedServices;
  private int fMaxUDZ;
  private int fMaxUDZLength;
  private int fExpiryMultiplier;
  private long fMaxRRLength;
  private long fMaxFFLength;
  /**
   * Null until setUniqueId runs; getUniqueId returns whatever the most recent call built.
   */
  private String UniqueId;
  /**
   * The constructor always overwrites this default with its NodeId argument, even when that
   * argument is null.
   */
  private String NodeId                = "UNKNOWN_NODEID";
  private Set ExtendedParamsSet;
  
  /**
   * codeCharacterSet, functionality, maxUDZ, maxUDZLength, expiryMultiplier, maxRRLength and
   * maxFFLength are unboxed without a null check, so each must be non-null. replyModelQueueName
   * comes before replyQueueName, which matches the order BAICnf passes them.
   */
  public ApplicationProfile(
    String id,
    String activationTime,
    String version,
    Integer type,
    Integer codeCharacterSet,
    Integer functionality,
    List providedServices,
    List usedServices,
    Integer backoutThreshold,
    String inputQueueName,
    Long listenerTimeout,
    Integer replyQueueType,
    String replyModelQueueName,
    String replyQueueName,
    List authorisedServices,
    Integer maxUDZ,
    Integer maxUDZLength,
    Integer expiryMultiplier,
    Long maxRRLength,
    Long maxFFLength,
    String NodeId,
    String Epz) {
    super(id, activationTime, version, type);
    fCodeCharacterSet = codeCharacterSet.intValue();
    fFunctionality = functionality.intValue();
    // Copying into a HashSet drops duplicates, so a list of "A", "A", "B" becomes a set of two. A
    // null list gives the shared immutable empty set.
    fProvidedServices =
      (providedServices != null)
        ? new HashSet(providedServices)
        : Collections.EMPTY_SET;
    fUsedServices =
      (usedServices != null) ? new HashSet(usedServices) : Collections.EMPTY_SET;
    // -1 marks a threshold absent from the source data; listener timeout and reply queue type
    // below follow the same rule.
    if (backoutThreshold != null) {
      fBackoutThreshold = backoutThreshold.intValue();
    }
    else {
      fBackoutThreshold = -1;
    }
    fInputQueueName = inputQueueName;
    if (listenerTimeout != null) {
      fListenerTimeout = listenerTimeout.longValue();
    }
    else {
      fListenerTimeout = -1;
    }
    if (replyQueueType != null) {
      fReplyQueueType = replyQueueType.intValue();
    }
    else {
      fReplyQueueType = -1;
    }
    fReplyQueueName = replyQueueName;
    fReplyModelQueueName = replyModelQueueName;
    fAuthorisedServices =
      (authorisedServices != null)
        ? new HashSet(authorisedServices)
        : Collections.EMPTY_SET;
    fMaxUDZ = maxUDZ.intValue();
    fMaxUDZLength = maxUDZLength.intValue();
    fExpiryMultiplier = expiryMultiplier.intValue();
    fMaxRRLength = maxRRLength.longValue();
    fMaxFFLength = maxFFLength.longValue();
    this.NodeId = NodeId;
    // Parsing adds to the singleton's allowed-name set and never clears it, so names from every
    // profile built in the JVM accumulate there.
    IFSAExtendedParameterZone.getInstance().parse_BAICNF_EPZString(Epz);
  } // constructor
  
  public int getCodeCharacterSet() {
    return fCodeCharacterSet;
  }
  
  public int getFunctionality() {
    return fFunctionality;
  }
  
  /**
   * The stored set itself is returned, not a copy.
   */
  public Set getProvidedServices() {
    return fProvidedServices;
  }
  
  public boolean isServiceProvided(String serviceId) {
    return fProvidedServices.contains(serviceId);
  }
  
  public Set getUsedServices() {
    return fUsedServices;
  }
  
  public boolean isServiceUsed(String serviceId) {
    return fUsedServices.contains(serviceId);
  }
  
  public int getBackoutThreshold() {
    return fBackoutThreshold;
  }
  
  public String getInputQueueName() {
    return fInputQueueName;
  }
  
  public long getListenerTimeout() {
    return fListenerTimeout;
  }
  
  public int getReplyQueueType() {
    return fReplyQueueType;
  }
  
  public String getReplyQueueName() {
    return fReplyQueueName;
  }
  
  public String getReplyModelQueueName() {
    return fReplyModelQueueName;
  }
  
  public Set getAuthorisedServices() {
    return fAuthorisedServices;
  }
  
  public boolean isServiceAuthorised(String svcName) {
    return fAuthorisedServices.contains(svcName);
  }
  
  public int getMaxUDZ() {
    return fMaxUDZ;
  }
  
  public int getMaxUDZLength() {
    return fMaxUDZLength;
  }
  
  public int getExpiryMultiplier() {
    return fExpiryMultiplier;
  }
  
  public long getMaxRequestReplyLength() {
    return fMaxRRLength;
  }
  
  public long getMaxFireForgetLength() {
    return fMaxFFLength;
  }
  
  public String getUniqueId() {
    return UniqueId;
  }
  
  /**
   * Builds the id from Thread.toString and the current millisecond, giving a shape like
   * "(JMS)(Thread[main,5,main])(<millis>)". Two calls on one thread within the same millisecond
   * produce the same id.
   */
  public void setUniqueId(){
    UniqueId = "(JMS)(" + Thread.currentThread() + ")(" + System.currentTimeMillis() + ")";
  }
  public String getNodeId() {
    return NodeId;
  }
}
