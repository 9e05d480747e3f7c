/*
 * Lazily created single object that loads jcil.properties from the classpath once and looks up
 * keys prefixed with an environment name. The environment comes from the IFSA_ENVIRONMENT system
 * property, read on the first getInstance call. Only node or minibus are kept; any other value,
 * including unset, falls back to node. A lookup for key x reads environment.x, so with
 * IFSA_ENVIRONMENT=minibus, getProperty("queue") reads minibus.queue. If the file is missing or
 * unreadable, an error is logged and every lookup yields null or the given default.
 */
package com.brarerix.ifsa.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ConfigurationProperties {

    Logger LOG = Logger.getLogger(ConfigurationProperties.class);

    private static final String FILE_NAME = "/jcil.properties";
   
    private static final String NODE = "node", MINIBUS = "minibus";

    private static final String ENVIRONMENT = "IFSA_ENVIRONMENT";
    
    private static final String SEPARATOR = ".";

    private static ConfigurationProperties instance;
    
    private Properties jcilproperties;
    
    private String environment;
    
    

    private ConfigurationProperties( String environment ) {
        // The environment must be set before any lookup, since buildKey prefixes every key with
        // it.
        this.environment = validateEnvironment(environment);
        readFile();
    }
    
    private String validateEnvironment(String environment){
        if ( NODE.equals(environment) || MINIBUS.equals(environment) )
            return environment;
        else 
            return NODE;
    }
    

    public static ConfigurationProperties getInstance() {
        // The object is built on the first call only; later changes to IFSA_ENVIRONMENT or to the
        // file are not seen by lookups.
        if( instance==null ){
            instance = new ConfigurationProperties( System.getProperty(ENVIRONMENT) );
        }  
            
        return instance;
    }
    /**
     * readFile from the class path...
     */
    private void readFile() {
        if ( LOG.isInfoEnabled() ) {
            LOG.info( ">>> readFile()");
        }
        jcilproperties = new Properties();
        // The leading slash in the name makes the lookup start at the classpath root instead of
        // this class's package.
        InputStream in = getClass().getResourceAsStream(FILE_NAME);
        try {
            // A null stream means the resource was not found; jcilproperties then stays empty
            // rather than null, so getProperty still works and returns null.
            if ( in != null ) {
                jcilproperties.load( in );
            } else {
                LOG.error( "Error while reading " + FILE_NAME );
            }
        } catch ( IOException ioe ) {
            LOG.error( 
                    "Error while reading " + FILE_NAME, ioe );
        } finally {
            // The stream is closed in the finally block on both the success and the failure path.
            // A failure while closing is ignored because loading has already finished or failed.
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException ignored ) {
                }
            }
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( "<<< readFile");
        }

    }

    /**
     * getProperty from the property file
     * 
     * @param key the key of the enabled property
     * @return String with the property
     */
    public String getProperty( String key ) {
        if ( LOG.isInfoEnabled() ) {
            LOG.info( new StringBuffer(">>> getProperty(").append(key).append(")").toString() );
        }
        String     value = null;

        // Properties.getProperty returns null when environment.key is absent.
        value = jcilproperties.getProperty(buildKey( key ));


        if ( LOG.isInfoEnabled() ) {
            LOG.info( new StringBuffer( "<<< getProperty returning " ).append( value ).toString() );
        }

        return value;        
    }
    
    
    /**
     * getProperty from the property file and input a default value 
     * 
     * @param key the key of the enabled property
     * @param defaultValue the value returned when the property is empty
     * @return String with the property
     */
    public String getProperty( String key, String defaultValue ) {
        if ( LOG.isInfoEnabled() ) {
            LOG.info( new StringBuffer( ">>> getProperty(" ).append(key).append(", ").append(defaultValue).append(")").toString());
        }
        String value =  getProperty(key);

        // An empty value counts as missing as well, so a line such as node.queue= in the file
        // yields defaultValue.
        if ( StringUtil.isEmpty(value) ) 
            value = defaultValue;


        if ( LOG.isInfoEnabled() ) {
            LOG.info( new StringBuffer("<<< getProperty returning " ).append( value ).toString());
        }

        return value;
    }

    private String buildKey(String key) {
        // A null key is appended as the text null, giving for example node.null.
        return new StringBuffer(environment).append( SEPARATOR ).append(key).toString();
    }

}
