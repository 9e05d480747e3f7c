package com.brarerix.ifsa.utils;

import com.brarerix.ifsa.utils.collection.HierarchicalSortedTreeMap;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Description: <p/>Util class to fetch all kinds of useful environment information from the running Java
 * system.
 **/
public class EnvironmentInfo {


    /** infokeys containing specific Java environment info */
    public static final String[] JAVA_INFOKEYS_SUBSET = {
        "java.vm*",
        "java.runtime*",
        "java.specification*",
        "java.version",
        "java.home",
        "java.class.path",
        "java.fullversion"
    };


    /** infokeys containing specific Operating System environment info */
    public static final String[] OS_INFOKEYS_SUBSET = {
        "os*",
        "sun.os*",
        "console.encoding",
        "file.encoding",
        "sun.io.unicode.encoding"
    };


    /** infokeys containing specific Java Virtual Machine and Operating System environment info */
    public static final String[] ENV_INFOKEYS_SUBSET = {
        "java.vm*",
        "java.runtime*",
        "java.specification*",
        "java.version",
        "java.home",
        "java.class.path",
        "java.fullversion",
        "os*",
        "sun.os*",
        "console.encoding",
        "file.encoding",
        "sun.io.unicode.encoding"
    };


    /**
     * Retrieves all available environment information.
     */
    public static String getEnvironmentInfo() {

        StringBuffer info = new StringBuffer();


        printInfoHeader("System environment", info);

        Properties properties = System.getProperties();
        HierarchicalSortedTreeMap propertiesTreeMap = getPropertiesSortedMap(properties);


        propertiesTreeMap.printMap(info);

        printInfoFooter(info);

        return info.toString();
    }


    /**
     * Retrieves environment information specifically for the Java environment.
     */
    public static String getJavaEnvironmentInfo() {
        return getEnvironmentInfo("Java environment", JAVA_INFOKEYS_SUBSET);
    }


    /**
     * Retrieves environment information specifically for the Operating System environment.
     */
    public static String getOSEnvironmentInfo() {
        return getEnvironmentInfo("Operating System environment info", OS_INFOKEYS_SUBSET);
    }

    /**
     * Retrieves the environment information for the given infokeys. When infokey ends with asterisk (*), all
     * keys from (sub)tree matching the infokey pre-fix are selected.
     *
     * @param environment environment type
     * @param infokeys infokeys, for which the environment information needs to be retrieved
     */
    public static String getEnvironmentInfo(String environment, String[] infokeys) {

        // Prints the header, then each infokey in array order, then the footer. The column width
        // is taken once from the map of all system properties, so every entry in the section
        // shares it.
        StringBuffer info = new StringBuffer();


        printInfoHeader(environment, info);

        Properties properties = System.getProperties();
        HierarchicalSortedTreeMap propertiesTreeMap = getPropertiesSortedMap(properties);
        int maxKeyLength = propertiesTreeMap.getMaxKeyLength();

        for (int i = 0; i < infokeys.length; i++) {
            String infokey = infokeys[i];

            if (infokey.endsWith("*")) {
                // Strips the trailing "*": "java.vm*" becomes "java.vm".
                String partialKey = infokey.substring(0, infokey.length() - 1);
                // sub-tree infokeys: print all keys starting with the partialKey ...

                HierarchicalSortedTreeMap subTree = propertiesTreeMap.getSubTree(partialKey);

                if (subTree != null) subTree.printMap(info, partialKey, maxKeyLength);
            } else {
                // single infokey
                info.append(StringUtil.rightFill(infokey, maxKeyLength + 5));
                // Single keys are padded to the shared width plus 5 so the colons line up with the
                // subtree entries.
                info.append(new StringBuffer(": ").append(propertiesTreeMap.get(infokey)).append("\n").toString());
            }
        }

        printInfoFooter(info);

        return info.toString();
    }


    /**
     * Print title of environment info section.
     */
    private static void printInfoHeader(String environment, StringBuffer info) {

        info.append("****************************************************************************\n");

        // Centres the title in the 74 characters between the two border asterisks. For "IFSA
        // System Environment" (23 chars): (75-23)/2+23 = 49, so 26 spaces go on the left and the
        // right fill brings it to 74. A title over 74 characters is not cut and pushes the closing
        // asterisk outward.
        int leftFill = (75 - environment.length()) / 2 + environment.length();
        String txt = StringUtil.leftFill(environment.toUpperCase(), leftFill);
        txt = StringUtil.rightFill(txt, 74);

        info.append(new StringBuffer("*").append(txt).append("*\n").toString());

        info.append("****************************************************************************\n");
    }


    /**
     * Print closing line of environment info section.
     */
    private static void printInfoFooter(StringBuffer info) {

        info.append("****************************************************************************\n");
    }


    /**
     * Returns all properties, sorted on names.
     */
    private static HierarchicalSortedTreeMap getPropertiesSortedMap(Properties props) {
        HierarchicalSortedTreeMap map = new HierarchicalSortedTreeMap();

        // Every key and value is cast to String; a non-String entry in the system properties
        // throws ClassCastException.
        for (Enumeration keySet = props.keys(); keySet.hasMoreElements();) {
            String key = (String) keySet.nextElement();
            map.put(key, (String) props.get(key));
        }

        return map;
    }

}
