/*
 * Fallback LogPI that only writes each entry's string form to the debug log.
 */
package com.brarerix.ifsa.logpi.api;

import org.apache.log4j.Logger;

class DoNothingLogPI implements com.brarerix.ifsa.logpi.api.LogPI
{

    private final static Logger LOG =Logger.getLogger(DoNothingLogPI.class);

    public void logEntry(com.brarerix.ifsa.logpi.api.entry.LogEntry entry)
    {
        LOG.debug("logEntry(" + entry + ")");
    }

}
