package com.brarerix.ifsa.application;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConfiguration;
import com.brarerix.ifsa.bai.BAIConnector;
import com.brarerix.ifsa.bai.BAIConnectorInterface;
import com.brarerix.ifsa.bai.BAIException;
import com.brarerix.ifsa.bai.DefaultValues;
import com.brarerix.ifsa.bai.ServiceImplementation;
import com.brarerix.ifsa.bai.ServiceUsage;
import com.brarerix.ifsa.internal.PriorityConfig;
import com.brarerix.ifsa.internal.PriorityValidator;
import com.brarerix.ifsa.internal.ServiceURIConfig;
import com.brarerix.ifsa.internal.ServiceURIValidator;
import com.brarerix.ifsa.internal.exceptions.ConfigurationException;
import com.brarerix.ifsa.node.NodeConnection;
import com.brarerix.ifsa.utils.Converter;
import com.brarerix.ifsa.version.Version;

import java.rmi.server.ObjID;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Application Configuration.<br>
 * Keeps information about the application's configuration.<br>
 * Contains a BAIConfiguration.<br>
 * @see BAIConfiguration
 * @see org.apache.log4j.Category
 */

public class AppCfg {

  /**
   * ObjID to keep track of instances. 
   */
  private ObjID id;

  /**
   * class logger
   */  
  private static final Logger LOG = Logger.getLogger(AppCfg.class); 

  /**
   * class singleton instance
   */  
  private static volatile AppCfg instance;
  
  /**
   * BAIConfiguration
   */
  private BAIConfiguration baiCfg = new BAIConfiguration();
     
  /**
   * Priority Validator
   */
  private PriorityValidator priorityValidator;

  /**
   * ServiceURI validator
   */
  private ServiceURIValidator serviceValidator;

  /**
   * API Library version
   */  
  private Version version;

  /**
   * Constructor.
   */
  private AppCfg() {
    if (LOG.isInfoEnabled()){ LOG.info(">>> AppCfg()");}
    // Each instance gets its own ObjID. toString shows it, so log lines from separate init calls
    // can be told apart.
    id = new ObjID();
    if (LOG.isInfoEnabled()){ LOG.info("<<< AppCfg");}
  }
    

  /** 
   * Initializes the Application Configuration through a BAIConnector on the
   * node's queue connection factory and loads the validators.
   * @param   applicationId  the name of the application
   * @param   node           node connection object
   * @param   appInstanceId  application UniqueId
   * @param   version        API version
   * @throws  ConfigurationException
   */
  private void load(String applicationId, NodeConnection node, String appInstanceId, Version version) 
                                                             throws ConfigurationException {
    this.version = version;

    BAIConnectorInterface connector = new BAIConnector(node.getQueueConnectionFactory());
    try {
      // A BAIException is logged, then rethrown wrapped as ConfigurationException. In that case
      // the validators are not loaded.
      baiCfg.init(connector, applicationId);
    } catch (BAIException e) {
      LOG.warn("initializing BAIConfiguration failed", e);
      throw new ConfigurationException(e);
    }
    Application application = baiCfg.getApplication();
    // The unique id and node id are set only when BAI returned a profile for applicationId.
    if (application != null) {
      application.setUniqueId(appInstanceId);
      application.setNodeId(node.getName());
    }
    
    // The validators are built from the loaded configuration, so this must follow baiCfg.init.
    loadValidators(baiCfg);
  }

  /**
   * get instance of AppCfg
   * 
   * @return instance 
   */
  public static AppCfg getInstance() {
    // Not synchronized. Returns null until init has been called.
    return instance;
  }
  
  /**
   * initialize the API application configuration
   * 
   * @param applicationId
   *            application Id
   * @param node
   *            NodeConnection        
   * @param appInstanceId
   *            application UniqueId            
   * @param version
   *            API version
   * @return the AppCfg instance
   */
  public static synchronized AppCfg init(String applicationId, NodeConnection node, 
      String appInstanceId, Version version) throws ConfigurationException {
    
    if (LOG.isInfoEnabled()){ LOG.info(new StringBuffer(">>> init(").append(applicationId)
      .append(", ").append(node).append(", ").append(version).append(")").toString());}
    
    // An existing instance is only logged. Every call builds and loads a new instance that
    // replaces the previous one. The synchronized method serialises concurrent calls.
    if (instance != null) {
      if (LOG.isInfoEnabled()){ LOG.info("AppCfg already exists");}
    }
    
    if (LOG.isInfoEnabled()){ LOG.info("creating new AppCfg");}
    instance = new AppCfg();
    instance.load(applicationId, node, appInstanceId, version);
    if (LOG.isInfoEnabled()){ LOG.info(new StringBuffer("<<< init returning ").append(instance).toString());}
    return instance;
  }
  
  /**
   * get the BAIConfiguration
   * @return baiCfg
   */
  public BAIConfiguration getBAIConfiguration() {
    return baiCfg;
  }

  /**
   * get the ApplicationProfile
   * 
   * @return application profile as Application or null
   * @see Application
   */
  public Application getApplicationProfile() {
    return baiCfg.getApplication();
  } 
  
  /**
   * get the ServiceUsage profile for a given service identifier
   * 
   * @param serviceId
   *            service Id
   * @return service usage profile as ServiceUsage or null
   * @see ServiceUsage
   */
  public ServiceUsage getServiceUsage(String serviceId) {
    return baiCfg.getServiceUsage(serviceId);
  }

  /**
   * get the ServiceImplementation profile for a given service identifier
   * 
   * @param serviceId
   *            service Id
   * @return service implementation profile as ServiceImplementation or null
   * @see ServiceImplementation
   */
  public ServiceImplementation getServiceImplementation(String serviceId) {
    return baiCfg.getServiceImplementation(serviceId);
  }

  /**
   * determine whether the connection on the bus is authorised
   * @return true if authorised, otherwise false
   */
  public boolean authoriseBusConnection() {
    // Authorised means only that BAI returned an application profile for applicationId.
    if (getApplicationProfile() != null) { return true; }
    return false;
  }

  /**
   * get PriorityValidator
   * @return priorityValidator
   */
  public PriorityValidator getPriorityValidator() {
    return priorityValidator;
  }
  
  /**
   * set PriorityValidator
   * @param validator   priority validator
   */
  public void setPriorityValidator(PriorityValidator validator) {
    // Replaces the validator built during init.
    this.priorityValidator = validator;
  } 
  
  /**
   * get ServiceURIValidator
   * @return ServiceURIValidator
   */
  public ServiceURIValidator getServiceURIValidator() {
    return this.serviceValidator;
  }
  
  /**
   * set ServiceURIValidator
   * @param validator   service URI validator
   */
  public void setServiceURIValidator(ServiceURIValidator validator) {
    serviceValidator = validator;
  }
  
  /**
   * toString
   * @return String
   */
  public String toString(){
    return new StringBuffer(super.toString()).append(" id: ").append(this.id).toString();   
  }

  /**
   * Load validators
   * @param baiCfg
   */
  private void loadValidators(BAIConfiguration baiCfg) {
    if (baiCfg.getApplication() == null) { return; }
    priorityValidator = loadPriorityValidator(baiCfg);
    serviceValidator = loadServiceURIValidator(baiCfg);
  }
   
  /**
   * Load Priority Validator
   * @param baiCfg
   * @return PriorityValidator
   */
  private PriorityValidator loadPriorityValidator(BAIConfiguration baiCfg) {
    
    if (LOG.isInfoEnabled()) { LOG.info(">>> loadPriorityValidator()"); }
      
    // Builds one PriorityConfig per service the application accesses, with the allowed classes and
    // the default class from that service's ServiceUsage profile.
    Set servicesSet = baiCfg.getApplication().getAccessedServicesList();
    
    PriorityValidator validator = new PriorityValidator();
    
    // create PriorityConfig for all services
    for (Iterator it = servicesSet.iterator(); it.hasNext(); ) {
      
      String service = (String)it.next();
      ServiceUsage profile = baiCfg.getServiceUsage(service);
      
      // get allowed priority classes
      int[] accepted = Converter.stringSetToIntegerArray(profile.getAllowedClasses());
      
      // get default priority class
      int defaultValue = profile.getDefaultClass();
      
      PriorityConfig config = new PriorityConfig(service, accepted, defaultValue);
      validator.addConfig(config); 
    }
    
    // add priority mappings
    Application appProfile = baiCfg.getApplication();
    Map priorityMappings = appProfile.getClasses();
    Set mappingsSet = priorityMappings.entrySet();
    // Each entry's key becomes the high class and its value the low class, e.g. "3" to "1" gives
    // addMapping(3, 1). Both must be decimal integers; otherwise Integer.parseInt throws
    // NumberFormatException, which is not wrapped in ConfigurationException.
    for (Iterator it = mappingsSet.iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();
      
      // translate from String to Integer
      int high = Integer.parseInt((String)entry.getKey());
      int low = Integer.parseInt((String)entry.getValue());
      
      validator.addMapping(high, low); 
    }
    
    if (LOG.isInfoEnabled()) {LOG.info("<<< loadPriorityValidator"); }    
    return validator;
  }
  
  /**
   * Load ServiceURI Validator
   * @param baiCfg
   * @return ServiceURIValidator
   */
  private ServiceURIValidator loadServiceURIValidator(BAIConfiguration baiCfg) {
    
    if (LOG.isInfoEnabled()){ LOG.info(">>> loadServiceURIValidator()"); }
      
    Application application = baiCfg.getApplication();
    
    // get list of Extended Parameter Zones and fill it in the ServiceURIConfig
    Collection allowedEPZs = application.getExtendedParametersList();    
    
    // The extended parameter names the application may use come from its profile.
    ServiceURIValidator validator = new ServiceURIValidator(new ServiceURIConfig(allowedEPZs));
    
    // get list of  DefaultValues and add them to ServiceURIValidator
    List defaultValues = application.getDefaultValues();
    
    // Registers one default-values set per configured entry, keyed by group, service, occurrence,
    // version and context.
    for (Iterator it = defaultValues.iterator(); it.hasNext(); ) {
      DefaultValues defaults = (DefaultValues)it.next();
      validator.addDefaultValues(defaults.getGroup(), defaults.getService(), 
          defaults.getOccurrence(), defaults.getVersion(), defaults.getContext());
    }
    
    if (LOG.isInfoEnabled()) { LOG.info("<<< loadServiceURIValidator"); }
    return validator;
  }

  /**
   * get the API version 
   * @return Version
   */
  public Version getVersion() {
    return version;
  }

}
