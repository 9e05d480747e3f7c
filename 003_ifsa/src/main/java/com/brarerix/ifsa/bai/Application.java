package com.brarerix.ifsa.bai;

import com.brarerix.ifsa.utils.Converter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Configuration of one application, built from flat values where lists arrive as
 * semicolon-separated strings and flags arrive as ints. Apart from setFunctionality, setNodeId and
 * setUniqueId, every field is set only through the full constructor.
 */
public class Application
{
  /** The functionality values, as BAIConstants gives them. */
  public static final int FUNCTIONALITY_REQUESTOR = BAIConstants.REQUESTOR;
  public static final int FUNCTIONALITY_PROVIDER = BAIConstants.PROVIDER;
  public static final int FUNCTIONALITY_BOTH = BAIConstants.REQUESTOR_PROVIDER;

  /** The reply queue types, as BAIConstants gives them. */
  public static class ReplyType
  {
    public static final int REPLY_TYPE_DYNAMIC = BAIConstants.REPLY_DYNAMIC;
    public static final int REPLY_TYPE_STATIC = BAIConstants.REPLY_STATIC;
  }

  private Date activationDate;
  private String cfgVersion;
  private String id;
  private String uniqueId;
  private int characterSetCodeId;
  private Set providedServicesList;
  private Set accessedServicesList;
  private int backoutThreshold;
  private String inputQname;
  private String inputQnameFF;
  private String inputQnameRR;
  private String replyModelQ;
  private String replyQname;
  private int listenerTimeout;
  private boolean bifLoggingEnabled;
  private boolean slmLoggingEnabled;
  private boolean loggingEnabled;
  private int functionality;
  private int maxFFMessageLength;
  private int maxRRMessageLength;
  private String rejectHandlerName;
  private int replyQtype;
  private String nodeId;
  private String areaId;
  private Set extendedParametersList;
  private int timeoutToExpiryFactor;
  private int messageZonesMaxLength;
  private int messageZonesMaxNumber;
  private int classPriority;
  private int rejectHandlerHeartbeat;
  private int injectorFFfrequency;
  private int injectorRRfrequency;
  private int injectorFFtimeout;
  private int injectorRRtimeout;
  private Map classes;
  private int security;
  private List defaultValues;

	/**
	 * @param appId
	 * 		Application id
	 * @param appActivationDate
	 * 		Activation date
	 * @param appCfgVersion
	 * 		Version of the BAI application configuration tree
	 * @param appCharacterSetCodeId
	 * 		Code page identifier
	 * @param appFunctionality
	 * 		Application functionality
	 * @param appProvidedServicesList
	 * 		Provided services list
	 * @param appAccessedServicesList
	 * 		Accessed/Used services list
	 * @param appBackoutThreshold
	 * 		Backout threshold
	 * @param appInputQname
	 * 		Input queue name 
	 * @param appInputQnameFF
	 * 		Fire and Forget input queue name
	 * @param appInputQnameRR
	 * 		Request/Reply input queue name
	 * @param appListenerTimeout
	 * 		Getting timeout
	 * @param appReplyQtype
	 * 		Reply queue type
	 * @param appReplyModelQ
	 * 		Reply model queue
	 * @param appReplyQname
	 * 		Reply queue
	 * @param appBifLoggingEnabled
	 * 		Flag to enable/disable the BIF logging
	 * @param appSlmLoggingEnabled
	 * 		Flag to enable/disable the SLM logging
	 * @param appMessageZonesMaxLength
	 * 		Maximum length of the user data zones 
	 * @param appMessageZonesMaxNumber
	 * 		Maximum number of the user data zones
	 * @param appTimeoutToExpiryFactor
	 * 		Timeout to expiry factor
	 * @param appMaxFFMessageLength
	 * 		Max Fire/Forget Message length
	 * @param appMaxRRMessageLength
	 * 		Max Req/Reply Message length
	 * @param appNodeId
	 * 		Nodeid
	 * @param appAreaId
	 * 		Areaid
	 * @param appLoggingEnabled
	 * 		Flag to enable/disable the general logging
	 * @param appExtendedParametersList
	 * 		List of supported extended parameters
	 * @param appRejectHandlerName
	 * 		Name of the RejectHandler
	 * @param appRejectHandlerHeartbeat
	 * 		RejectHandler heartbeat
	 * @param appInjectorFFfrequency
	 * 		Frequency of getFF loop
	 * @param appInjectorRRfrequency
	 * 		Frequency of getRR loop
	 * @param appInjectorFFtimeout
	 * 		Timeout for getFF
	 * @param appInjectorRRtimeout
	 * 		Timeout for getRR
	 * @param appClasses
	 * 		Map of Class attributes. One entry has the key pair : Class.id (key), Class.priority (value).
	 * @param appSecurity
	 * 		Security
	 * @param appDefaultValues
	 * 		List of default values.
	 */
  public Application(String appId, String appActivationDate,
                     String appCfgVersion, int appCharacterSetCodeId,
                     int appFunctionality, String appProvidedServicesList,
                     String appAccessedServicesList, int appBackoutThreshold,
                     String appInputQname, String appInputQnameFF, String appInputQnameRR,
                     int appListenerTimeout, int appReplyQtype, String appReplyModelQ,
                     String appReplyQname, int appBifLoggingEnabled, int appSlmLoggingEnabled,
                     int appMessageZonesMaxLength, int appMessageZonesMaxNumber,
                     int appTimeoutToExpiryFactor, int appMaxFFMessageLength,
                     int appMaxRRMessageLength, String appNodeId, String appAreaId,
                     int appLoggingEnabled, String appExtendedParametersList,
                     String appRejectHandlerName, int appRejectHandlerHeartbeat,
                     int appInjectorFFfrequency, int appInjectorRRfrequency, 
                     int appInjectorFFtimeout, int appInjectorRRtimeout,
                     Map appClasses, int appSecurity, List appDefaultValues)
  {
    this.setId(appId);
    this.setActivationDate(appActivationDate);
    this.setCfgVersion(appCfgVersion);
    this.setCharacterSetCodeId(appCharacterSetCodeId);
    this.setFunctionality(appFunctionality);
    this.setProvidedServicesList(appProvidedServicesList);
    this.setAccessedServicesList(appAccessedServicesList);
    this.setBackoutThreshold(appBackoutThreshold);
    this.setInputQname(appInputQname);
    this.setInputQnameFF(appInputQnameFF);
    this.setInputQnameRR(appInputQnameRR);
    this.setListenerTimeout(appListenerTimeout);
    this.setReplyQtype(appReplyQtype);
    this.setReplyModelQ(appReplyModelQ);
    this.setReplyQname(appReplyQname);
    this.setBifLoggingEnabled(appBifLoggingEnabled);
    this.setSlmLoggingEnabled(appSlmLoggingEnabled);
    this.setMessageZonesMaxLength(appMessageZonesMaxLength);
    this.setMessageZonesMaxNumber(appMessageZonesMaxNumber);
    this.setTimeoutToExpiryFactor(appTimeoutToExpiryFactor);
    this.setMaxFFMessageLength(appMaxFFMessageLength);
    this.setMaxRRMessageLength(appMaxRRMessageLength);
    this.setNodeId(appNodeId);
    this.setAreaId(appAreaId);
    this.setLoggingEnabled(appLoggingEnabled);
    this.setExtendedParametersList(appExtendedParametersList);
    this.setRejectHandlerName(appRejectHandlerName);
    this.setRejectHandlerHeartbeat(appRejectHandlerHeartbeat);
    this.setInjectorFFfrequency(appInjectorFFfrequency);
    this.setInjectorRRfrequency(appInjectorRRfrequency);
    this.setInjectorFFtimeout(appInjectorFFtimeout);
    this.setInjectorRRtimeout(appInjectorRRtimeout);
    this.setClasses(appClasses);
    this.setSecurity(appSecurity);
    this.setDefaultValues(appDefaultValues);
  }

  /**
   * Leaves the sets, the map and the list null, so isClassIdListed, getClassPriority,
   * isServiceProvided and isServiceUsed throw NullPointerException on an instance built this way.
   */
  public Application()
  {

  }

  public Set getAccessedServicesList()
  {
    return accessedServicesList;
  }

  public Date getActivationDate()
  {
    return activationDate;
  }

  public String getAreaId()
  {
    return areaId;
  }

  public int getBackoutThreshold()
  {
    return backoutThreshold;
  }

  public String getCfgVersion()
  {
    return cfgVersion;
  }

  public int getCharacterSetCodeId()
  {
    return characterSetCodeId;
  }

  /**
   * Returns the internal map itself, not a copy, so callers can change the priorities seen by
   * getClassPriority.
   */
  public Map getClasses()
  {
    return classes;
  }

  /**
   * Returns the priority of a class identified by its id. Returns -1 if the
   * class id doesn't exists.
   *
   * @param id
   * 		Id of the class
   * @return
   * 		Priority of the class or -1 (if not found)
   */
  public int getClassPriority(String id)
  {
    // A listed key always takes this branch, even if its mapped value is null, so a null value
    // reaches parseInt and fails.
    if (this.isClassIdListed(id))
    {
      // Values must be String instances holding decimal digits. Any other type throws
      // ClassCastException, and text such as "high" throws NumberFormatException. For example, a
      // value of "3" gives priority 3.
      String value = (String) this.classes.get(id);
      // The result is also kept in the classPriority field, which therefore holds only the most
      // recent lookup. Concurrent callers on one instance can overwrite each other's result.
      this.classPriority = Integer.parseInt(value);
    }
    else
    {
      // -1 marks an unknown id, so real priorities should not use -1.
      this.classPriority = -1;
    }
    return this.classPriority;
  }

  /**
   * Returns the internal list itself, not a copy.
   */
  public List getDefaultValues()
  {
    return defaultValues;
  }

  public Set getExtendedParametersList()
  {
    return extendedParametersList;
  }

  public int getFunctionality()
  {
    return functionality;
  }

  public String getId()
  {
    return id;
  }

  public int getInjectorFFfrequency()
  {
    return injectorFFfrequency;
  }

  public int getInjectorFFtimeout()
  {
    return injectorFFtimeout;
  }

  public int getInjectorRRfrequency()
  {
    return injectorRRfrequency;
  }
  
  public int getInjectorRRtimeout()
  {
    return injectorRRtimeout;
  }

  public String getInputQname()
  {
    return inputQname;
  }

  public int getListenerTimeout()
  {
    return listenerTimeout;
  }

  public int getMaxFFMessageLength()
  {
    return maxFFMessageLength;
  }

  public int getMaxRRMessageLength()
  {
    return maxRRMessageLength;
  }

  public String getNodeId()
  {
    return nodeId;
  }

  public Set getProvidedServicesList()
  {
    return providedServicesList;
  }

  public int getRejectHandlerHeartbeat()
  {
    return rejectHandlerHeartbeat;
  }

  public String getRejectHandlerName()
  {
    return rejectHandlerName;
  }

  public String getReplyModelQ()
  {
    return replyModelQ;
  }

  public String getReplyQname()
  {
    return replyQname;
  }

  public int getReplyQtype()
  {
    return replyQtype;
  }
  
  public int getSecurity()
	{
		return security;
	}

	public int getTimeoutToExpiryFactor()
  {
    return timeoutToExpiryFactor;
  }

  /**
   * Returns the same field as getMessageZonesMaxLength, so the two getters always agree.
   */
  public int getUdzMaxLength()
  {
    return messageZonesMaxLength;
  }

  /**
   * Returns the same field as getMessageZonesMaxNumber, so the two getters always agree.
   */
  public int getUdzMaxNumber()
  {
    return messageZonesMaxNumber;
  }

  /**
   * The constructor never sets this field, so it stays null until setUniqueId is called.
   */
  public String getUniqueId()
  {
    return uniqueId;
  }

  public boolean isBifLoggingEnabled()
  {
    return bifLoggingEnabled;
  }

  /**
   * Checks if a class id is present in the classes Map attribute.
   * @param id
   * 		Id of the class
   * @return
   *    True if the id is present else False.
   */
  public boolean isClassIdListed(String id)
  {
    // The map comes from setClasses and is therefore a HashMap, so a null id is a valid key and
    // simply returns false unless null was itself a key.
    if (this.classes.containsKey(id))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isLoggingEnabled()
  {
    return loggingEnabled;
  }

  public boolean isServiceProvided(String serviceName)
  {
    // Matching is exact on the names produced by the ";" split, so surrounding spaces or a
    // different case give false.
    if (this.providedServicesList.contains(serviceName))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isServiceUsed(String serviceName)
  {
    // Matching is exact on the names produced by the ";" split, so surrounding spaces or a
    // different case give false.
    if (this.accessedServicesList.contains(serviceName))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public boolean isSlmLoggingEnabled()
  {
    return slmLoggingEnabled;
  }

	private void setAccessedServicesList(String accessedServicesList)
  {
    // The string is split on ";", for example "A;B" gives the services A and B. Because the result
    // is a Set, duplicate names collapse into one entry.
    this.accessedServicesList = Converter.separatedStringToSet(accessedServicesList,
                                                               ";");
  }

  private void setActivationDate(String activationDate)
  {
    // The input must match this pattern, with the date parts separated by slashes and the time
    // parts by colons, or the parse done by Converter applies.
    this.activationDate = Converter.stringToDate(activationDate,
                                                 "yyyy/MM/dd HH:mm:ss");
  }

  private void setAreaId(String areaId)
  {
    this.areaId = areaId;
  }

  private void setBackoutThreshold(int backoutThreshold)
  {
    this.backoutThreshold = backoutThreshold;
  }

  private void setBifLoggingEnabled(int bifLoggingEnabled)
  {
    // Only 0 disables the flag. Any other value, including negatives, enables it.
    if (bifLoggingEnabled == 0)
    {
      this.bifLoggingEnabled = false;
    }
    else
    {
      this.bifLoggingEnabled = true;
    }
  }

  private void setCfgVersion(String cfgVersion)
  {
    this.cfgVersion = cfgVersion;
  }

  private void setCharacterSetCodeId(int characterSetCodeId)
  {
    this.characterSetCodeId = characterSetCodeId;
  }

  private void setClasses(Map classes)
  {
    // The caller's map is copied into a fresh HashMap, so later changes to the argument do not
    // reach this object. A null argument becomes an empty map, so lookups after the full
    // constructor never meet a null map.
    this.classes = new HashMap();
    if (classes != null)
    {
      this.classes.putAll(classes);
    }
  }

  private void setDefaultValues(List defaultValues)
  {
    // Same copy rule as setClasses: a null argument gives an empty list. The copy is shallow, so
    // the elements themselves are shared with the caller.
    this.defaultValues = new ArrayList();
    if (defaultValues != null)
    {
      this.defaultValues.addAll(defaultValues);
    }
  }

  private void setExtendedParametersList(String extendedParametersList)
  {
    // The string is split on ";" into a Set, so repeated parameter names are kept only once.
    this.extendedParametersList = Converter.separatedStringToSet(extendedParametersList,
        ";");
  }

  public void setFunctionality(int functionality)
  {
    this.functionality = functionality;
  }

  private void setId(String id)
  {
    this.id = id;
  }

  private void setInjectorFFfrequency(int injectorFFfrequency)
  {
    this.injectorFFfrequency = injectorFFfrequency;
  }

  private void setInjectorFFtimeout(int injectorFFtimeout)
  {
    this.injectorFFtimeout = injectorFFtimeout;
  }

  private void setInjectorRRfrequency(int injectorRRfrequency)
  {
    this.injectorRRfrequency = injectorRRfrequency;
  }

  private void setInjectorRRtimeout(int injectorRRtimeout)
  {
    this.injectorRRtimeout = injectorRRtimeout;
  }

  private void setInputQname(String inputQname)
  {
    this.inputQname = inputQname;
  }

  private void setListenerTimeout(int listenerTimeout)
  {
    this.listenerTimeout = listenerTimeout;
  }

  private void setLoggingEnabled(int loggingEnabled)
  {
    // Same rule as the other logging flags: 0 is false and every other value is true.
    if (loggingEnabled == 0)
    {
      this.loggingEnabled = false;
    }
    else
    {
      this.loggingEnabled = true;
    }
  }

  private void setMaxFFMessageLength(int maxFFMessageLength)
  {
    this.maxFFMessageLength = maxFFMessageLength;
  }

  private void setMaxRRMessageLength(int maxRRMessageLength)
  {
    this.maxRRMessageLength = maxRRMessageLength;
  }

  public void setNodeId(String nodeId)
  {
    this.nodeId = nodeId;
  }

  private void setProvidedServicesList(String providedServicesList)
  {
    // The string is split on ";" into a Set, so repeated service names are kept only once.
    this.providedServicesList = Converter.separatedStringToSet(providedServicesList,
        ";");
  }

  private void setRejectHandlerHeartbeat(int rejectHandlerHeartbeat)
  {
    this.rejectHandlerHeartbeat = rejectHandlerHeartbeat;
  }

  private void setRejectHandlerName(String rejectHandlerName)
  {
    this.rejectHandlerName = rejectHandlerName;
  }

  private void setReplyModelQ(String replyModelQ)
  {
    this.replyModelQ = replyModelQ;
  }

  private void setReplyQname(String replyQname)
  {
    this.replyQname = replyQname;
  }

  private void setReplyQtype(int replyQtype)
  {
    this.replyQtype = replyQtype;
  }

  private void setSecurity(int security)
	{
		this.security = security;
	}

	private void setSlmLoggingEnabled(int slmLoggingEnabled)
  {
    // Same rule as the other logging flags: 0 is false and every other value is true.
    if (slmLoggingEnabled == 0)
    {
      this.slmLoggingEnabled = false;
    }
    else
    {
      this.slmLoggingEnabled = true;
    }
  }

  private void setTimeoutToExpiryFactor(int timeoutToExpiryFactor)
  {
    this.timeoutToExpiryFactor = timeoutToExpiryFactor;
  }

  private void setMessageZonesMaxLength(int udzMaxLength)
  {
    this.messageZonesMaxLength = udzMaxLength;
  }

  private void setMessageZonesMaxNumber(int udzMaxNumber)
  {
    this.messageZonesMaxNumber = udzMaxNumber;
  }

  public void setUniqueId(String uniqueId)
  {
    this.uniqueId = uniqueId;
  }

  public String getInputQnameFF()
  {
    return inputQnameFF;
  }

  public String getInputQnameRR()
  {
    return inputQnameRR;
  }

  private void setInputQnameFF(String inputQnameFF)
  {
    this.inputQnameFF = inputQnameFF;
  }

  private void setInputQnameRR(String inputQnameRR)
  {
    this.inputQnameRR = inputQnameRR;
  }

  public int getMessageZonesMaxLength()
  {
    return messageZonesMaxLength;
  }

  public int getMessageZonesMaxNumber()
  {
    return messageZonesMaxNumber;
  }
}
