package com.brarerix.ifsa.trace;

import com.brarerix.ifsa.utils.StringUtil;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Description: <p/><pre>* Used by IFSA internally to configure the com.brarerix.ifsa Log4J
 * * tracing according to system properties:
 * *
 * * - IFSA_TRACE: log4j trace level
 * * - IFSA_TRACE_FILE: path to directory where logfiles will be written
 * * - IFSA_TRACE_MAX_LOG_FILE_SIZE: maximum filesize of a logfile. When
 * *   the maximum is reached and a new log-line needs to be added,
 * *   the current logfile will be renamed to <logfilename>.1, the
 * *   previous <logfilename>.1 will be renamed to <logfilename>.2,
 * *   etc. After a set number of logfiles present, the oldest logfile
 * *   will be deleted.
 * * - IFSA_TRACE_MAX_BACKUP_FILES: the maximum number of backup logfiles
 * </pre><br>
 */
public class Log4JConfigurator {
    private static final String PATTERN = "%d [%t] %-5p %c %x - %m%n";
    private static final String DEFAULT_MAX_SIZE = "5MB";
    private static final String DEFAULT_MAX_FILES = "3";
    private static final String DEFAULT_LEVEL = "FATAL";
    private static final String IFSA_TRACE = "IFSA_TRACE";
    private static final String IFSA_TRACE_FILE = "IFSA_TRACE_FILE";
    private static final String IFSA_TRACE_MAX_LOG_FILE_SIZE = "IFSA_TRACE_MAX_LOG_FILE_SIZE";
    private static final String IFSA_TRACE_MAX_BACKUP_FILES = "IFSA_TRACE_MAX_BACKUP_FILES";
    private static final String IFSA_TRACE_INITIALIZED_SYS_PROP = "IFSA_TRACE_INITIALIZED";

    /**
     * Runs once per JVM. The IFSA_TRACE_INITIALIZED system property is set after the first pass,
     * and every later call returns without touching the logger. Setting that property to true
     * beforehand turns this configuration off entirely.
     */
    public static void configure( String traceLevel, String directory,
                                  String maxFileSize, String maxBackupFiles ) {
        if ( !Boolean.getBoolean( IFSA_TRACE_INITIALIZED_SYS_PROP )) {
            Logger logger = Logger.getLogger( "com.brarerix.ifsa" );
            if ( traceLevel == null ) {
                traceLevel = DEFAULT_LEVEL;
            }
            // A null level falls back to FATAL. A non-null string that log4j can't parse is mapped
            // by Level.toLevel to DEBUG.
            logger.setLevel( Level.toLevel( traceLevel ));
            // Keeps com.brarerix.ifsa output out of the root logger's appenders, so trace lines appear
            // only through the appender added here.
            logger.setAdditivity( false );
            Appender appender = createAppender( directory, maxFileSize,
                    maxBackupFiles );
            if ( !logger.isAttached( appender )) {
                logger.addAppender( appender );
            }
            System.setProperty( IFSA_TRACE_INITIALIZED_SYS_PROP,
                    Boolean.TRUE.toString() );
        }
    }

    /**
     * Reads all four settings from system properties. Any unset one arrives as null and takes its
     * default.
     */
    public static void configure() {
        configure( System.getProperty( IFSA_TRACE ),
                System.getProperty( IFSA_TRACE_FILE ),
                System.getProperty( IFSA_TRACE_MAX_LOG_FILE_SIZE ),
                System.getProperty( IFSA_TRACE_MAX_BACKUP_FILES ));
    }

    private static Appender createAppender( String directory,
                                            String maxFileSize, String maxBackupFiles ) {
        Appender appender;
        // With no directory, output goes to System.out and the size and backup settings are
        // ignored.
        if ( StringUtil.isEmpty( directory )) {
            ConsoleAppender consoleAppender = new ConsoleAppender();
            consoleAppender.setTarget( "System.out" );
            consoleAppender.activateOptions();
            appender = consoleAppender;
        } else {
            RollingFileAppender fileAppender = new RollingFileAppender();
            // The file name is appended directly, so the directory must end with a separator.
            // "/var/trace/" gives "/var/trace/ifsa.log", while "/var/trace" gives
            // "/var/traceifsa.log".
            fileAppender.setFile( new StringBuffer( directory ).append( "ifsa.log" ).toString() );
            if ( StringUtil.isEmpty( maxFileSize )) {
                maxFileSize = DEFAULT_MAX_SIZE;
            }
            fileAppender.setMaxFileSize( maxFileSize );
            if ( StringUtil.isEmpty( maxBackupFiles )) {
                maxBackupFiles = DEFAULT_MAX_FILES;
            }
            // An empty count becomes 3; a non-numeric one throws NumberFormatException here.
            fileAppender.setMaxBackupIndex( Integer.parseInt( maxBackupFiles ));
            fileAppender.activateOptions();
            appender = fileAppender;
        }
        appender.setLayout( createPattern());
        return appender;
    }

    private static PatternLayout createPattern() {
        PatternLayout pattern = new PatternLayout();
        pattern.setConversionPattern( PATTERN );
        return pattern;
    }

}
