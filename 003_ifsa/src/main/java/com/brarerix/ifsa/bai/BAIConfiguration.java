/*
 * Loads the configuration of one named application through a BAIConnectorInterface and turns the
 * connector's raw maps into typed objects: one Application, plus ServiceImplementation and
 * ServiceUsage entries held in maps keyed by service key. init drives the whole path: it connects,
 * reads application, common and security data, has the connector parse them, then calls the
 * private setApplication, setServiceImplementation and setServiceUsage in that order before
 * closing the connector. The check helpers turn each raw map value into a String or an int, so a
 * missing or malformed numeric field surfaces as a BAIException. The public setters let callers
 * place objects directly without a connector.
 */
package com.brarerix.ifsa.bai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BAIConfiguration {

	
	private static final Logger LOG =
							Logger.getLogger(BAIConfiguration.class);
	/**
	 * Built by init from the connector data, or replaced as a whole by the public setApplication;
	 * it stays null until one of them runs.
	 */
	private Application application;
	/**
	 * Maps a service key to its ServiceUsage, one entry per key, via setServiceUsages. It is never
	 * cleared, so a second init overwrites matching keys and keeps all the others.
	 */
	private Map serviceUsagesMap = new HashMap();
	
	/**
	 * Maps a service key to its ServiceImplementation, filled by setServiceImplementations under
	 * the same rules as the usage map.
	 */
	private Map serviceImplementationsMap = new HashMap();
	
	

	/********************************* to check  parameters */
	
	private Map checkMapValue(Map map, String BAIValue)
		throws BAIException
	{
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> checkMapValue(" + map + ", " + BAIValue + ")");
		}
		// The map is passed on as it is, with no check; the only caller has already thrown if it
		// was null.
		return map;
	}

 
	/**
	 * Parses the text form of the value as a decimal int, e.g. "120" gives 120, while "1.5", "" or
	 * "abc" raise BAIDataFormatException naming the field. So does a missing (null) value.
	 */
	private int checkIntValue(Object obj, String BAIValue)
		throws BAIException
	{
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> checkIntValue(" + obj + ", " + BAIValue + ")");
		}
		try {
			return Integer.parseInt(String.valueOf(obj));
		}
		catch (NumberFormatException e) {
			throw new BAIDataFormatException("Error converting "+BAIValue +" to number: ", e);
		}
	}
		

	 
	/**
	 * Null becomes the empty string and anything else its toString, so an Integer 5 gives "5".
	 * Unlike checkIntValue this never throws, so a missing string field silently reads as empty.
	 */
	private String checkStringValue(Object obj, String BAIValue)
		throws BAIException
	{
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> checkStringValue(" + obj + ", " + BAIValue + ")");
		}

		if(obj == null){
			obj = "";
		}
		return obj.toString();
	}

	/********************************* getters */
	
	public Application getApplication() {
		return application;
	}

	
	/**
	 * Returns null when no implementation was stored under the key.
	 */
	public ServiceImplementation getServiceImplementation(String BAIKey) {

		return (ServiceImplementation) serviceImplementationsMap.get(BAIKey);
	}

	
	/**
	 * Returns null when no usage was stored under the key.
	 */
	public ServiceUsage getServiceUsage(String BAIKey) {

		return (ServiceUsage) serviceUsagesMap.get(BAIKey);
	}


	/********************************* setters */
	
	public void init(BAIConnectorInterface connector, String application)
			throws BAIException
	{
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> init()");
		}

if (LOG.isInfoEnabled()) {
		LOG.info(new StringBuffer("Reading configuration for ").append(application).toString());
}
		// The three reads fill slots 0, 1 and 2 in the order application, common, security before
		// parseData sees the array. The connector's getters below are only read after parsing.
		try {
				connector.connect(application);
				String[] data = new String[3];
				data[0]=connector.readApplicationData();
				data[1]=connector.readCommonData();
				data[2]=connector.readSecurityData();
				connector.parseData(data);
				// Application first, then implementations, then usages. A failure in any step
				// stops the rest, and map entries already stored by an earlier step stay there.
				setApplication(	connector.getApplication(), connector.getApplicationDefaultValues(), connector.getCommonData(), connector.getCommonDataClasses(), connector.getApplicationSecurity());
				setServiceImplementation(connector.getApplicationServiceImplementations(),connector.getApplicationServiceImplementationsSecurity());
				setServiceUsage(connector.getApplicationServiceUsages(),connector.getApplicationServiceUsagesSecurity());
		}
		finally {
			// Runs whether connect, a read or a setter failed, so the connector is closed on every
			// path out of the try.
			connector.close();
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< init");
		}
	}
	
	
	public void setApplication(Application app) {

			application = app;
	}
	
	/**
	 * Builds the Application from four raw maps and a list of per-service default values. The list
	 * is walked first, then each map is checked for null, then every field is converted.
	 */
	private void setApplication(Map application, List applicationDefaultValuesList, Map commonData, Map commonDataClasses, Map applicationSecurity)
		throws BAIException
	{

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> setApplication()");
		}
		
		
		//DefaultValues	
		List defaultValuesList = new ArrayList();
		Iterator i = applicationDefaultValuesList.iterator();
		String group;
		String service;
		String default_occurrence;
		String default_version;
		int context;
		HashMap hashMap;

		// Each list element must be a HashMap. Its keys are matched by name, unknown keys are
		// ignored, and absent ones keep the empty string or 0 reset at the top of each pass. For
		// example, an element holding only context "3" yields DefaultValues("", "", "", "", 3).
		while (i.hasNext()) {
			group = "";
			service = "";
			default_occurrence = "";
			default_version ="";
			context = 0;

			hashMap=(HashMap)i.next();

			Iterator iter = hashMap.keySet().iterator();
			String key;
			Object value;

			while (iter.hasNext()) {
				key = (String)iter.next();
				value = hashMap.get(key);

				if ("group".equals(key)) {
					group =checkStringValue(value, "group");
				}

				else if ("service".equals(key)) {
					service =checkStringValue(value, "service");
				}

				else if ("default_occurrence".equals(key)) {
					default_occurrence =checkStringValue(value, "default_occurrence");
				}

				else if ("default_version".equals(key)) {
					default_version =checkStringValue(value, "default_version");
				}

				else if ("context".equals(key)) {
					// A non-numeric context such as "x" aborts the whole configuration with
					// BAIDataFormatException.
					context =checkIntValue(value, "context");
				}
			}
			DefaultValues obj = new DefaultValues(group, service, default_occurrence, default_version, context);
			defaultValuesList.add(obj);
		}
		
		
		 
		//end DefaultValues
		String cfgErrMsg = "Bad configuration for ";
		// Each null map gives a fatal log and a BAIMissingDataException, e.g. "Bad configuration
		// for common application data". Only the first missing map is reported.
		if (application == null) {
			cfgErrMsg = new StringBuffer(cfgErrMsg).append("application data").toString();
			LOG.fatal(new StringBuffer(">>><<< setApplication() Exception reading configuration for ").append(cfgErrMsg).toString());
			throw new BAIMissingDataException(cfgErrMsg);
		}
		if (commonData == null) {
			cfgErrMsg = new StringBuffer(cfgErrMsg).append("common application data").toString();
			LOG.fatal(new StringBuffer(">>><<< setApplication() Exception reading configuration for ").append(cfgErrMsg).toString());
			throw new BAIMissingDataException(cfgErrMsg);
		}
		if (commonDataClasses == null) {
			cfgErrMsg = new StringBuffer(cfgErrMsg).append("common application class data").toString();
			LOG.fatal(new StringBuffer(">>><<< setApplication() Exception reading configuration for ").append(cfgErrMsg).toString());
			throw new BAIMissingDataException(cfgErrMsg);
		}
		if (applicationSecurity == null) {
			cfgErrMsg = new StringBuffer(cfgErrMsg).append("application security data").toString();
			LOG.fatal(new StringBuffer(">>><<< setApplication() Exception reading configuration for ").append(cfgErrMsg).toString());
			throw new BAIMissingDataException(cfgErrMsg);
		}
			
		// Missing string keys become empty strings, but a missing int key reaches checkIntValue as
		// null and fails. So a commonData without "heartbeat" raises a format error naming
		// heartbeat. The "classes" map is handed over unchanged, and the security level comes from
		// the security map.
		this.application = new Application
			(
			checkStringValue(application.get("application"),"application"),
			checkStringValue(application.get("activation"),"activation"),
			checkStringValue(application.get("cfg_version"),"cfg_version"),
			checkIntValue(application.get("ccsid"),"ccsid"),
			checkIntValue(application.get("functionality"),"functionality"),
			checkStringValue(application.get("provided_services"),"provided_services"),
			checkStringValue(application.get("accessed_services"),"accessed_services"),
			checkIntValue(application.get("backout_threshold"),"backout_threshold"),
			checkStringValue(application.get("input_qname"),"input_qname"),
			checkStringValue(application.get("input_qffname"),"input_qffname"),
			checkStringValue(application.get("input_qrrname"),"input_qrrname"),
			checkIntValue(application.get("timeout"),"timeout"),
			checkIntValue(application.get("rply_qtype"),"rply_qtype"),
			checkStringValue(application.get("rply_modelq"),"rply_modelq"),
			checkStringValue(application.get("rply_qname"),"rply_qname"),
			checkIntValue(application.get("bif_logging"),"bif_logging"),
			checkIntValue(application.get("slm_logging"),"slm_logging"),
			checkIntValue(commonData.get("udz_maxlgt"),"udz_maxlgt"),
			checkIntValue(commonData.get("udz_maxnumber"),"udz_maxnumber"),
			checkIntValue(commonData.get("expto_factor"),"expto_factor"),
			checkIntValue(commonData.get("max_FF_length"),"max_FF_length"),
			checkIntValue(commonData.get("max_RR_length"),"max_RR_length"),
			checkStringValue(commonData.get("nodeid"),"nodeid"),
			checkStringValue(commonData.get("areaid"),"areaid"),
			checkIntValue(commonData.get("logging"),"logging"),
			checkStringValue(commonData.get("ext_param"),"ext_param"),
			checkStringValue(commonData.get("reject_handler_name"),"reject_handler_name"),
			checkIntValue(commonData.get("heartbeat"),"heartbeat"),
			checkIntValue(commonData.get("ff_frequency"),"ff_frequency"),
			checkIntValue(commonData.get("rr_frequency"),"rr_frequency"),
			checkIntValue(commonData.get("ff_timeout"),"ff_timeout"),
			checkIntValue(commonData.get("rr_timeout"),"rr_timeout"),
			checkMapValue(commonDataClasses,"classes"),
			checkIntValue(applicationSecurity.get("security"), "security"),
			defaultValuesList
		);
		
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< setApplication");
		}
	}


	/**
	 * Stores or replaces the entry for the key; the HashMap accepts a null key or value.
	 */
	public void setServiceImplementations(String key, ServiceImplementation servImplementation){
		
			serviceImplementationsMap.put(key, servImplementation);	
	}

	private void setServiceImplementation(Map svcImplMap, Map svcImplSecMap)
		throws BAIException
	{

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> setServiceImplementation()");
		}
		// Equal sizes are required up front. Equal sizes with different key sets are caught below,
		// when a key's security entry comes back null.
		if (svcImplMap.size() != svcImplSecMap.size()) {
			String errMsg = "data inconsistence between service implementation and service security implementation";
			throw new BAIDataConsistencyException(new StringBuffer("Bad configuration ").append(errMsg).toString());
		}


		
		Iterator implKeyIter = svcImplMap.keySet().iterator();
		while (implKeyIter.hasNext()) {
			
			HashMap implValueMap  = new HashMap();
			HashMap implSecValueMap = new HashMap();
			String implKey = (String)implKeyIter.next();
			// Both casts run outside the try, so a value that is not a HashMap escapes as a
			// ClassCastException rather than a BAIException.
			implValueMap = (HashMap)svcImplMap.get(implKey);
			implSecValueMap = (HashMap)svcImplSecMap.get(implKey);

			if (implValueMap == null) {
				throw new BAIMissingDataException(new StringBuffer("Bad usage configuration for service ").append(implKey).toString());
			}

			if (implSecValueMap == null) {
				throw new BAIMissingDataException(new StringBuffer("Bad security implementation configuration for service ").append(implKey).toString());
			}

			// need_authorisation comes from the security map and all other fields from the
			// implementation map; any missing int field fails through checkIntValue.
			try {
			ServiceImplementation svcImpl=new ServiceImplementation(
			checkStringValue(implValueMap.get("service"),"service"), checkIntValue(implValueMap.get("srv_type"),"srv_type"),
			checkIntValue(implValueMap.get("srv_usage"),"srv_usage"), checkIntValue(implValueMap.get("format"),"format"),
			checkIntValue(implValueMap.get("rply_format"),"rply_format"), checkStringValue(implValueMap.get("reject_service"),"reject_service"),
			checkIntValue(implValueMap.get("compression"),"compression"), checkIntValue(implValueMap.get("bulk_max_atoms"),"bulk_max_atoms"),
			checkIntValue(implValueMap.get("bulk_timeout"),"bulk_timeout"),
			checkIntValue(implSecValueMap.get("need_authorisation"),"need_authorisation"),
			checkStringValue(implValueMap.get("business_component"),"business_component"),
			checkIntValue(implValueMap.get("msg_maxlgt"),"msg_maxlgt") );
			setServiceImplementations(implKey,
				svcImpl
			);
			}
			catch (BAIException e) {
				// BAIExceptions are logged with the key and rethrown as they are; any other
				// exception is wrapped in a BAIException naming the service key. Entries stored
				// for earlier keys remain in the map.
				LOG.fatal(new StringBuffer(">>><<< setServiceImplementation() Exception reading configuration for service ").append(implKey).toString(), e);
				throw e;
			}
			catch (Exception e) {
				throw new BAIException(new StringBuffer("Bad configuration for service ").append(implKey).toString(), e);
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("<<< setServiceImplementation");
		}
	}


	
	/**
	 * Puts or replaces the usage for the key; setServiceUsage calls it once for each parsed entry.
	 */
	public void setServiceUsages(String key, ServiceUsage servUsage){
		serviceUsagesMap.put(key, servUsage);	
	}
	
	private void setServiceUsage(Map svcUsageMap , Map svcUsageSecMap)
		throws BAIException
	{

		if (LOG.isInfoEnabled()) {
			LOG.info(">>> setServiceUsage()");
		}
		// Same size rule as for implementations, here with a fatal log before the throw.
		if (svcUsageMap.size() != svcUsageSecMap.size()) {
			String errMsg = "data inconsistence between service usage and service security usage";
			LOG.fatal(new StringBuffer(">>><<< setServiceUsage() Exception ").append(errMsg).toString());
			throw new BAIDataConsistencyException(new StringBuffer("Bad configuration ").append(errMsg).toString());
		}

		
		// Walks the usage keys; each one needs a matching security entry. The security entry
		// supplies authorised and need_authorisation, while the usage map supplies the other
		// fifteen fields.
		Iterator svcKeyIter = svcUsageMap.keySet().iterator();
		while (svcKeyIter.hasNext()) {
			HashMap svcUsageValueMap  = new HashMap();
			HashMap svcUsageSecValueMap = new HashMap();
			String svcKey = (String)svcKeyIter.next();
			svcUsageValueMap = (HashMap)svcUsageMap.get(svcKey);
			svcUsageSecValueMap = (HashMap)svcUsageSecMap.get(svcKey);
			if (svcUsageValueMap == null) {
				LOG.fatal(new StringBuffer(">>><<< setServiceUsage() Exception reading usage configuration for service ").append(svcKey).toString());
				throw new BAIMissingDataException(new StringBuffer("Bad usage configuration for service ").append(svcKey).toString());
			}

			if (svcUsageSecValueMap == null) {
				LOG.fatal(new StringBuffer(">>><<< setServiceUsage() Exception reading security usage configuration for service ").append(svcKey).toString());
				throw new BAIMissingDataException(new StringBuffer("Bad security usage configuration for service ").append(svcKey).toString());
			}

			try {
				ServiceUsage svcUsage=new ServiceUsage(
				checkStringValue(svcUsageValueMap.get("service"),"service"), checkStringValue(svcUsageValueMap.get("dst_service"),"dst_service"), 
				checkIntValue(svcUsageValueMap.get("srv_type"),"srv_type"), checkIntValue(svcUsageValueMap.get("srv_usage"),"srv_usage"), 
				checkIntValue(svcUsageValueMap.get("format"),"format"), checkIntValue(svcUsageValueMap.get("rply_format"),"rply_format"),
				checkStringValue(svcUsageValueMap.get("dst_qname"),"dst_qname"), checkStringValue(svcUsageValueMap.get("dst_qmgrname"),"dst_qmgrname"), 
				checkIntValue(svcUsageValueMap.get("min_timeout"),"min_timeout"), checkIntValue(svcUsageValueMap.get("max_timeout"),"max_timeout"), 
				checkIntValue(svcUsageValueMap.get("msg_maxlgt"),"msg_maxlgt"), checkIntValue(svcUsageValueMap.get("compression"),"compression"),
				checkIntValue(svcUsageValueMap.get("bif_logging_type_initiation"),"bif_logging_type_initiation"), checkIntValue(svcUsageValueMap.get("default_class"),"default_class"),
				checkStringValue(svcUsageValueMap.get("allowed_classes"),"allowed_classes"), checkIntValue(svcUsageSecValueMap.get("authorised"),"authorised"), 
				checkIntValue(svcUsageSecValueMap.get("need_authorisation"),"need_authorisation"));
				setServiceUsages(
					svcKey,
					svcUsage
				);
			}
			catch (BAIException e) {
				// Same error handling as for implementations: logged and rethrown, or wrapped with
				// the service key. Entries for earlier keys stay stored.
				LOG.fatal(new StringBuffer(">>><<< setServiceUsage() Exception reading configuration for service ").append(svcKey).toString(), e);
				throw e;
			}
			catch (Exception e) {
			 throw new BAIException(new StringBuffer("Bad configuration for service ").append(svcKey).toString(), e);
			}
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("<<< setServiceUsage");
		}
	}


}
