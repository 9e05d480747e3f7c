package com.brarerix.ifsa.trace;

import com.brarerix.ifsa.utils.EnvironmentInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

/**
 * Description: <pre>
 * * This TraceRollingFileAppender will write the known system environment info
 * * to the current logfile and be able to deal with rollover notifications
 * </pre><br>
 */
public class TraceRollingFileAppender extends RollingFileAppender {
    private static final Logger LOG = Logger.getLogger(TraceRollingFileAppender.class);

    private static final String ENV_TRACE_ENABLED_KEY = "trace.environmenttrace.enable";

    private static final String IFSA_TRACE_ENV_LOG_STARTUP = "IFSA_TRACE_ENV_LOG_STARTUP";


    public void logEnvironmentInfo() {
        logEnvironmentInfo(false);
    }

    /**
     * Logs the environment information to the current logfile.
     *
     */
    public void logEnvironmentInfo(boolean forceEnvWrite) {
        boolean envInfoLoggingEnabled = false;

        // check if environment info logging has been enabled ...
        try {
            Properties jcilProperties = new Properties();
            InputStream in = this.getClass().getResourceAsStream("/jcil.properties");
            if (in == null)
                throw new IOException("jcil.properties not found");
            try {
                jcilProperties.load(in);
            } finally {
                in.close();
            }

            String property = jcilProperties.getProperty(ENV_TRACE_ENABLED_KEY);

            System.out.println(new StringBuffer("property = ").append(property).toString());

            // An absent key yields null, which Boolean.valueOf turns into false.
            envInfoLoggingEnabled = Boolean.valueOf(property);
        } catch (IOException ioe) {
            if (LOG.isInfoEnabled())
                LOG.info("Unable to retrieve " + ENV_TRACE_ENABLED_KEY + "from jcil.properties");

            if (LOG.isInfoEnabled())
                LOG.info("Logging environment info is disabled by default");
        }


        if (envInfoLoggingEnabled) {
            String environmentInfo = EnvironmentInfo.getEnvironmentInfo("IFSA System Environment",
                    EnvironmentInfo.ENV_INFOKEYS_SUBSET);

            // should the environment info be logged at startup or logfile rollover ... ?
            boolean startupLoggingDone = Boolean.getBoolean(IFSA_TRACE_ENV_LOG_STARTUP);
            if (!startupLoggingDone) {
                // initial creation of file: log to startup ...
                write(environmentInfo);
                if (LOG.isInfoEnabled())
                    LOG.info("Environment info has been logged at server startup");
                System.setProperty(IFSA_TRACE_ENV_LOG_STARTUP, Boolean.TRUE.toString());
            } else {
                if (forceEnvWrite) {
                    write(environmentInfo);
                } else {
                    // no rollover event: log this info only when the current log file is empty
                    File logFile = new File(getFile());
                    if (logFile.exists() && logFile.length() <= 0) {
                        write(environmentInfo);
                    }
                }
            }
        }
    }


    private void write(String logEntry) {
        // Writes straight to the appender's writer, bypassing layout and level. The flush puts the
        // block on disk before the next log line.
        this.qw.write(logEntry);
        this.qw.flush();
    }

    public void rollOver() {
        // Rolls over first so the environment block lands at the top of the fresh file, not at the
        // end of the backup.
        super.rollOver();
        logEnvironmentInfo(true);
        if (LOG.isInfoEnabled())
            LOG.info("Environment info has been logged at logfile rollover");
    }

}
