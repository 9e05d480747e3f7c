package com.brarerix.ifsa;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConfiguration;
import com.brarerix.ifsa.bai.BAIConnector;
import com.brarerix.ifsa.bai.BAIDataException;
import com.brarerix.ifsa.bai.BAIException;
import com.brarerix.ifsa.bai.DefaultValues;
import com.brarerix.ifsa.bai.ServiceUsage;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.internal.PriorityConfig;
import com.brarerix.ifsa.internal.PriorityValidator;
import com.brarerix.ifsa.internal.ServiceURIConfig;
import com.brarerix.ifsa.internal.ServiceURIValidator;
import com.brarerix.ifsa.logpi.LogPIFactoryJMS;
import com.brarerix.ifsa.logpi.api.LogPIConfig;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.SimpleLogPIConfig;
import com.brarerix.ifsa.logpi.api.entry.ServiceRegisteredLogEntry;
import com.brarerix.ifsa.trace.Log4JConfigurator;
import com.brarerix.ifsa.utils.Converter;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * A JNDI Context that refuses every generic naming operation with NamingException-001. Its use is
 * lookupBusConnection followed by the IFSA lookups, which all require a successful connect first.
 */
public class IFSAContext implements Context
{
    // Static variables
    private static final Logger LOG =
            Logger.getLogger( IFSAContext.class );
    /**
     * Runs once when the class loads, so logging is configured before the first instance logs
     * anything.
     */
    static
    {
        Log4JConfigurator.configure();
    }

    // Instance variables
    Context context;
    /**
     * Created only by the public constructor. With the default constructor it stays null, and
     * lookupBusConnection cannot run.
     */
    private BAIConfiguration cfg;
    /**
     * Guards every IFSA lookup. It becomes true only at the end of a fully successful
     * lookupBusConnection.
     */
    private boolean isConnectedToBAICNF = false;

    Application application;
    IFSAEventPI eventPI;
    PriorityValidator priorityValidator;
    ServiceURIValidator serviceValidator;

    /**
     * Default constructor.
     */
    IFSAContext() {

    }

    /**
     * Construct an IFSA Context for a new JNDI and a IFSA BAICNF connection
     * @param context initial Context to use for JNDI lookup
     */
    public IFSAContext( Context context ) {
        // The version banner is written only when INFO is enabled, once per context created.
        if ( LOG.isInfoEnabled() ){
            logVersionInfo();
            LOG.info( ">> IFSAContext(" + context + ")" );
        }
        this.context = context;
        cfg = new BAIConfiguration();

        if ( LOG.isInfoEnabled() )
            LOG.info( "<< IFSAContext" );
    }

    /**
     * Adds a new environment property to the environment of this context. If
     * the property already exists, its value is overwritten.
     *
     * @param propName the name of the environment property to add; may not be null
     * @param propValue the value of the property to add; may not be null
     * @return the previous value of the property, or null if the property was not in the environment before
     * @throws NamingException if a naming exception is encountered
     * @see #lookup(Name)
     */
    public Object addToEnvironment( String propName, Object propValue )
            throws NamingException
    {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> addToEnvironment(): String " + propName + " Object " + propValue );

        // The exception is built before the exit line is logged, so every refused call still logs
        // a matching enter and exit pair. This method never returns a value. The same pattern is
        // used by all the generic naming operations below.
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );

        if ( LOG.isInfoEnabled() )
            LOG.info( "<< addToEnvironment" );
        throw e;
    }

    /**
     * Binds a name to an object.
     *
     * @param name the Name of the binding; may not be empty
     * @param obj the object to bind; possibly null
     * @throws NamingException if a naming exception is encountered
     */
    public void bind( Name name, Object obj ) throws NamingException {

        if ( LOG.isInfoEnabled() )
            LOG.info( ">> bind(" + name + ", " + obj + ")" );

        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );

        if ( LOG.isInfoEnabled() )
            LOG.info( "<< bind" );
        throw e;
    }

    /**
     * Binds a name to an object.
     *
     * @param name the name of the binding; may not be empty
     * @param obj the object to bind; possibly null
     * @throws NamingException if a naming exception is encountered

     */
    public void bind( String name, Object obj ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> bind(): Object " + obj );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< bind" );
        throw e;
    }

    /**
     * Close this Context and do housekeeping
     * @throws NamingException
     */
    public void close() throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> close()" );

        // Only the connection flag is cleared. The configuration, application, validators and the
        // process-wide settings keep their values, and a later lookupBusConnection on this
        // instance re-runs init on the same cfg object.
        isConnectedToBAICNF = false;

        if ( LOG.isInfoEnabled() )
            LOG.info( "<< close" );
    }

    /**
     * Composes the name of this context with a name relative to this context.
     *
     * @param name the name of this context relative to one of its ancestors; may not be null
     * @param prefix the name of this context relative to one of its ancestors; may not be null.
     * @return a name of this context relative to one of its ancestors; may not be null
     * @throws NamingException if a naming exception is encountered
     */
    public Name composeName( Name name, Name prefix ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> composeName(): Name " + name + " Name " + prefix );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< composeName" );
        throw e;
    }

    /**
     * Composes the name of this context with a name relative to this context.
     *
     * @param name the name of this context relative to one of its ancestors; may not be null
     * @param prefix the name of this context relative to one of its ancestors; may not be null
     * @return a name of this context relative to one of its ancestors; may not be null
     * @throws NamingException  if a naming exception is encountered
     */
    public String composeName( String name, String prefix ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> composeName(): String " + name + " String " + prefix );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< composeName" );
        throw e;
    }

    /**
     * Creates and binds a new context.
     *
     * @param name the name of the context to create; may not be null
     * @return the newly created context
     * @throws NamingException  if a naming exception is encountered
     */
    public Context createSubcontext( Name name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> createSubcontext(): Name " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< createSubcontext" );
        throw e;
    }

    /**
     * Creates and binds a new context.
     *
     * @param name the name of the context to create; may not be null
     * @return the newly created context
     * @throws NamingException  if a naming exception is encountered
     */
    public Context createSubcontext( String name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> createSubcontext(): String " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< createSubcontext" );
        throw e;
    }

    /**
     * Destroys a subcontext.
     *
     * @param name the name of this subcontext; may not be empty
     * @throws NamingException   if a naming exception is encountered
     */
    public void destroySubcontext( Name name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> destroySubcontext(): Name " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< destroySubcontext" );
        throw e;
    }

    /**
     * Destroys a subcontext.
     *
     * @param name the name of this subcontext; may not be empty
     * @throws NamingException if a naming exception is encountered
     */
    public void destroySubcontext( String name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> destroySubContext(): String " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< destroySubContext" );
        throw e;
    }

    /**
     * Returns the live configuration object held by this context, not a copy. After close it still
     * holds the last loaded data.
     */
    BAIConfiguration getBAIConfiguration() {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">><< getBAIConfiguration()" );
        return cfg;
    }

    /**
     * Retrieves the environment in effect for this context and create a copy of this environment. Altering the
     * copy does not affect this environment nor other copies of this environment.
     *
     * @return the environment of this context; never null
     * @throws NamingException if a naming exception is encountered
     */
    public Hashtable getEnvironment() throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> getEnvironment()" );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< getEnvironment" );
        throw e;
    }

    /**
     * Retrieves the full name of this context within its own namespace.
     *
     * @return the name of this context within its own namespace; never null
     * @throws NamingException  if a naming exception is encountered
     */
    public String getNameInNamespace() throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> getNameInNamespace()" );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use function bind" );

        if ( LOG.isInfoEnabled() )
            LOG.info( "<< getNameInNamespace" );
        throw e;
    }

    /**
     * Gets the parser associated with the namespace named by name.
     *
     * @param name the name within the namespace to return the parser for; may not be null
     * @return a name parser associated with the name; never null
     * @throws NamingException  if a naming exception is encountered
     */
    public NameParser getNameParser( Name name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> getNameParser(): Name " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< getNameParser" );
        throw e;
    }

    /**
     * Gets the parser associated with the namespace named by name.
     *
     * @param name String
     * @throws NamingException  if a naming exception is encountered
     */
    public NameParser getNameParser( String name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> getNameParser(): String " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< getNameParser" );
        throw e;
    }

    /**
     * Does this Context have an application-defined temporary data queue or
     * dynamic reply queue?
     * <p>
     * @return <code>true</code> if this Context has a dynamic reply queue
     */
    public boolean hasDynamicReplyQueue() throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> hasDynamicReplyQueue()" );
        // Like the other IFSA lookups, this fails with -005 until lookupBusConnection has
        // completed.
        if ( !isConnectedToBAICNF ) {
            throw new NamingException(
                    "IFSA NamingException-005 This application is not yet connected to BAI CNF. First call lookupBusConnection method. "
            );
        }
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< hasDynamicReplyQueue" );
        // True only for a requestor or both-role application whose reply queue type is dynamic. A
        // pure provider always gets false.
        return ( ( application.getFunctionality() ==
                Application.FUNCTIONALITY_REQUESTOR ||
                application.getFunctionality() ==
                Application.FUNCTIONALITY_BOTH ) &&
                application.getReplyQtype() ==
                Application.ReplyType.REPLY_TYPE_DYNAMIC
        );
    }

    void initEventPI( final String appName ) {
        EventPIFactoryJMS eventPIFactory = new EventPIFactoryJMS( appName );
        // The factory is a static setting, so it is shared by every context in the process.
        EventPIFactory.setEventPIFactory( eventPIFactory );
    }

    void initLogPI( LogPIConfig logPIConfig ) {
        LogPIFactoryJMS logPIFactory = new LogPIFactoryJMS();
        // The factory must be registered before init is called, because init is reached through
        // getFactory, which returns the registered factory.
        LogPIFactory.setLogPIFactory( logPIFactory );
        LogPIFactory.getFactory().init( logPIConfig );
    }

    /**
     * Enumerates the names bound in the namespace named by name, and the
     * objects bound to them.
     *
     * @param name the name of the context to list; may not be null
     * @return an enumeration of the names and bound objects contained in the
     * named context; never null.
     * @throws NamingException  if a naming exception is encountered
     * @see #listBindings(Name)
     */
    public NamingEnumeration list( Name name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> list(): Name " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< list" );
        throw e;
    }

    /**
     * Enumerates the names bound in the namespace named by name, and the
     * objects bound to them.
     *
     * @param name String
     * @throws NamingException  if a naming exception is encountered
     */
    public NamingEnumeration list( String name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> list(): String  " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< list" );
        throw e;
    }

    /**
     * Enumerates the names bound in the namespace named by name and returns the
     * objects bound to them.
     *
     * @param name the name of the context to list; may not be null
     * @return an enumeration of the names and bound objects contained in the
     * named context; never null.
     * @throws NamingException if a naming exception is encountered
     * @see #list(Name)
     */
    public NamingEnumeration listBindings( Name name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> listBindings(): Name "+name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< listBindings" );  throw e;
    }

    /**
     * Enumerates the names bound in the namespace named by name, and the
     * objects bound to them.
     *
     * @param name the name of the context to list; may not be null
     * @return an enumeration of the names and bound objects contained in the
     * named context; never null.
     * @throws NamingException  if a naming exception is encountered
     * @see #list(Name)
     */
    public NamingEnumeration listBindings( String name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> listBindings(): String "+name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< listBindings" );
        throw e;
    }

    /**
     * Builds one PriorityConfig per accessed service id, then adds the class mappings. Each id is
     * assumed to have a ServiceUsage in cfg. The map keys and values are parsed as decimal ints,
     * so a non-numeric entry throws NumberFormatException. That exception is not a BAI exception
     * and is not converted to a NamingException by lookupBusConnection.
     */
    private PriorityValidator loadPriorityValidator() {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">>> loadPriorityValidator()" );
        // Add the priority info for each access service
        final Set usages = application.getAccessedServicesList();
        PriorityValidator p = new PriorityValidator();

        for ( Iterator it = usages.iterator(); it.hasNext(); ) {
            String usageId = ( String ) it.next();
            ServiceUsage su = cfg.getServiceUsage( usageId );
            int [] accepted =
                    Converter.stringSetToIntegerArray( su.getAllowedClasses() );
            int defaultValue = su.getDefaultClass();
            PriorityConfig pc = new PriorityConfig( usageId, accepted,
                    defaultValue );
            p.addConfig( pc );
        }

        // Add the mapping info into the validator
        final Map classes = application.getClasses();
        final Set entries = classes.entrySet();
        for ( Iterator it = entries.iterator(); it.hasNext(); ) {
            Map.Entry entry = ( Map.Entry ) it.next();
            p.addMapping( Integer.parseInt( ( String ) entry.getKey() ),
                    Integer.parseInt( ( String ) entry.getValue() ) );
        }

        if ( LOG.isInfoEnabled() )
            LOG.info( "<<< loadPriorityValidator" );
        return p;
    }

    /**
     * Starts from the allowed extended parameter zones and adds one default-value entry per
     * DefaultValues item. An empty list leaves only the zone configuration.
     */
    private ServiceURIValidator loadServiceURIValidator() {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">>> loadServiceURIValidator()" );

        final Collection allowedEPZs = application.getExtendedParametersList();
        ServiceURIValidator validator =
                new ServiceURIValidator(
                        new ServiceURIConfig( allowedEPZs ) );

        List defaultValues = application.getDefaultValues();
        for ( Iterator it = defaultValues.iterator(); it.hasNext(); ) {
            DefaultValues dv = (DefaultValues) it.next();
            validator.addDefaultValues( dv.getGroup(), dv.getService(),
                    dv.getOccurrence(), dv.getVersion(), dv.getContext() );
        }

        if ( LOG.isInfoEnabled() )
            LOG.info( "<<< loadServiceURIValidator" );
        return validator;
    }


    /**
     * Only called under an INFO check, so the banner lines go out together.
     */
    private void logVersionInfo(){
      LOG.info("======================================");
      LOG.info( "\t" + getIFSAJMSVersion.getApiName()+" : "+getIFSAJMSVersion.getJmsVersion() );
      LOG.info( "\t Last update : " + getIFSAJMSVersion.getBuildDate());
      LOG.info( "\t   IFSA JCIL : "+ getIFSAJMSVersion.getJcilVersion() );
      LOG.info("--------------------------------------");
      LOG.info( "\t" + getIFSAJMSVersion.getAdditionalInfo());
      LOG.info("======================================");
  }

    /**
     * Retrieves the named object in the namespace named by name.
     *
     * @param name the name of the object to look up; may not be null
     * @return the object bound to name; never null
     * @throws NamingException  if a naming exception is encountered
     * @see #lookup(String)
     */
    public Object lookup( Name name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookup(): Name " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< lookup" );
        throw e;
    }

    /**
     * Retrieves the named object.
     *
     * @param name the name of the object to look up; may not be null
     * @return the object bound to name; never null
     * @throws NamingException  if a naming exception is encountered
     * @see #lookup(Name)
     */
    public Object lookup( String name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookup(): String " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< lookup" );
        throw e;
    }

    /**
     * Lookup & verify configuration
     * @param appName Connect to application specified by appName String
     */
    public Object lookupBusConnection( String appName ) throws NamingException {

        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookupBusConnection(" + appName + ")" );

        // The name is upper-cased before anything else, so the configuration, event and log setup
        // all see one spelling. A null appName fails here, before the already-connected check.
        final String applicationName = appName.toUpperCase();

        // A second connect on the same context is refused with -002 until close has cleared the
        // flag.
        if ( isConnectedToBAICNF ) {
            NamingException e = new NamingException(
                    "IFSA NamingException-002. Already connected to BAICNF. Please close this connection first."
            );
            throw e;
        }

        // Connect to the Globally Shared Configuration
        try {
            BAIConnector baiConn;
            try {
                baiConn =
                        new BAIConnector( IFSAGate.getInstance().createGate() );
            } catch ( JMSException jmsE ) {
                NamingException nE = new NamingException();
                nE.setRootCause( jmsE );
                throw nE;
            }

            // init must run before getApplication, which reads what init loaded for
            // applicationName.
            cfg.init( baiConn, applicationName );

            // Verify if this application is known in the configuration
            application =  cfg.getApplication();

            // A null application means the name is unknown in the configuration. The connect fails
            // with -003 and the flag stays false.
            if ( application==null ) {
                    final String errMsg = "IFSA NamingException-003 Application " +
                        applicationName +
                        " No BAI configuration application data available for application";
                    // Nothing is connected at this point, so the failure is reported through the
                    // static event call, not through eventPI.
                    IFSAEventPI.SendLogMessage(applicationName,
                                               errMsg,
                                               EventConstants.UNABLE_TO_RETRIEVE_APPLICATION_PROFILE);
                    throw new NamingException( errMsg );
            }

            // Initialise the event PI and add a unique id for logging
            application.setUniqueId( "(JMS)(" + Thread.currentThread() + ")(" +
                                     System.currentTimeMillis() + ")" );
            application.setNodeId( IFSAGate.getInstance().getNodeName() );
            // This installs a new process-wide event factory. It replaces the factory of any
            // context connected before, so it has to run before anything that logs through the
            // factory for this application.
            initEventPI( applicationName );
            LogPIConfig logConfig =
                      new SimpleLogPIConfig(application.isLoggingEnabled(),
                      application.isBifLoggingEnabled(),
                      application.isSlmLoggingEnabled(),
                      application.getUniqueId(),
                      application.getNodeId(),
                      applicationName);
            // The log factory is set up after the event factory and before the validators, using
            // the logging switches of the application that was just loaded.
            initLogPI(logConfig);


            // Set up the priority validator for this context
            priorityValidator = loadPriorityValidator();

            // Publish the application's message limits to the common config
            IFSACommonConfig.MaxUdz = application.getMessageZonesMaxNumber();
            IFSACommonConfig.MaxUDZLength = application.getMessageZonesMaxLength();
            IFSACommonConfig.ExpiryMultiplier = application.getTimeoutToExpiryFactor();
            IFSACommonConfig.MaxRequestReplyLength = application.getMaxRRMessageLength();
            IFSACommonConfig.MaxFireForgetLength = application.getMaxFFMessageLength();

            // ApplicationUtilities is a single shared instance. Each successful connect replaces
            // its configuration, priority validator, application and service validator, so with
            // several contexts the last one wins.
            ApplicationUtilities applicationUtilities =
                    ApplicationUtilities.getInstance();
            applicationUtilities.setBaiConfiguration( cfg );

            // The priority validator is built from cfg and the application, so it must be loaded
            // after cfg.init.
            applicationUtilities.setPriorityValidator ( priorityValidator );

            // Save the application instance in the ApplicationUtilities one
            applicationUtilities.setApplication( application );

            // Set up the service validator
            serviceValidator = loadServiceURIValidator();
            // The service validator is published last, after the application it was built from.
            applicationUtilities.setServiceURIValidator( serviceValidator );
        }
        catch ( BAIDataException baiDataE ) {
            LOG.fatal( ">>><<< lookupBusConnection() Data Exception", baiDataE );
            IFSAEventPI.SendLogMessage(applicationName,
                                       baiDataE.toString(),
                                       EventConstants.UNABLE_TO_RETRIEVE_APPLICATION_PROFILE);
            throw new NamingException(
                    "IFSA NamingException-003 Application " + applicationName +
                    " - " + baiDataE.toString() );
        }
        catch ( BAIException baiE ) {
            LOG.fatal( ">>><<< lookupBusConnection() Exception", baiE );
            IFSAEventPI.SendLogMessage(applicationName,
                                      baiE.toString(),
                                      EventConstants.CAN_NOT_CONNECT_BAI);

            throw new NamingException(
                    "IFSA NamingException-003 Application " + applicationName +
                    " - " + baiE.toString() );

        }

        Object ifsaQCF;
        try {
            IFSAQueueConnectionFactoryFactory ifsaQCFF =
                    new IFSAQueueConnectionFactoryFactory();

            // This context is the only non-null argument given to the factory. Any failure,
            // checked or unchecked, becomes NamingException-004.
            ifsaQCF =
                    ifsaQCFF.getObjectInstance( null, null, this, null );
        }
        catch ( Exception e ) {
            IFSAEventPI.SendLogMessage(applicationName, e.getMessage(), EventConstants.CAN_NOT_CONNECT_BAI);
            NamingException nE = new NamingException(
                    "IFSA NamingException-004 " + e.getMessage() );
            throw nE;
        }

        // The connected flag is set only after the queue connection factory has been built. If any
        // earlier step throws, the flag stays false, but the process-wide settings already written
        // above keep the values from this attempt.
        isConnectedToBAICNF = true;

        // The instance eventPI is created only after the flag is set. That is why the error paths
        // in the lookup methods can use eventPI once they have checked the flag, while failures
        // inside lookupBusConnection use the static SendLogMessage instead.
        eventPI = new IFSAEventPI( application );

        // For a provider, log a service registered entry for each provided
        // service
        if ( application.getFunctionality() ==
                Application.FUNCTIONALITY_PROVIDER ||
                application.getFunctionality() ==
                Application.FUNCTIONALITY_BOTH )
        {

             final Collection servicesProvidedList =
                                             application.
                                             getProvidedServicesList();

             final Iterator iter = servicesProvidedList.iterator();
             while( iter.hasNext() ){
                 final String serviceName = (String)iter.next();
                 LogPIFactory.getLogPI().logEntry( new ServiceRegisteredLogEntry( serviceName ));
             }
        }

        if ( LOG.isInfoEnabled() )
            LOG.info( "<< lookupBusConnection" );
        return ifsaQCF;
    }

    /**
     * Read the contents of a symbolic link when the context is a directory.
     *
     * @param name the name of the object to look up; may not be null
     * @return the object bound to name; never null
     * @throws NamingException  if a naming exception is encountered
     * @see #lookupLink(String)
     */
    public Object lookupLink( Name name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookupLink() Name " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< lookupLink" );
        throw e;
    }

    /**
     * Read the contents of a symbolic link when the context is a directory.
     *
     * @param name String
     * @throws NamingException  if a naming exception is encountered
     */
    public Object lookupLink( String name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookupLink(): String " + name );
        NamingException e = new NamingException(
                 "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< lookupLink" );
        throw e;
    }

    /**
     * Retrieve a IFSAProviderQueue instance after a Context has already been
     * setup using Object lookupBusConnection(String) method
     * <p>
     * Application name is implicitly bound to this Context as a result of the
     * call to lookupBusConnection( String ) that established the Context
     * <p>
     * @return IFSAProviderQueue for this application
     */
    public Object lookupProviderInput() throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookupProviderInput()" );

        if ( !isConnectedToBAICNF )
            throw new NamingException(
                    "IFSA NamingException-005 This application is not yet connected to BAI CNF. First call lookupBusConnection method. "
            );


        // Only a pure requestor is refused. FUNCTIONALITY_BOTH and provider applications may open
        // provider input.
        if ( application.getFunctionality() ==
                Application.FUNCTIONALITY_REQUESTOR ) {
            eventPI.LogException( EventConstants.UNABLE_TO_OPEN_PROVIDER_QUEUE,
                                 "This application is a Requestor; can not retrieve Provider Input Queues",
                                 "" );
            throw new NamingException(
                    "IFSA NamingException-012 This application is a Requestor; can not retrieve Provider Input Queues"
            );
        }


        try{
            IFSAQueueFactory queueFactory = new IFSAQueueFactory();
            // The exit line is logged before the queue is created, so it appears even when
            // creation then fails with -004.
            if ( LOG.isInfoEnabled() )
                LOG.info( "<< lookupProviderInput" );

            return queueFactory.getProviderQueueObjectInstance(
                    application, null, this, null );
        }
        catch ( Exception exp ) {

            NamingException e = new NamingException(
                    "IFSA NamingException-004 " + exp.getMessage() );
            eventPI.LogRejection( EventConstants.UNABLE_TO_OPEN_PROVIDER_QUEUE,
                                 exp.getMessage(), "" );
            throw e;

        }

    }

    /**
     * Retrieve a IFSAReplyQueue instance after a Context has already been
     * setup using Object lookupBusConnection(String) method
     * <p>
     * Application name is implicitly bound to this Context as a result of the
     * call to lookupBusConnection( String ) that established the Context
     * <p>
     * @return IFSAReplyQueue for this application
     */
    public Object lookupReply()
            throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookupReply()" );

        if ( !isConnectedToBAICNF )
            throw new NamingException(
                    "IFSA NamingException-005 This application is not yet connected to BAI CNF. First call lookupBusConnection method. "
            );

        // Only a static reply queue can be looked up here. Dynamic reply applications are refused
        // with -011.
        if ( application.getReplyQtype() !=
                Application.ReplyType.REPLY_TYPE_STATIC ) {
            eventPI.LogRejection( EventConstants.UNABLE_TO_CREATE_REPLY_QUEUE,
                                 "This application is not defined as having a static reply queue",
                                 "" );
            throw new NamingException(
                    "IFSA NamingException-011 This application is not defined as having a static reply queue"
            );
        }

        try{
            IFSAQueueFactory queueFactory = new IFSAQueueFactory();
            return queueFactory.getReplyQueueObjectInstance(
                    application, null, this, null );
        }
        catch ( Exception exp ) {

            eventPI.LogRejection( EventConstants.UNABLE_TO_CREATE_REPLY_QUEUE,
                                 exp.getMessage(), "" );


            NamingException e = new NamingException(
                    "IFSA NamingException-004 " + exp.getMessage() );
            throw e;
        }

    }

    /**
     * Retrieve a IFSAReplyQueue instance after a Context has already been
     * setup using Object lookupBusConnection(String) method and check that the
     * application name given matches that for the current connection.
     * <p>
     * @param  name the name of the application as a String, expected
     *              to match the application this Context is bound to
     *              <p>
     * @throws NamingException If this Context is not bound to an application
     * <p>
     * @return IFSAReplyQueue for this application
     */
    public Object lookupReply( String name )
            throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookupReply(): String " + name );

        // The exit line is logged before the throw so the enter and exit pair stays balanced.
        if ( !isConnectedToBAICNF ) {
            if ( LOG.isInfoEnabled() )
                LOG.info( "<< lookupReply" );
            throw new NamingException(
                    "IFSA NamingException-005 This application is not yet connected to BAI CNF. First call lookupBusConnection method. "
            );
        }

        // The match ignores case because the connection stored the upper-cased name. A null name
        // throws NullPointerException after the connected check.
        if ( name.equalsIgnoreCase( application.getId() ) ) {
            if ( LOG.isInfoEnabled() )
                LOG.info( "<< lookupReply" );
            return lookupReply();
        }
        else {
            if ( LOG.isInfoEnabled() )
                LOG.info( "<< lookupReply" );
            throw new NamingException(
                    "IFSA NamingException-010. Name " + name +
                    " does not match connection application name : " +
                    application.getId() );
        }



    }

    /**
     * Retrieve a IFSAProviderQueue instance like above but matching
     * application namings to check that the application name given matches that
     * for the current connection.
     * <p>
     * @param  name the name of the application as a String, expected
     *              to match the application this Context is bound to
     * <p>
     * @throws NamingException If this Context is not bound to an application
     * <p>
     * @return IFSAProviderQueue for this application
     */
    public Object lookupServerInput( String name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookupReply(): String " + name );

        if ( !isConnectedToBAICNF ) {
            if ( LOG.isInfoEnabled() )
                LOG.info( "<< lookupReply" );
            throw new NamingException(
                    "IFSA NamingException-005 This application is not yet connected to BAI CNF. First call lookupBusConnection method. "
            );
        }

        // Same case-insensitive match as lookupReply(String). A mismatch is recorded as an event
        // with text -027 but thrown as -010.
        if ( name.equalsIgnoreCase( application.getId() ) ) {
            if ( LOG.isInfoEnabled() )
                LOG.info( "<< lookupReply" );
            return lookupProviderInput();
        }
        else {
             // The rejection is logged under the reply-queue event code even though this path is
             // for provider input.
             eventPI.LogRejection( EventConstants.UNABLE_TO_CREATE_REPLY_QUEUE,
                             "IFSA NamingException-027. Name " + name +
                             " does not match connection application name : " +
                             application.getId(), "" );

            if ( LOG.isInfoEnabled() )
                LOG.info( "<< lookupReply" );
            throw new NamingException(
                    "IFSA NamingException-010. Name " + name +
                    " does not match connection application name : " +
                    application.getId() );
        }

    }

    /**
     * Lookup Request Queue for Service Calls to be sent by this application
     *
     * @param serviceName
     * @return <code>Object ifsaRequestQueue</code> IFSA Request Queue
     * @throws NamingException
     */
    public Object lookupService( String serviceName )
            throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> lookupService(" + serviceName + ")" );
        if ( !isConnectedToBAICNF ) {

            throw new NamingException(
                    "IFSA NamingException-005 Must first be connected to BAI-CNF. Use method 'lookupBusConnection' before calling this method"
            );

        }
        IFSAServiceName ifsaServiceName;

        // The checks run in this order: name compliance, requestor role, configured usage, then
        // authorisation. Each one fails with its own NamingException number and an event entry.
        try {
            ifsaServiceName = new IFSAServiceName( serviceName );
            ifsaServiceName.checkVersion( serviceName );
        }

        catch ( JMSException jmsE ) {

            // The linked JMS exception, when present, is added to the message text. For example,
            // "...compliant " + jmsE + le.
            Exception le = jmsE.getLinkedException();
            NamingException e ;
            if ( le != null )
            {
                 e = new NamingException(
                                "IFSA NamingException-006 Name is not IFSA compliant " +
                                jmsE.toString() + le.toString() );
            }
            else{
                 e = new NamingException(
                                "IFSA NamingException-006 Name is not IFSA compliant " +
                                jmsE.toString() );
            }
            eventPI.LogException( EventConstants.UNABLE_TO_RETRIEVE_SERVICE_PROFILE,
                             "IFSA NamingException-019 Name is not IFSA compliant " +
                             jmsE.toString(), serviceName );
            throw e;
        }

        // Only a pure provider is refused here. FUNCTIONALITY_BOTH may look up services.
        if ( application.getFunctionality() ==
                Application.FUNCTIONALITY_PROVIDER ){
             eventPI.LogException( EventConstants.UNABLE_TO_RETRIEVE_SERVICE_PROFILE,
             "Application is not configured to be a Requestor", serviceName );
            throw new NamingException(
                "IFSA NamingException-007. Application " +
                application.getId() +
                " is not configured to be a Requestor" );

        }

        // Usages are keyed by the V22 service URI from the parsed name, not by the raw serviceName
        // string.
        ServiceUsage serviceUsage =
                cfg.getServiceUsage( ifsaServiceName.getV22ServiceURI() );

        if ( null == serviceUsage ) {
            eventPI.LogException( EventConstants.UNABLE_TO_RETRIEVE_SERVICE_PROFILE,
                                  " Service definition not found ", serviceName );
            throw new NamingException(
                    "IFSA NamingException-008. Service " + serviceName +
                    " is not configured for application " +
                    application.getId() );
        }

        // The call is refused only when authorisation is required and not granted. Usages that
        // need no authorisation always pass.
        if ( serviceUsage.isAuthorisationNeeded() &&
                !serviceUsage.isAuthorised() ) {
            eventPI.LogException( EventConstants.Requestor.SERVICE_NOT_AUTHORISED,
                            "Application is not authorised for this service", serviceName );
            throw new NamingException(
                    "IFSA NamingException-009. Application " +
                    application.getId() +
                    " is not authorised for this service"
            );
        }

        IFSARequestQueue ifsaRequestQueue;
        IFSAQueueFactory ifsaQF = new IFSAQueueFactory();
        try {

            ifsaRequestQueue =
                    ( IFSARequestQueue )
                    ( ifsaQF.getRequestQueueObjectInstance(
                    serviceUsage, null, this, null ) );

            // Pass in the service name to the constructed IFSARequestQueue
            ifsaRequestQueue.setServiceName( ifsaServiceName );

            ifsaRequestQueue.setExtendedParameterZone(
                    ifsaServiceName.getEpzValues() );

        }
        catch ( Exception e ) {
            // Only the message is kept. The original exception is not attached as a root cause.
            NamingException nE = new NamingException( e.getMessage() );
            eventPI.LogException( EventConstants.UNABLE_TO_RETRIEVE_SERVICE_PROFILE,
                                             e.getMessage(), serviceName );
            throw nE;
        }

        if ( LOG.isInfoEnabled() )
            LOG.info( "<< lookupService" );
        return ifsaRequestQueue;
    }

    /**
     * Binds a name to an object, overwriting any existing binding.
     *
     * @param name the name to bind; may not be empty
     * @param obj the object to bind; possibly null
     * @throws NamingException  if a naming exception is encountered
     * @see #bind(Name, Object)
     */
    public void rebind( Name name, Object obj ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> rebind(): Name " + name + " Object " + obj );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< rebind" );
        throw e;
    }

    /**
     * Binds a name to an object, overwriting any existing binding.
     *
     * @param name the name to bind; may not be empty
     * @param obj the object to bind; possibly null
     * @throws NamingException  if a naming exception is encountered
     * @see #bind(Name, Object)
     */
    public void rebind( String name, Object obj  ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> rebind(): String " + name + " Object " + obj );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< rebind" );
        throw e;
    }

    /**
     * Removes a property from the environment of this context.
     *
     * @param propName the name of the environment property to remove; may not be null
     * @return obj the property that was removed, or null if the property was not in the environment before
     * @throws NamingException if a naming exception is encountered
     * @see #addToEnvironment(String, Object)
     */
    public Object removeFromEnvironment( String propName )
            throws NamingException
    {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> removeFromEnvironment(): String " + propName );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< removeFromEnvironment" );
        throw e;
    }

    /**
     * Binds a new name to the object bound to an old name, and unbinds the old
     * name.
     *
     * @param oldName the name of an existing object bound in this context; may
     *                not be null but may be empty
     * @param newName the name to bind the object to; may not be null but may be
     *                empty
     * @throws NamingException if a naming exception is encountered
     */
    public void rename( Name oldName, Name newName )
            throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> rename(): Name " + oldName + " New name " + newName );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< rename" );
        throw e;
    }

    /**
     * Binds a new name to the object bound to an old name, and unbinds the old
     * name.
     *
     * @param oldName the name of an existing object bound in this context; may
     *                not be null but may be empty
     * @param newName the name to bind the object to; may not be null but may be
     *                empty
     * @throws NamingException  if a naming exception is encountered
     */
    public void rename( String oldName, String newName  ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> rename(): String " + oldName + " String" + newName );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< rename" );
        throw e;
    }

    /**
     * Unbinds the named object.
     *
     * @param name the name to unbind; may not be empty
     * @throws NamingException if a naming exception is encountered
     */
    public void unbind( Name name ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> unbind Name(): " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< unbind" );
        throw e;
    }

    /**
     * Unbinds the named object.
     *
     * @param name the name to unbind; may not be empty
     * @throws NamingException  if a naming exception is encountered
     */
    public void unbind( String name  ) throws NamingException {
        if ( LOG.isInfoEnabled() )
            LOG.info( ">> unbind(): String " + name );
        NamingException e = new NamingException(
                "IFSA NamingException-001 Application is not allowed to use this function" );
        if ( LOG.isInfoEnabled() )
            LOG.info( "<< unbind" );
        throw e;
    }
}
