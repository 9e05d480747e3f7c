/*
 * Template for XML log entries. toXML opens an entry element whose kind attribute comes from
 * getKind, writes the node, instance, application id and timestamp, then appends the subclass's
 * attributesToXML. The createXMLElement overloads turn strings, booleans, numbers and dates into
 * tag-wrapped elements, and they are what the subclasses build their attributes with. All dates go
 * through one shared GMT formatter.
 */
package com.brarerix.ifsa.logpi.api.entry;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class LogEntryBase implements LogEntry, Serializable
{
    private final static String TRUE = "Y";
    private final static String FALSE = "N";
    /**
     * One formatter shared by every entry. Because it is static, it is not part of the serialized
     * state.
     */
    private static final GMTDateFormatter dateFormatter = new GMTDateFormatter();

    protected abstract String getKind();

    protected abstract String attributesToXML();

    /**
     * Builds <tag>value</tag> from plain concatenation. For example, (service, "Pay") gives
     * <service>Pay</service>, and a null value prints as null.
     */
    protected String createXMLElement(String tagName, String value)
    {
        StringBuilder element = new StringBuilder();

        element.append("<"+tagName+">"+value+"</"+tagName+">");

        return element.toString();
    	
    }

    /**
     * true becomes Y and false becomes N.
     */
    protected String createXMLElement(String tagName, boolean value)
    {
        return createXMLElement(tagName, format(value));
    }

    /**
     * int arguments such as priority widen to long and land here, so 7 becomes <class>7</class>.
     */
    protected String createXMLElement(String tagName, long value)
    {
        return createXMLElement(tagName, String.valueOf(value));
    }

    protected String createXMLElement(String tagName, Date date)
    {
        return createXMLElement(tagName, format(date));
    }

    private String format(boolean value)
    {
        return (value ? TRUE : FALSE);
    }

	private String format(Date value)
	{
		return dateFormatter.format(value);
	}

    /**
     * Parameters arrive as applicationId, appInstance, nodeID, but the elements are written in the
     * order nodeid, appinst, appname, then time.
     */
    public String toXML(String applicationId, String appInstance, String nodeID, Date timeStamp)
    {
        StringBuilder result = new StringBuilder();

        result.append("<"+TagNames.ENTRY+" kind=\"" + getKind() + "\">");
        result.append(createXMLElement(TagNames.NODEID, nodeID));
        result.append(createXMLElement(TagNames.APPINSTANCE, appInstance));
        result.append(createXMLElement(TagNames.APPID, applicationId));
        
        // Formatted in GMT with the pattern yyyy/MM/dd HH:mm:ss.SSS by the shared formatter.
        result.append(createXMLElement(TagNames.TIME, timeStamp));        
        result.append(attributesToXML());

        result.append("</"+TagNames.ENTRY+">");

        return result.toString();
    }

    /**
     * Element names used by this class and its subclasses.
     */
    public interface TagNames
    {
        public final static String ENTRY = "entry";
        public final static String APPINSTANCE = "appinst";
        public final static String APPID = "appname";
        public final static String NODEID = "nodeid";
        public final static String SERVICE = "service";
        public final static String CLASS = "class";
        public final static String ELAPSED = "elapsed";
        public final static String REPLYTYPE = "replytype";
        public final static String SIZEREQUEST = "sizerequest";
        public final static String SIZEREPLY = "sizereply";
        public final static String REQCOMPR = "reqcompr";
        public final static String REPCOMPR = "repcompr";
        public final static String REQRATIO = "reqratio";
        public final static String REPRATIO = "repratio";
        public final static String REQCOMPTIME = "reqcomptime";
        public final static String REPCOMPTIME = "repcomptime";
        public final static String FLOW = "flow";
        public final static String COMMIT = "commit";
        public final static String QTYFF = "qtyff";
        public final static String KIND = "kind";
        public final static String BIFID = "bifid";
        public final static String TIME = "time";
        public final static String ACTION = "action";
    }
    
    /**
     * Wraps a SimpleDateFormat, which is not thread-safe, and synchronizes format, so the single
     * static instance can serve entries on any thread.
     */
    private static class GMTDateFormatter
    {
		private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    	
		public GMTDateFormatter()
		{
			// Fixed to GMT, so timestamps do not depend on the JVM's default time zone.
			this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		}

    	public synchronized String format(Date date)
    	{
    		return dateFormat.format(date);
    	}
    	
    }
}
