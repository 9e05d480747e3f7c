package com.brarerix.ifsa.api;

import com.brarerix.ifsa.utils.collection.CaseInsensitiveMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Identifier of a service.<br/>
 * A ServiceURI (Identifier) has the syntax:<br/>
 * <i>SCHEME</i>://SERVICE/<i>group</i>/<i>occurrence</i>/<i>service</i>/<i>version</i><br/>
 * optionally followed by '?' and extended parameters as name=value pairs
 * separated by '&amp;'.<br/>
 * with:
 * <ul>
 * <li>scheme being IFSA, IFSASYS or IFSACUG (case insensitive)</li>
 * <li>the version may also be separated by ':' (internal format)</li>
 * <li>the composed identifier is forced to uppercase</li>
 * </ul>
 * 
 * @see org.apache.log4j.Category
 */
public class ServiceURI
                       implements Serializable {

  /**
   * class logger
   */
  private static final Logger LOG = Logger.getLogger(ServiceURI.class);

  /**
   * The URI identifier as a string.
   */
  private String uri;

  /**
   * flags indicating validity
   */
  private boolean valid = false;

  private String scheme;
  private String prefix;
  private String group;
  private String occurrence;
  private String service;
  private String version;
  private String epzPart;

  /**
   * list of errors
   */
  private List errors = new ArrayList();

  /**
   * version separator
   */
  private String versionSeparator;

  /**
   * map of extended parameters
   */
  private Map extendedParams = new CaseInsensitiveMap();

  private final static char EPZ_VALUE_SEPARATOR = '=';
  private final static char EPZ_SEPARATOR = '&';
  private final static char EPZ_START_INDICATOR = '?';

  public final static String SEPARATOR = "/";
  private final static String INTERNAL_VERSION_SEPARATOR = ":";
  private final static String SCHEME_SEPARATOR = "://";
  /**
   * The number of fields after the scheme.<br/>
   * <em>5</em><br/>
   * Field Order: SERVICE, group, occurrence, service, version.
   */
  private final static int FIELD_COUNT = 5;
  /**
   * The number of separators between the fields. <em>4</em>
   */
  private final static int SEPARATOR_COUNT = 4;

  private final static String SERVICE_PREFIX = "SERVICE";
  private final static String DEFAULT_OCCURRENCE = "DEFLT";
  private final static String DEFAULT_VERSION = "00";

  private final static String SCHEME_IFSA = "IFSA";
  private final static String SCHEME_IFSACUG = "IFSACUG";
  private final static String SCHEME_IFSASYS = "IFSASYS";

  private final static String ERROR_INVALID_SCHEME = "invalid scheme: ";
  private final static String ERROR_INVALID_SERVICE_PREFIX = "invalid service prefix: ";
  private final static String ERROR_INVALID_SEPARATOR = "invalid separator: ";
  private final static String ERROR_INVALID_TOKEN_COUNT = "wrong number of fields and/or separators: "; 

  /**
   * Constructor.
   * 
   * @param uri
   *            a string as defined in the class javadoc
   */
  public ServiceURI(String uri) {

    if (LOG.isInfoEnabled()) { LOG.info(new StringBuffer(">>> ServiceURI(").append(uri).append(")").toString()); }

    this.uri = uri;
    // A null uri throws NullPointerException in parse. Malformed input never throws; parse clears
    // valid and records messages in errors instead.
    parse(uri);

    if (LOG.isInfoEnabled()) { LOG.info("<<< ServiceURI"); }

  }

  /**
   * Constructor with extended params map
   */
  public ServiceURI(String uri, Map extendedParameters) {
    
    if (LOG.isInfoEnabled()) 
      LOG.info(new StringBuffer(">>> ServiceURI(").append(uri).append(", ").append(extendedParameters).append(")").toString()); 
    
    this.uri = uri;
    parse(uri);
    // Added after parsing, so an entry here replaces a parsed parameter of the same name. epzPart
    // is not changed, so toString still shows only the parameters taken from the string.
    extendedParams.putAll(extendedParameters);
    
    if (LOG.isInfoEnabled()) 
      LOG.info("<<< ServiceURI"); 
    
  }    

  /**
   * Constructor accepting ServiceURI
   */
  public ServiceURI(ServiceURI serviceUri) {
    
    // Re-parses only the original string. Parameters added through the map constructor and values
    // set by replaceDefaultOccurence or replaceDefaultVersion are not carried over.
    this(serviceUri.uri);
    
  }  
  
  
  /**
   * Standard interface.<br/>
   * For a valid URI the identifier with version, followed by '?' and the
   * extended parameters if present; otherwise the original string.
   * 
   * @return the toString value of this object.
   */
  public String toString() {

    String result = null;

    if (valid) {
      result = getId();
      if (epzPart != null) { result = new StringBuffer(result).append(EPZ_START_INDICATOR).append(epzPart).toString(); }
    }
    else {
      result = uri;
    }

    return result;
  }

  /**
   * get the extended parameter for the given String. returns null if no such
   * string is found
   */
  public String getExtendedParameter(String name) {
    return (String) extendedParams.get(name);
  }

  /**
   * returns all the extended parameters as an unmodifiable Map.
   */
  public Map getAllExtendedParameters() {
    return Collections.unmodifiableMap(extendedParams);
  }

  private void parse(String uri) {

    // valid starts true and every check below can only clear it.
    valid = true;

    String withoutEPZ;
    int startIndexEPZ = uri.indexOf(EPZ_START_INDICATOR);
    
    // extended parameter string found, but not empty and not at the end
    if (startIndexEPZ > -1 && startIndexEPZ != uri.length() - 1) {
      epzPart = uri.substring(startIndexEPZ + 1);
      extendedParams.putAll(parseExtendedParams(epzPart));
      withoutEPZ = formatId(uri.substring(0, startIndexEPZ));
    }
    else {
      // Without a parameter part the string is not uppercased, so the field getters return the
      // input's case. getId and getIDWithoutVersion uppercase on output.
      withoutEPZ = uri;
    }

    int schemeEnd = withoutEPZ.indexOf(SCHEME_SEPARATOR);
    if (schemeEnd < 0) {
      // There is no scheme text to report, so only the message prefix is recorded.
      errors.add(ERROR_INVALID_SCHEME);
      valid = false;
    }
    else {
      scheme = withoutEPZ.substring(0, schemeEnd);
      // The check comes first in each '&&', so it always runs and records its error even after an
      // earlier failure.
      valid = isSchemeValid(scheme) && valid;
      withoutEPZ = withoutEPZ.substring(schemeEnd + SCHEME_SEPARATOR.length(), withoutEPZ.length());
  
      // '/' and ':' are both delimiters and are returned as tokens. Consecutive delimiters yield
      // no empty token, so an empty field changes the count.
      StringTokenizer tokenizer = new StringTokenizer(withoutEPZ, SEPARATOR
          + INTERNAL_VERSION_SEPARATOR, true);
  
      // Exactly 5 fields and 4 separators: "SERVICE/G/O/S/01" gives 9 tokens. A ':' inside a
      // field, or an extra or empty field, makes the count differ, and then no field is assigned
      // or checked.
      if (tokenizer.countTokens() != (FIELD_COUNT + SEPARATOR_COUNT)) {
        errors.add(new StringBuffer(ERROR_INVALID_TOKEN_COUNT).append(tokenizer.countTokens()).toString());
        valid = false;
      }
      else {
        prefix = tokenizer.nextToken();
        valid = isPrefixValid(prefix) && valid;
        // Only '/' is accepted between the first four fields; ':' is accepted only before the
        // version.
        valid = isSeparator(tokenizer.nextToken()) && valid;
        group = tokenizer.nextToken(); 
        valid = isSeparator(tokenizer.nextToken()) && valid;
        occurrence = tokenizer.nextToken();
        valid = isSeparator(tokenizer.nextToken()) && valid;
        service = tokenizer.nextToken();
        versionSeparator = tokenizer.nextToken();
        valid = isVersionSeparator(versionSeparator) && valid;
        // The service and version fields are not checked for content.
        version = tokenizer.nextToken();
      }
    }

    if (!valid) { LOG.warn(new StringBuffer("Invalid ServiceURI: ").append(uri).toString()); }
  }
  
  private boolean isSchemeValid(String scheme) {
    if (!SCHEME_IFSA.equalsIgnoreCase(scheme) 
        && !SCHEME_IFSASYS.equalsIgnoreCase(scheme)
        && !SCHEME_IFSACUG.equalsIgnoreCase(scheme)) {
      errors.add(new StringBuffer(ERROR_INVALID_SCHEME).append(scheme).toString());
      return false;
    }
    return true;  
  }
  
  // both '/' and ':' are accepted as version separator
  private boolean isVersionSeparator(String separator) {
    if (!SEPARATOR.equals(separator) && !INTERNAL_VERSION_SEPARATOR.equals(separator)) {
      errors.add(new StringBuffer(ERROR_INVALID_SEPARATOR).append(separator).toString());
      return false;
    }
    return true;  
  }
  
  private boolean isPrefixValid(String prefix) {
    if (!SERVICE_PREFIX.equalsIgnoreCase(prefix)) { 
      errors.add(new StringBuffer(ERROR_INVALID_SERVICE_PREFIX).append(prefix).toString());
      return false;
    }
    return true;  
  }

  private boolean isSeparator(String separator) {
    if (!SEPARATOR.equals(separator)) { 
      errors.add(new StringBuffer(ERROR_INVALID_SEPARATOR).append(separator).toString());
      return false;
    }
    return true;  
  }
  
  
  /**
   * Splits on '&', then on the first '=', so values may contain '='. E.g. "a=1&b=x=y&c" gives
   * {a=1, b=x=y}: "c" is dropped and empty entries from "&&" are skipped. "a=" gives an empty
   * value, and a repeated name keeps its last value.
   */
  private Map parseExtendedParams(String params) {
    if (LOG.isInfoEnabled()) { LOG.info(">>> parseExtendedParams()"); }

    Map map = new HashMap();
    StringTokenizer tokenizer = new StringTokenizer(params, String.valueOf(EPZ_SEPARATOR));

    while (tokenizer.hasMoreTokens()) {

      String epz = tokenizer.nextToken();

      int epzSeparatorIndex = epz.indexOf(EPZ_VALUE_SEPARATOR);
      // entries without '=' are skipped
      if (epzSeparatorIndex > -1) {
        String name = epz.substring(0, epzSeparatorIndex);
        String value = epz.substring(epzSeparatorIndex + 1, epz.length());

        if (LOG.isInfoEnabled()) { LOG.info(new StringBuffer("EPZ: ").append(name).append("=").append(value).toString()); }

        map.put(name, value);
      }
    }

    if (LOG.isInfoEnabled()) { LOG.info(new StringBuffer("<<< parseExtendedParams returning ").append(map).toString()); }
    return map;
  }

  /**
   * Compose and return the Identifier with the version as a string.
   * 
   * @return the identifier with version as a string.
   */
  public String getId() {

    if (LOG.isInfoEnabled()) { LOG.info(">>> getId()"); }

    // The version always follows '/', whatever separator was parsed. Null fields of an invalid URI
    // appear as "null".
    String id = formatId(new StringBuffer(getIDWithoutVersion()).append(SEPARATOR).append(version).toString());

    if (LOG.isInfoEnabled()) { LOG.info(new StringBuffer("<<< getId returning ").append(id).toString()); }
    return id;
  }

  /**
   * get the version number of this service URI. Which is of the supported
   * "version" of the service.
   */
  public String getVersion() {
    return version;
  }

  /**
   * get the version separator which is used
   */
  public String getVersionSeparator() {
    return versionSeparator;
  }

  /**
   * return the ID with out version number (of the "version" of the service).
   * 
   * @return the identifier without version number as a string.
   */
  public String getIDWithoutVersion() {
    // Uses the fixed SERVICE prefix, not the parsed one, which was only compared ignoring case.
    return formatId(new StringBuffer(String.valueOf(scheme)).append(SCHEME_SEPARATOR).append(SERVICE_PREFIX)
                               .append(SEPARATOR).append(group).append(SEPARATOR)
                               .append(occurrence).append(SEPARATOR).append(service).toString());
  }

  private String formatId(String name) {
    // A null name is returned unchanged. Uppercasing uses the default locale.
    if (name != null) { return name.toUpperCase(); }

    return name;
  }

  /**
   * @return true if the ServiceURI has a DEFAULT occurrence name
   */
  public boolean hasDefaultOccurrence() {
    // Compared ignoring case. False when occurrence is null because parsing stopped early.
    return DEFAULT_OCCURRENCE.equalsIgnoreCase(occurrence);
  }

  /**
   * @return true if the ServiceURI has a DEFAULT version name
   */
  public boolean hasDefaultVersion() {
    return DEFAULT_VERSION.equalsIgnoreCase(version);
  }

  /**
   * @return true if the ServiceURI has a DEFAULT occurrence or version name
   */
  public boolean hasDefaultValues() {
    return (hasDefaultOccurrence() || hasDefaultVersion());
  }

  /**
   * @return Returns the group.
   */
  public String getGroup() {
    return group;
  }

  /**
   * @return Returns the occurrence.
   */
  public String getOccurrence() {
    return occurrence;
  }

  /**
   * @return Returns the prefix.
   */
  public String getPrefix() {
    return prefix;
  }

  /**
   * @return Returns the scheme.
   */
  public String getScheme() {
    return scheme;
  }

  /**
   * replace the default occurrence value by the value given as parameter
   */
  public void replaceDefaultOccurence(String newOccurrence) {
    // Only a default occurrence (DEFLT in any case) is replaced. The new value is stored as given
    // and is uppercased only on output. isValid is not re-evaluated.
    if (hasDefaultOccurrence()) { 
      occurrence = newOccurrence; 
     }
  }

  /**
   * replace the default version value by the value given as parameter
   */
  public void replaceDefaultVersion(String newVersion) {
    // Only a default version (00) is replaced. The new value is stored as given.
    if (hasDefaultVersion()) { 
      version = newVersion; 
    }
  }

  /**
   * @return Returns the service.
   */
  public String getService() {
    return service;
  }

  /**
   * @return Returns the valid.
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * Convert this URI to internal format. Version separator will be changed to ':' instead of '/'
   */
  public String toInternalFormat() {
    return new StringBuffer(this.getIDWithoutVersion())
      .append(INTERNAL_VERSION_SEPARATOR)
      .append(this.getVersion())
      .toString();
  }

  /**
   * Is this URI in internal format?
   */
  public boolean isInternalFormat() {
    // False when no separator was parsed (versionSeparator is null).
    return INTERNAL_VERSION_SEPARATOR.equals(versionSeparator);
  }

  /**
   * @return Returns the errors.
   */
  public String getErrors() {
    // Each message is followed by a space. The result is empty when there are no errors.
    StringBuffer result = new StringBuffer();
    
    for (Iterator it = errors.iterator(); it.hasNext(); ) {
      result.append(new StringBuffer().append(it.next()).append(" ").toString());
    }
    return result.toString();
  }


}
