/*
 * Keeps a process-wide set of allowed extended parameter names and checks request strings against
 * it. Application profiles feed semicolon-separated name lists into the singleton as they are
 * built. parse_lookup_EPZString then splits an ampersand-separated name=value string into a map.
 * It throws a JMSException with a linked IFSAException when the text contains a '?', a pair lacks
 * '=', a name is not allowed, or a name repeats.
 */
package ifsa.bai;

import com.brarerix.ifsa.IFSAException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;

public class IFSAExtendedParameterZone {
	/**
	 * Only grows; no method here removes a name.
	 */
	private Set AllowedExtendedParams = new HashSet();
	private static final IFSAExtendedParameterZone instance = new IFSAExtendedParameterZone();
	
    private IFSAExtendedParameterZone() {
    	
    }
	
	public static IFSAExtendedParameterZone getInstance() {
		return instance;
	}
	
    void parse_BAICNF_EPZString(String BAI_CNF_Epz) {
    	/** Prefix a separator so the first parameter is picked up as well
    	 */
    	if (BAI_CNF_Epz!=null) {
    		String str = new StringBuffer(";").append(BAI_CNF_Epz).toString();
    		// Splitting works from the end: "A;B" becomes ";A;B", which adds "B", then "A", then
    		// stops once the remaining string is empty.
    		int str_index = str.lastIndexOf(';');
    		while (str_index!=-1) {
    			AllowedExtendedParams.add(str.substring(str_index+1, str.length()));
    			str = str.substring(0, str_index);
    			str_index = str.lastIndexOf(';');
    		}
    	}
    }
    
    public Map parse_lookup_EPZString(String Epz) throws JMSException {
    	Map returnValues = new HashMap();
    	if (Epz!=null) {
    		/* A '?' is not allowed in the attributes
    		 */
    		if (Epz.lastIndexOf('?') != -1) {
    			JMSException e = new JMSException("IFSA usage error Quality of Service Attributes-003. See linked error");
    			e.setLinkedException(new IFSAException("Quality of Service Attributes are not correctly formatted"));
    			throw e;
    		} 
    		// The leading '&' lets the first pair be found too. Pairs are read from last to first,
    		// so "x=1&y=2" yields "y" before "x".
    		String str = new StringBuffer("&").append(Epz).toString();
    		int str_index = str.lastIndexOf('&');
    		while (str_index!=-1) {
    			String param_and_value = str.substring(str_index+1,str.length());
    			//must be at least one =
    			int param_index = param_and_value.lastIndexOf('=');
    			if (param_index == -1) {
    				JMSException e = new JMSException("IFSA usage error Quality of Service Attributes-001. See linked error");
        			e.setLinkedException(new IFSAException("Format given is incorrect. Missing '=' "));
        			throw e;
    			}
    			String paramName = param_and_value.substring(0, param_index);
    			String paramValue = param_and_value.substring(param_index+1, param_and_value.length());
    			/* If param not in acceptable set throw an exception.
    			 * 
    			 */ 
    			if (!AllowedExtendedParams.contains(paramName)) {
    				JMSException e = new JMSException("IFSA usage error Quality of Service Attributes-002. See linked error");
        			e.setLinkedException(new IFSAException(new StringBuffer().append("Parameter ").append(paramName).append(" is not acceptable").toString()));
        			throw e;
    			}
    			/* If param is already defined throw an exception
    			 * 
    			 */
    			if (returnValues.containsKey(paramName)) {
    				JMSException e = new JMSException("IFSA usage error Quality of Service Attributes-004. See linked error");
        			e.setLinkedException(new IFSAException(new StringBuffer().append("Parameter ").append(paramName).append(" is already defined").toString()));
        			throw e;
    			}
    			// If ok store it
    			returnValues.put(paramName, paramValue);
    			str = str.substring(0, str_index);
    			str_index = str.lastIndexOf('&');
    		}
    	}
    	// A null input gives an empty map.
    	return returnValues;
    }
}
