/*
 * Checks ServiceURI objects and fills in default occurrence and version values. The configured
 * extended parameter names are indexed by their upper-case form, so lookups ignore case but map
 * back to the configured spelling. Defaults are registered per group, service and context under an
 * upper-case key. validateInternal and validateStrict both run validate first and then add their
 * own check.
 */
package com.brarerix.ifsa.internal;

import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.bai.BAIConstants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ServiceURIValidator {
	
	private static final Logger LOG = Logger.getLogger(ServiceURIValidator.class);
	private ServiceURIConfig config;
	/**
	 * Maps the upper-case parameter name to the spelling given in the configuration.
	 */
	private Map extendedParamsMapping;
	private Map serviceDefaults;	
	
	public ServiceURIValidator(ServiceURIConfig config) 
	{
		if (LOG.isInfoEnabled()) LOG.info(">>> ServiceURIValidator("+config+")");
		this.config = config;
		this.extendedParamsMapping = convertExtendedParams(config.getExtendedParams());
		this.serviceDefaults = new HashMap();
		if (LOG.isInfoEnabled()) LOG.info("<<< ServiceURIValidator");
	}

	public void addDefaultValues(String group, String service, String defaultOccurrence, String defaultVersion, int defaultContext)
	{
		// Registering the same group, service and context again, in any letter case, replaces the
		// earlier defaults.
		serviceDefaults.put(createDefaultsKey(group, service, defaultContext) , new URIDefaultValues(defaultOccurrence, defaultVersion));
	}

	private String createDefaultsKey(String group, String service, int context)
	{
		// For example, group Abc, service Svc and context 1 give ABC#SVC#1, so a lookup matches
		// regardless of the case of group and service.
		String key = ""+group+"#"+service+"#"+context;
		key = key.toUpperCase();
		return key;
	}

   	public Map validateEPZ(ServiceURI uri) throws InvalidServiceURIException
   	{
   		if (LOG.isInfoEnabled()) LOG.info(">>> validateEPZ()");
   		
        boolean ok = true;
        
        Map internalEpzs = new HashMap();
        Map epzs = uri.getAllExtendedParameters();
        Set keys = epzs.keySet();
        String errorMessage = "";
        
        for (Iterator it = keys.iterator(); it.hasNext();)
        {
            String param = (String) it.next();
            if (LOG.isInfoEnabled()) LOG.info("EPZ: "+param);
            
            String uCparam = param.toUpperCase();
            // Unknown names do not stop the loop. Every rejected name adds one line to the
            // message, and all of them are reported in a single exception.
            if (!extendedParamsMapping.containsKey(uCparam))
            {
                ok = false;
                errorMessage += "Parameter "+param+" is not allowed\n";
            }
            else
            {
                (internalEpzs).put(extendedParamsMapping.get(uCparam), epzs.get(param));
            }
        }
        if (!ok) throw new InvalidServiceURIException(errorMessage);
        
   		if (LOG.isInfoEnabled()) LOG.info("<<< validateEPZ returning "+internalEpzs);
        
        return internalEpzs; 
   	}
   	
   	public void validate(ServiceURI uri) throws InvalidServiceURIException
   	{
   		if (LOG.isInfoEnabled()) LOG.info(">>> validate");
   		
   		if (!uri.isValid()) throw new InvalidServiceURIException("ServiceURI: "+uri+" "+uri.getErrors());
   		
   		if (LOG.isInfoEnabled()) LOG.info("<<< validate");
   		
   	}

	public void validateInternal(ServiceURI uri) throws InvalidServiceURIException
   	{
   		if (LOG.isInfoEnabled()) LOG.info(">>> validateInternal()");
   		
   		validate(uri);
   		if (!uri.isInternalFormat()) throw new InvalidServiceURIException("ServiceURI: "+uri+" invalid internal format");
   		
   		if (LOG.isInfoEnabled()) LOG.info("<<< validateInternal");
   		
   	}

   	public void validateStrict(ServiceURI uri) throws InvalidServiceURIException
   	{
   		if (LOG.isInfoEnabled()) LOG.info(">>> validateStrict()");
   		
   		validate(uri);
   		// A null separator also fails this check, and the message then shows null.
   		if (!"/".equals(uri.getVersionSeparator())) throw new InvalidServiceURIException("ServiceURI: "+uri+" version separator is "+uri.getVersionSeparator()+" instead of "+"/");

		if (LOG.isInfoEnabled()) LOG.info("<<< validateStrict");
   		
   	}

	private Map convertExtendedParams(Collection params)
	{
	    Map map = new HashMap();
	    // A null collection gives an empty map, which makes validateEPZ reject every extended
	    // parameter. Null entries are skipped, and when two names differ only in case, the later
	    // one wins.
	    if (params != null) {
	        for (Iterator iterator = params.iterator(); iterator.hasNext();) {
	            String param = (String) iterator.next();
	            if (param != null) {
	                map.put(param.toUpperCase(), param);
	            }
	        }
	    } else {
	        return map;
	    }
	    return map;
	}


	public ServiceURI normalize(ServiceURI uri)
	{
		// requestor context
		return normalize(uri, BAIConstants.DEFAULT_CONTEXT_REQUESTOR);
	}
	
	public ServiceURI normalizeProvider(ServiceURI uri)
	{
		// provider context
		return normalize(uri, BAIConstants.DEFAULT_CONTEXT_PROVIDER);
	}
		
	private ServiceURI normalize(ServiceURI uri, int context) 
	{
		if (LOG.isInfoEnabled()) LOG.info(">>> normalize("+uri+", "+context+")");		
		
		// The caller always gets a copy and the argument is never changed. An invalid URI, or one
		// without default placeholders, comes back as an unchanged copy.
		ServiceURI normalizedURI = new ServiceURI(uri);
		if (uri.isValid() && uri.hasDefaultValues())
		{
			URIDefaultValues defaults = lookupDefaultValues(uri.getGroup(),uri.getService(),context);
			if (defaults != null)
			{
				if (uri.hasDefaultOccurrence())
				{
					String defaultOccurrence = defaults.getOccurrence();
					// The occurrence is replaced only when the registered default is non-null.
					// Otherwise the placeholder stays in the copy and only a warning is logged.
					if (defaultOccurrence != null)
						normalizedURI.replaceDefaultOccurence(defaultOccurrence);
					else
						LOG.warn("no default occurrence found for group: "+uri.getGroup()+" ,service: "+uri.getService()+" and context: "+context);
				}
				
				if (uri.hasDefaultVersion())
				{
					String defaultVersion = defaults.getVersion();
					// Version is handled independently of occurrence, so one can be filled while
					// the other stays a placeholder.
					if (defaultVersion != null)
						normalizedURI.replaceDefaultVersion(defaultVersion);
					else
						LOG.warn("no default version found for group: "+uri.getGroup()+" , service: "+uri.getService()+" and context: "+context);
				}
			}
			else
			{
				LOG.warn("no default values found for group: "+uri.getGroup()+" , service: "+uri.getService()+" and context: "+context);
			}
		}

		if (LOG.isInfoEnabled()) LOG.info("<<< normalize returning "+normalizedURI);		

		return normalizedURI;
	}	
	
	private URIDefaultValues lookupDefaultValues(String group, String service, int context)
	{
		// Returns null when nothing was registered for this group, service and context.
		return (URIDefaultValues)serviceDefaults.get(createDefaultsKey(group,service,context));
	}
	
	/**
	 * Immutable pair stored in serviceDefaults; either value may be null, which normalize handles
	 * with a warning.
	 */
	private class URIDefaultValues
	{
		String occurrence;
		String version;		
		
		public URIDefaultValues(String occurrence, String version)
		{
			this.occurrence = occurrence;
			this.version = version;
		}
		
		public String getOccurrence() 
		{
			return occurrence;
		}
		
		public String getVersion() 
		{
			return version;
		}
		
		public String toString()
		{
			return getClass().getName()+" occurrence: "+occurrence+" version: "+version;
		}
		
	}
}
