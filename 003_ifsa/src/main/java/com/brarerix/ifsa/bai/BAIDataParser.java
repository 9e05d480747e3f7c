/*
 * Parses a sequence of XML strings with one SAX reader and collects element text into HashMaps
 * that callers read through the getters. baicnfReader registers a single NormalHandler for a fixed
 * set of element names, picks a context from each input's position and parses the strings in
 * order. startElement and endElement share the fields currentHandler, currentValue, currentMap and
 * context. The trimmed text of a registered element is written into currentMap under its local
 * name. Structural elements such as application, class, default_value, service_usage and
 * service_implementation create fresh maps, redirect currentMap, and on their end tag file the
 * finished map into a collection.
 */
package com.brarerix.ifsa.bai;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler that parses BAI data given in the form of XML strings. It
 * registers the data in maps which it makes accessible with several getter
 * methods. The arrangement is the following:
 * 
 * applicationMap 			Stores all application settings. 
 * applicationDefaultValuesList	Stores all application default values. 
 * applicationServiceUsagesMap 	A hash map of all services used by the given application, 
 * 					with services as keys.
 * applicationServiceImplementationsMap A hash map of all services provided by the given application, 
 * 					with services as keys. 
 * commonDataMap 		Stores the common settings.
 * commonDataClassesMap		Class priorities with class ids as keys. 
 * applicationSecurityMap 	Application security settings.
 * applicationServiceUsagesSecurityMap 	Security settings of the used services, with services as keys.
 * applicationServiceImplementationsSecurityMap 	Security settings of the provided services, 
 * 					with services as keys.
 */
public class BAIDataParser extends DefaultHandler {
	
	private static final Logger LOG = Logger.getLogger(BAIDataParser.class);
	
	/**
	 * Callback contract for element content: StartValue when a registered element opens, then
	 * HandleValue with its trimmed non-empty text, then EndValue; all three are called from the
	 * SAX methods below.
	 */
	interface IFSAHandler {
		public void StartValue(String Tag);

		public void HandleValue(String Value);

		public void EndValue(String Tag);
	};

	/**
	 * Stores each element's text into whatever map the outer parser's currentMap points at when
	 * the element ends, keyed by the local name seen at start; EndValue does nothing. For example,
	 * <timeout>30</timeout> inside an application element puts "timeout" → "30" into
	 * applicationMap.
	 */
	public class NormalHandler implements IFSAHandler {
		String currentTag;

		public void StartValue(String tag) {
			// The tag is kept until the next registered element starts, so HandleValue files the
			// text under the most recently opened registered name.
			this.currentTag = tag;
		}

		public void EndValue(String tag) {
		};

		public void HandleValue(String value) {
			// Because it writes to the outer field rather than to a map of its own, one handler
			// instance serves every context. A repeated tag in the same map overwrites the earlier
			// value.
			currentMap.put(currentTag, value);
		}
	};

	/**
	 * Replaced by a new map at each application start element in application context, so after
	 * several application inputs it holds only the last one's settings.
	 */
	private Map applicationMap;
	private Map applicationSecurityMap;
	/**
	 * Scratch maps for the service element currently open. A new one is made for each element, so
	 * maps already filed into the collection maps are not changed by the next entry.
	 */
	private Map serviceImplementationMap;
	private Map serviceUsageMap;
	private Map applicationDefaultValueMap;
	/**
	 * Created on the first default_values start element and never reset, so default values from
	 * several application inputs accumulate in one list; it stays null if no such element was
	 * parsed.
	 */
	private List applicationDefaultValuesList;
	
	/**
	 * Set by baicnfReader before each parse to application, common or security. The element
	 * callbacks act on structural tags only in the matching context.
	 */
	private String context = "";
	
	private Map commonDataMap = new HashMap();
	/**
	 * Scratch map for the class element currently open; its class_id and priority entries become
	 * one key/value pair of commonDataClassesMap.
	 */
	private HashMap commonDataClassMap = new HashMap();
	private HashMap commonDataClassesMap = new HashMap();
	private Map serviceImplementationSecurityMap = new HashMap();
	private Map serviceUsageSecurityMap = new HashMap();
	/**
	 * These collection maps are created once per parser and are not cleared between inputs, so
	 * entries from several inputs accumulate, and a repeated service key replaces the earlier
	 * entry.
	 */
	private Map applicationServiceImplementationsMap = new HashMap();
	private Map applicationServiceUsagesMap = new HashMap();
	private Map applicationServiceImplementationsSecurityMap = new HashMap();
	private Map applicationServiceUsagesSecurityMap = new HashMap();
	
	/**
	 * Text of the current element, reset to an empty string when a registered element starts and
	 * after every end tag.
	 */
	String currentValue;
	/**
	 * Maps a local element name to its handler; baicnfReader fills it, and startElement looks up
	 * each opened element here.
	 */
	private Map funcPointers = new HashMap();
	/**
	 * Handler of the most recently opened element, or null if that name is not registered. It is
	 * not cleared at end tags, which is why endElement also requires non-empty text.
	 */
	private Object currentHandler;
	/**
	 * Target of NormalHandler writes, redirected by the structural elements in startElement and
	 * endElement.
	 */
	Map currentMap;
	String currentTag;
	
	/**
	 * Adds a tag to allow processing of element contents between this tag
	 * 
	 * @param Tag the element name
	 * @param f the handler for the element contents
	 */
	 public void AddHandlerFunction(String Tag, Object f) {
		 // A later call with the same tag replaces the earlier handler. f must implement
		 // IFSAHandler, or the cast in startElement throws ClassCastException.
		 this.funcPointers.put(Tag, f);
	}

	/**
	 * Parses dataInput in order, with the position choosing the context: index 0 is application, 1
	 * is common, 2 is security, and any later index is application again. An exception from parse
	 * ends the loop and leaves the maps as filled so far.
	 */
	void baicnfReader(String[] dataInput) throws Exception {
        
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> baicnfReader()");
		}
		
		// Sets the JVM-wide SAX driver property so that createXMLReader below returns a Xerces
		// parser; other users of XMLReaderFactory in the same process see the same setting.
		System.setProperty("org.xml.sax.driver",
				"org.apache.xerces.parsers.SAXParser");

		XMLReader xr = XMLReaderFactory.createXMLReader();
		// do not resolve external entities
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// One handler instance is shared by all registered tags, since currentMap, not the
		// handler, decides where a value goes.
		NormalHandler applicationData = new NormalHandler();
		
		this.AddHandlerFunction("application", applicationData);
		this.AddHandlerFunction("activation", applicationData);
		this.AddHandlerFunction("cfg_version", applicationData);
		this.AddHandlerFunction("app_type", applicationData);
		this.AddHandlerFunction("ccsid", applicationData);
		this.AddHandlerFunction("functionality", applicationData);
		this.AddHandlerFunction("provided_services", applicationData);
		this.AddHandlerFunction("accessed_services", applicationData);
		this.AddHandlerFunction("backout_threshold", applicationData);
		this.AddHandlerFunction("input_qname", applicationData);
		this.AddHandlerFunction("input_qffname", applicationData);
		this.AddHandlerFunction("input_qrrname", applicationData);
		this.AddHandlerFunction("timeout", applicationData);
		this.AddHandlerFunction("rply_qtype", applicationData);
		this.AddHandlerFunction("rply_modelq", applicationData);
		this.AddHandlerFunction("rply_qname", applicationData);
		this.AddHandlerFunction("bif_logging", applicationData);
		this.AddHandlerFunction("slm_logging", applicationData);
		this.AddHandlerFunction("group", applicationData);
		this.AddHandlerFunction("service", applicationData);
		this.AddHandlerFunction("default_occurrence", applicationData);
		this.AddHandlerFunction("default_version", applicationData);
		this.AddHandlerFunction("context", applicationData);
		this.AddHandlerFunction("service", applicationData);
		this.AddHandlerFunction("srv_type", applicationData);
		this.AddHandlerFunction("srv_usage", applicationData);
		this.AddHandlerFunction("format", applicationData);
		this.AddHandlerFunction("rply_format", applicationData);
		this.AddHandlerFunction("compression", applicationData);
		this.AddHandlerFunction("dst_service", applicationData);
		this.AddHandlerFunction("dst_qname", applicationData);
		this.AddHandlerFunction("dst_qmgrname", applicationData);
		this.AddHandlerFunction("min_timeout", applicationData);
		this.AddHandlerFunction("max_timeout", applicationData);
		this.AddHandlerFunction("msg_maxlgt", applicationData);
		this.AddHandlerFunction("bif_logging_type_initiation", applicationData);
		this.AddHandlerFunction("default_class", applicationData);
		this.AddHandlerFunction("allowed_classes", applicationData);
		this.AddHandlerFunction("reject_service", applicationData);
		this.AddHandlerFunction("bulk_max_atoms", applicationData);
		this.AddHandlerFunction("bulk_timeout", applicationData);
		this.AddHandlerFunction("business_component", applicationData);
		this.AddHandlerFunction("udz_maxlgt", applicationData);
		this.AddHandlerFunction("udz_maxnumber", applicationData);
		this.AddHandlerFunction("expto_factor", applicationData);
		this.AddHandlerFunction("max_FF_length", applicationData);
		this.AddHandlerFunction("max_RR_length", applicationData);
		
		// Tags for the common and security inputs. activation and service are each registered
		// twice, and the second registration replaces the first with the same handler.
		this.AddHandlerFunction("nodeid", applicationData);
		this.AddHandlerFunction("areaid", applicationData);
		this.AddHandlerFunction("logging", applicationData);
		this.AddHandlerFunction("ext_param", applicationData);
		this.AddHandlerFunction("reject_handler_name", applicationData);
		this.AddHandlerFunction("heartbeat", applicationData);
		this.AddHandlerFunction("ff_frequency", applicationData);
		this.AddHandlerFunction("rr_frequency", applicationData);
		this.AddHandlerFunction("ff_timeout", applicationData);
		this.AddHandlerFunction("rr_timeout", applicationData);
		this.AddHandlerFunction("class_id", applicationData);
		this.AddHandlerFunction("priority", applicationData);
		this.AddHandlerFunction("activation", applicationData);
		this.AddHandlerFunction("security", applicationData);
		this.AddHandlerFunction("authorised", applicationData);
		this.AddHandlerFunction("need_authorisation", applicationData);
		

		// As an error handler, the DefaultHandler base ignores warnings and recoverable errors and
		// rethrows fatal ones, so only a fatal error aborts a parse.
		xr.setContentHandler(this); // set XMLProcessor
		xr.setErrorHandler(this);

		for (int i = 0; i < dataInput.length; i++) {
			if (LOG.isInfoEnabled()) {
				LOG.info("Input data from: " + dataInput[i]);
			}
			
			// The common input gets a fresh commonDataMap, and currentMap is pointed at it right
			// away, because no start tag in common context redirects currentMap to commonDataMap.
			// Application and security inputs set currentMap when their application element
			// starts.
			switch(i) {
				case 0:
					context = "application";
					break;
				case 1:
					context = "common";
					commonDataMap = new HashMap();
					currentMap = commonDataMap;
					break;
				case 2:
					context = "security";
					break;
				default:
					// further inputs are parsed as application data
					context = "application";
					break;
			}
			// The same XMLReader and handler state are reused for each string, so currentMap and
			// the scratch maps carry over from the previous input until a structural element
			// replaces them.
			xr.parse(new InputSource(new StringReader(dataInput[i])));
		}
		
		if (LOG.isInfoEnabled()) {
			LOG.info("applicationMap: " + applicationMap);
			LOG.info("applicationDefaultValuesList: " + applicationDefaultValuesList);
			LOG.info("applicationServiceUsagesMap: " + applicationServiceUsagesMap);
			LOG.info("applicationServiceImplementationsMap: " + applicationServiceImplementationsMap);
			LOG.info("commonDataMap: " + commonDataMap);
			LOG.info("commonDataClassesMap: " + commonDataClassesMap);
			LOG.info("applicationSecurityMap: " + applicationSecurityMap);
			LOG.info("applicationServiceUsagesSecurityMap: " + applicationServiceUsagesSecurityMap);
			LOG.info("applicationServiceImplementationsSecurityMap: " + applicationServiceImplementationsSecurityMap);
			LOG.info("<<< baicnfReader");
		}
	}

	// ************
	// SAX Callbacks
	// ************

	public void characters(char[] ch, int start, int length) {
		// SAX may split one text node across several calls, so chunks are appended rather than
		// assigned.
		currentValue += new String(ch, start, length);
	}

	public void endDocument() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> endDocument()");
		}		
	}

	public void endElement(String uri, String name, String qName) {
		currentValue = currentValue.trim();
		// The value is filed only while a handler is set and the trimmed text is non-empty.
		// Because currentHandler outlives its element, the end tag of a parent such as
		// service_usage would otherwise overwrite the last child's value with an empty string. An
		// element with empty content creates no key.
		if (this.currentHandler != null && currentValue.length() > 0) {
			((IFSAHandler) this.currentHandler).HandleValue(currentValue);
			((IFSAHandler) this.currentHandler).EndValue(name);
		}
		
		if ("".equals(uri)) {
			// Child text has already been filed by this point, so the class map holds class_id and
			// priority. For <class><class_id>3</class_id><priority>7</priority></class>, this adds
			// "3" → "7". A missing class_id gives a null key.
			if (qName == "class" && context == "common") {
				Object classKey = commonDataClassMap.get("class_id");
				Object classValue = commonDataClassMap.get("priority");
				commonDataClassesMap.put(classKey, classValue);
			}
			
			// Closing classes points currentMap back to commonDataMap, which had stayed on the
			// last class map because class end tags do not restore it.
			if (qName == "classes") {
				if (context == "common") {
					currentMap = commonDataMap;
				}
			}
			else if (qName == "default_value") {
				if (context == "application") {
					applicationDefaultValuesList.add(applicationDefaultValueMap);
					currentMap = applicationMap;
				}
			}
			else if (qName == "service_usage") {
				if (context == "application") {
					Object serviceKey = serviceUsageMap.get("service");
					applicationServiceUsagesMap.put(serviceKey, serviceUsageMap);
				}	
				if (context == "security") {
					Object serviceKey = serviceUsageSecurityMap.get("service");
					applicationServiceUsagesSecurityMap.put(serviceKey, serviceUsageSecurityMap);
				}
			}
			else if (qName == "service_usages") {
				if (context == "application") {
					// Restores the application map after the block. In security context the
					// application security map is restored.
					currentMap = applicationMap;
				}
				if (context == "security") {
					currentMap = applicationSecurityMap;
				}
			}
			else if (qName == "service_implementation") {
				if (context == "application") {
					Object serviceKey = serviceImplementationMap.get("service");
					applicationServiceImplementationsMap.put(serviceKey, serviceImplementationMap);
				}
				if (context == "security") {
					Object serviceKey = serviceImplementationSecurityMap.get("service");
					applicationServiceImplementationsSecurityMap.put(serviceKey, serviceImplementationSecurityMap);
				}
			} 
			else if (qName == "service_implementations") {
				if (context == "application") {
					currentMap = applicationMap;
				}
				if (context == "security") {
					currentMap = applicationSecurityMap;
				}
			}
		}
		// Cleared after every end tag so that the next end tag sees only text that came after this
		// one.
		currentValue = "";
	}

	/**
	 * Getters return the internal objects themselves, so a caller's changes show up in the
	 * parser's state. The application and security maps and the default values list stay null
	 * until the matching elements have been parsed.
	 */
	public Map getApplicationMap() {
		return applicationMap;
	}
	
	public List getApplicationDefaultValuesList() {
		return applicationDefaultValuesList;
	}
	
	public Map getApplicationSecurityMap() {
		return applicationSecurityMap;
	}
	
	public Map getApplicationServiceImplementationsMap() {
		return applicationServiceImplementationsMap;
	}
	
	public Map getApplicationServiceImplementationsSecurityMap() {
		return applicationServiceImplementationsSecurityMap;
	}
	
	public Map getApplicationServiceUsagesMap() {
		return applicationServiceUsagesMap;
	}
	
	public Map getApplicationServiceUsagesSecurityMap() {
		return applicationServiceUsagesSecurityMap;
	}
	
	public Map getCommonDataClassesMap() {
		return commonDataClassesMap;
	}
	
	public Map getCommonDataMap() {
		return commonDataMap;
	}
	
	public void startDocument() {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> startDocument()");
		}
	}

	public void startElement(String uri, String name, String qName,
			Attributes atts) {
		// Every start element replaces currentHandler, with null for names that are not
		// registered.
		this.currentHandler = funcPointers.get(name);
		if (currentHandler != null) {
			// Resetting here drops any text gathered since the last end tag, so the value holds
			// only this element's own text.
			currentValue = "";
			((IFSAHandler) currentHandler).StartValue(name);
		}
		
		if ("".equals(uri)) {
			// Opening application starts a new top-level map for the current context, replacing
			// the one from any earlier input of the same context.
			if (qName == "application") {
				if (context == "application") {
					applicationMap = new HashMap();
					currentMap = applicationMap;
				}
				if (context == "security") {
					applicationSecurityMap = new HashMap();
					currentMap = applicationSecurityMap;
				}
			}
			else if (qName == "classes") {
				if (context == "common") {
					if (commonDataClassesMap == null) {
						commonDataClassesMap = new HashMap();
					}
				}
			}
			else if (qName == "class") {
				if (context == "common") {
					commonDataClassMap = new HashMap();
					currentMap = commonDataClassMap;
				}
			}
			else if (qName == "default_values") {
				if (context == "application") {
					if (applicationDefaultValuesList == null) {
						applicationDefaultValuesList = new ArrayList();
					}
				}
			}
			else if (qName == "default_value") {
				if (context == "application") {
					// Each default_value entry gets its own map, which the handler fills until the
					// end tag files it into the list.
					applicationDefaultValueMap = new HashMap();
					currentMap = applicationDefaultValueMap;
				}
			}
			else if (qName == "service_usage") {
				if (context == "application") {
					serviceUsageMap = new HashMap();
					currentMap = serviceUsageMap;
				}
				if (context == "security") {
					serviceUsageSecurityMap = new HashMap();
					currentMap = serviceUsageSecurityMap;
				}
			}
			else if (qName == "service_implementation") {
				if (context == "application") {
					serviceImplementationMap = new HashMap();
					currentMap = serviceImplementationMap;
				}
				if (context == "security") {
					serviceImplementationSecurityMap = new HashMap();
					currentMap = serviceImplementationSecurityMap;
				}
			}
		}
	}

}
