/*
 * Describes the build by joining a JCIL version, read from the classpath resource
 * "/ifsajcil.version", with an optional API version and an optional J2EE version given by the
 * caller. The nested VersionInfo loads that resource as properties and joins its major, minor and
 * build values with dots. The static isAtLeastVersion compares two version strings through
 * VersionIndicator and needs no instance.
 */
package com.brarerix.ifsa.version;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class holds where the JCIL is build for.
 * 
 */
public class Version {
    public static final String VERSION_20 = "20";
    public static final String VERSION_22 = "22";

    private static final Logger LOG = Logger.getLogger(Version.class);

    private String jcilVersion;
    private String apiVersion;
    private String j2eeVersion;

    private static final String JCIL_VERSION_FILE = "/ifsajcil.version";

    public Version(String apiVersion, String j2eeVersion) {
        // The resource is read again for every new Version, since nothing caches the loaded value.
        jcilVersion = loadJcilVersion();
        this.apiVersion = apiVersion;
        this.j2eeVersion = j2eeVersion;
    }

    public Version(String apiVersion) {
        this(apiVersion, null);
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getJCilVersion() {
        return jcilVersion;
    }

    public String getJ2eeVersion() {
        return j2eeVersion;
    }

    public String toString() {
        String result = "JCIL Version: " + getJCilVersion();
        // Null parts are left out, so Version("22") yields "JCIL Version: <major.minor.build> API
        // Version: 22" with no J2EE part.
        if (apiVersion != null) result += " API Version: " + apiVersion;
        if (j2eeVersion != null) result += " J2EE Version: " + j2eeVersion;
        return result;
    }

    public static void main(String[] s) {
        System.out.println("JCIL Version: " + loadJcilVersion());
    }

    private static String loadJcilVersion() {
        VersionInfo versionInfo = new VersionInfo(JCIL_VERSION_FILE);
        return versionInfo.getVersion();
    }

    /**
     * Compares the version referenceVersion with the version
     * toBeCheckedVersion.
     * 
     * @param referenceVersion
     *            the reference version in format "n.n.n".
     * @param toBeCheckedVersion
     *            the version to be checked in format "n.n.n".
     * @return true if referenceVersion does not compare greater than
     *         toBeCheckedVersion, false otherwise.
     */
    public static boolean isAtLeastVersion(String referenceVersion,
            String toBeCheckedVersion) {
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(">>> isAtLeastVersion(")
                .append(referenceVersion).append(", ").append(toBeCheckedVersion).append(
                        ")").toString());
        VersionIndicator ref = new VersionIndicator(referenceVersion);
        VersionIndicator toBeChecked = new VersionIndicator(toBeCheckedVersion);
        // A result of zero counts as true, so equal versions pass and the check holds whenever the
        // reference does not compare greater.
        boolean result = ref.compareTo(toBeChecked) <= 0;
        if (LOG.isInfoEnabled()) LOG.info(new StringBuffer(
                "<<< isAtLeastVersion returning ").append(result).toString());
        return result;
    }

    private static class VersionInfo {
        private Properties properties;

        private static final String MAJOR = "major";
        private static final String MINOR = "minor";
        private static final String BUILD = "build";

        public VersionInfo(String fileName) {
            properties = new Properties();
            InputStream in = getClass().getResourceAsStream(fileName);
            try {
                // A missing resource is raised as an IOException so that it takes the same logging
                // path as a read failure; the properties then stay empty and the constructor
                // returns normally.
                if (in == null)
                    throw new IOException(fileName + " not found");
                properties.load(in);
            } catch (IOException e) {
                LOG.error(new StringBuffer("Error while reading ").append(fileName)
                        .toString(), e);
            } finally {
                // The stream is closed only if it was opened, and a failure to close is ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        public String getVersion() {
            // Each missing key gives null, which StringBuffer appends as "null"; with an empty
            // properties set the version reads "null.null.null".
            return formatVersion(properties.getProperty(MAJOR), properties
                    .getProperty(MINOR), properties.getProperty(BUILD));
        }

        private String formatVersion(String major, String minor, String build) {
            return new StringBuffer().append(major).append(".").append(minor).append(".")
                    .append(build).toString();
        }
    }
}
