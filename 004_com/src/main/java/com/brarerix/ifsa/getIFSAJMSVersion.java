package com.brarerix.ifsa;

import com.brarerix.ifsa.version.Version;

/**
 * getIFSAJMSVersion.
 * <p>
 * Description: 
 * just list version
 * </p>
 */

public class getIFSAJMSVersion {
                
    /**
     * These fields are set once, when the class is first loaded. If any lookup here throws, the
     * class fails to initialise and main never runs.
     */
    static String additionalInfo = IFSAProperties.getString("getIFSAJMSVersion.additionalInfo");
    static String buildDate = IFSAProperties.getString("getIFSAJMSVersion.buildDate");
    static String apiName = "IFSA JMS API";
    static String jmsVersion = IFSAConstants.getVersionInfo();
    /**
     * This value depends on jmsVersion. Static initialisers run in the order they are written, so
     * this line must stay below that one.
     */
    static String jcilVersion = new Version(jmsVersion).getJCilVersion();
            
	/**
	 * Standard main method.
	 * Prints the version information.
	 */
	public static void main(String[] args) {
		System.out.println("==================================");
		System.out.println(" "+getApiName()+" : "+getJmsVersion());
		System.out.println("  Last update : "+getBuildDate());
		System.out.println("    IFSA JCIL : "+jcilVersion);
		System.out.println("----------------------------------");
		System.out.println(" "+getAdditionalInfo()); 
		System.out.println("==================================");
	}

    /**
     * Returns the additionalInfo.
     * @return String
     */
    public static String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Returns the buildDate.
     * @return String
     */
    public static String getBuildDate() {
        return buildDate;
    }

    /**
     * Returns the jmsVersion.
     * @return String
     */
    public static String getJmsVersion() {
        return jmsVersion;
    }

    /**
     * Returns the apiName.
     * @return String
     */
    public static String getApiName() {
        return apiName;
    }

    /**
     * Returns the jcilVersion.
     * @return String
     */
    public static String getJcilVersion() {
        return jcilVersion;
    }

}
