package com.brarerix.ifsa.event;

import java.text.MessageFormat;
import java.util.Date;

import com.brarerix.ifsa.utils.StringUtil;

/**
 * The raw Event Message is constructed in the bean format so that component name, version, message's
 * order peculiarities aren't scattered all over the code. The access to the message is predefined
 * and the code that uses this bean doesn't have to know about the nature of the XML fragments. The
 * bean collects the event information and constructs the XML message in the correct format,
 * returning the generated XML string to the caller. <BR>
 * <BR>
 * Instance of this class is not thread-safe.
 *
 */
class EventXMLBean {

    /**
     * The service that invoked the Event Generator.
     */
    private String serviceName = "N/A";
    /**
     * The type of the event {EXP,LOG,NOT}.
     */
    private String type = null;

    /**
     * The number indicating the particular event, for example error code number.
     */
    private String code = null;
    /**
     * The id of the node on which the application resides.
     */
    private String nodeID = null;
    /**
     * The id of the application that generated the event.
     */
    private String applicationID = null;

    /**
     * The name of the application that generated the event.
     */
    private String applicationName = null;
    /**
     * The type of the application {REQ,PRO,BOTH}.
     */
    private String applicationType = null;
    /**
     * The error message describing the event.
     */
    private String message = null;
    
    /**
     * The version number of the Event
     */
    private String componentVersion;
    /**
     * The version number of the Sub-component.
     */
    private String subComponentVersion; 
    
    /**
     * The container component.
     */
    private static final String componentLanguage = "J2EE";
    
    /**
     * These constants "know" them self how to build an XML from the information above.
     * They use the MessageFormat on top of pieces as specified below;
     * Since they don't need to update, the static definition is best.
     * NB: Note that the Use of ' needs to be escaped by a ' for
     * this implementation; not the best for longer text
     */    
    private static final String EVENT_XML_PART1 =
        "<event>"
        + "<date>{0,date,yyyyMMdd}</date>"
        + "<time>{0,time,HH:mm:ss}</time>"
        + "<type>{1}</type>"
        + "<code>{2}</code>"
        + "<application>" 
            + "<node_id>{3}</node_id>"
            + "<id>{4}</id>"
            + "<name>{5}</name>"
            + "<type>{6}</type>"
        + "</application>"
        + "<service>{7}</service>"
        + "<component_version>{8}</component_version>";

    /**
     * Placeholders restart at {0} because this template is formatted with its own argument array
     * in getEventXML. Any apostrophe or brace added to either template is parsed by MessageFormat
     * and must be quoted.
     */
    private static final String EVENT_XML_PART2 = ""
            + "<component_language>{0}</component_language>"
            + "<sub_component_version>{1}</sub_component_version>"
            + "<msg>{2}</msg>"
        + "</event>";

    /**
     * Bean accessor.
     *
     * @return bean's property.
     */
    public String getNodeID() {
        return nodeID;
    }

    /**
     * Bean accessor.
     *
     * @return bean's property.
     */
    public String getApplicationID() {
        return applicationID;
    }

    /**
     * Bean accessor.
     *
     * @return bean's property.
     */
    public String getApplicationName() {
        return applicationName;
    }
    
    /**
     * Bean accessor.
     *
     * @return bean's property.
     */
    public String getApplicationType() {
        return applicationType;
    }
    

    /**
     * Bean accessor.
     *
     * @return bean's property.
     */
    public String getCode() {
        return code;
    }

    /**
     * Bean accessor.
     *
     * @return bean's property.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Bean accessor.
     *
     * @return bean's property.
     */
    public String getType() {
        return type;
    }

    /**
     * Bean mutator.
     *
     * @param newID the new value of the property.
     */
    public void setNodeID(String newID) {
        nodeID = newID;
    }

    /**
     * Bean mutator.
     *
     * @param newID the new value of the property.
     */
    public void setApplicationID(String newID) {
        applicationID = newID;
    }
    
    /**
     * Bean mutator.
     *
     * @param newName the new value of the property.
     */
    public void setApplicationName(String newName) {
    	applicationName = newName;
    }

    /**
     * Bean mutator.
     *
     * @param newType the new value of the property.
     */
    public void setApplicationType(String newType) {
        applicationType = newType;
    }

    /**
     * Bean mutator.
     *
     * @param newCode the new value of the property.
     */
    public void setCode(String newCode) {
        code = newCode;
    }

    /**
     * Bean mutator.
     *
     * @param newServiceName the new value of the property.
     */
    public void setServiceName(String newServiceName) {
        serviceName = newServiceName;
    }

    /**
     * Bean mutator.
     *
     * @param newMessage the new value of the property.
     */
    public void setMessage(String newMessage) {
        message = newMessage;
    }

    /**
     * Bean mutator.
     *
     * @param newType the new value of the property.
     */
    public void setType(String newType) {
        type = newType;
    }


    /**
     * Serializes the bean into XML.
     *
     * Properties that were not set appear as the text "null". <BR>
     *
     * @return XML message representation of event message.
     */
    public String getEventXML() {
        // The same Date fills {0} for both the date and the time fields, so both come from one
        // instant: yyyyMMdd gives eight digits and HH:mm:ss a 24-hour clock. Values are escaped
        // before formatting, and MessageFormat inserts arguments literally, so braces or
        // apostrophes in them need no quoting.
        Object[] part1Arguments = {currentDate, StringUtil.escapeXml(type), StringUtil.escapeXml(code),
                                   StringUtil.escapeXml(nodeID),
                                   StringUtil.escapeXml(applicationID),
                                   StringUtil.escapeXml(applicationName),
                                   StringUtil.escapeXml(applicationType),
                                   StringUtil.escapeXml(serviceName),
                                   StringUtil.escapeXml(componentVersion)
                                   };

        // componentLanguage is a fixed constant with no XML special characters, so it is not
        // escaped.
        Object[] part2Arguments = {componentLanguage,StringUtil.escapeXml(subComponentVersion),StringUtil.escapeXml(message)};
        
        // Both MessageFormat instances are static and shared by every bean.
        synchronized (EventXMLBean.class) {
            return new StringBuffer(xmlMessage1.format(part1Arguments))
            .append(xmlMessage2.format(part2Arguments)).toString();
        }
    }


    /**
     * The creation time of the event, taken from the JVM this message is constructed in.
     */
    private final Date currentDate = new Date();

    
    /**
     * Built once when the class loads. The templates are compile-time constants, so they are set
     * before these initialisers run.
     */
    private static MessageFormat xmlMessage1 = new MessageFormat(EVENT_XML_PART1);
    private static MessageFormat xmlMessage2 = new MessageFormat(EVENT_XML_PART2);

	/**
	 * Bean mutator.
	 * 
	 * @param newVersion the component version
	 */
	public void setComponentVersion(String newVersion) { 
		componentVersion = newVersion;
	}

	/**
	 * Bean mutator.
	 * @param newVersion the sub-component version
	 **/
	public void setSubComponentVersion(String newVersion) {
		subComponentVersion = newVersion;
	}
}
