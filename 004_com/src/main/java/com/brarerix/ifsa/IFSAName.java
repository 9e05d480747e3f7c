package com.brarerix.ifsa;

import org.apache.log4j.Logger;

/**
 * Container for some IFSA name methods.
 */
public class IFSAName {

    private static final Logger LOG = Logger.getLogger(IFSAName.class);

    /**
     * Checks that the name has the IFSA prefix; throws an exception otherwise.
     */
    public static void Check(String s) throws Exception {
        if (LOG.isInfoEnabled()) LOG.info(">> Check(" + s + ")");

        // The prefix test is case-sensitive, and a null argument makes startsWith throw a
        // NullPointerException.
        if (!s.startsWith("IFSA://")) {
            Exception e = new Exception("IFSAName-001. Name is not IFSA compliant. This name has not the correct prefix");
            throw e;
        }

        if (LOG.isInfoEnabled()) LOG.info("<< Check");

    }


    public static boolean isIFSA_ApplicationName(String s) {
        if (LOG.isInfoEnabled()) LOG.info(">> isIFSA_ApplicationName(" + s + ")");

        // Any exception from Check, including the NullPointerException for null, is turned into
        // false.
        try {
            IFSAName.Check(s);
        } catch (Exception e) {
            if (LOG.isInfoEnabled()) LOG.info("<< isIFSA_ApplicationName");
            return false;
        }
        if (LOG.isInfoEnabled()) LOG.info("<< isIFSA_ApplicationName");

        return true;
    }
}
