/*
 * Reads the node configuration resource from the classpath into one string and pulls tag values
 * out of it by plain text search, without an XML parser. The class is a shared singleton. openFile
 * must run before getData, otherwise fileData is still null and getData throws a
 * NullPointerException.
 */
package com.brarerix.ifsa;

import com.brarerix.ifsa.exceptions.IFSAException;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Access to the IFSA node configuration.
 * */
class IFSANodeCfg {

    private static final Logger LOG = Logger.getLogger(IFSANodeCfg.class);
    private static IFSANodeCfg instance = new IFSANodeCfg();
    private String fileData = null;

    static IFSANodeCfg getInstance() {
        return instance;
    }

    void openFile() throws Exception {
        if (LOG.isInfoEnabled()) LOG.info(">>> openFile() looking for " + IFSAConstants.CONFIGURATION_FILE);

        InputStream is = IFSANodeCfg.class.getClassLoader().getResourceAsStream(IFSAConstants.CONFIGURATION_FILE);

        if (is == null) {
            LOG.fatal("IFSA Node CFG not found in classpath. Specify directory in classpath where " + IFSAConstants.CONFIGURATION_FILE + "is located");
            throw new IFSAException("IFSA Node CFG not found in classpath. Specify directory in classpath where " + IFSAConstants.CONFIGURATION_FILE + " is located");
        }

        // At most 50000 bytes are read; any content past that point is not kept.
        byte buf[] = new byte[50000];
        int len = 0;
        int n;
        // a single read may return only part of the file, so read until the buffer is full or the stream ends
        try {
            while (len < buf.length && (n = is.read(buf, len, buf.length - len)) != -1) {
                len += n;
            }
        } finally {
            is.close();
        }
        // The bytes are decoded with the platform default charset.
        fileData = new String(buf, 0, len);
        if (LOG.isInfoEnabled()) LOG.info("<<< openFile read  " + IFSAConstants.CONFIGURATION_FILE);
    }

    /**
     * Returns the text between the last opening tag and the last closing tag of the given name, or
     * an empty string if either tag is missing.
     */
    String getData(String tagName) {
        if (LOG.isInfoEnabled()) LOG.info(">>> getData() looking for tag  " + tagName);
        String data = "";

        // Because lastIndexOf is used, only the last occurrence of a repeated tag is seen.
        int idx = fileData.lastIndexOf("<" + tagName + ">");

        if (idx != -1) {
            int idx_end = fileData.lastIndexOf("</" + tagName + ">");
            if (idx_end != -1) {
                // The opening tag is tagName.length() + 2 characters long. For tag "A" in
                // "</A><A>", idx is 4 and idx_end is 0; since 0 - 4 < 3 the result is empty. In
                // "<A>x</A>", substring(3, 4) gives "x".
                if (idx_end - idx < (tagName.length() + 2)) // closing tag lies before the end of the opening tag
                {
                    data = "";
                } else {
                    data = fileData.substring(idx + tagName.length() + 2, idx_end);
                }
            }
        }

        if (LOG.isInfoEnabled()) LOG.info("<<< getData found tag value: " + data);
        return data;
    }
}
