/*
 * Starts and stops an IFSA application inside a WebSphere server and announces each step through
 * the event and log interfaces. One of loadRequestor, loadProvider or loadBoth calls loadApp,
 * which sets up the node connection and the command executor, builds an instance id and a version,
 * loads the application configuration, and starts the ComponentManager. The chosen load method
 * then records appType and announces the application and its services. unLoad uses appType and the
 * service collections saved at startup to announce the matching stops, then stops the
 * ComponentManager. Exceptions from a load are caught, logged and sent as exception events instead
 * of reaching the caller.
 */
package com.brarerix.ifsa.application;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.bai.BAIConnectionException;
import com.brarerix.ifsa.bai.BAIDataException;
import com.brarerix.ifsa.command.ExecutorFactory;
import com.brarerix.ifsa.component.ComponentConfig;
import com.brarerix.ifsa.component.ComponentConfigImpl;
import com.brarerix.ifsa.component.ComponentManager;
import com.brarerix.ifsa.event.EventConstants;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.internal.exceptions.ConfigurationException;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.logpi.api.entry.ServiceRegisteredLogEntry;
import com.brarerix.ifsa.logpi.api.entry.ServiceUnregisteredLogEntry;
import com.brarerix.ifsa.logpi.api.entry.SlotAllocatedLogEntry;
import com.brarerix.ifsa.logpi.api.entry.SlotReleasedLogEntry;
import com.brarerix.ifsa.node.Node;
import com.brarerix.ifsa.node.NodeCfgXmlFile;
import com.brarerix.ifsa.node.NodeConnection;
import com.brarerix.ifsa.node.NodeConnectionWAS;
import com.brarerix.ifsa.version.Version;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Load ifsa framework and requestor or provider configuration.
 */
public class ApplicationLoader {

    private static final Logger LOG = Logger.getLogger(ApplicationLoader.class);
    private static final String IFSA_HOME = "IFSA_HOME";

    public final static String APP_TYPE_REQUESTOR = "REQUESTOR";
    public final static String APP_TYPE_PROVIDER = "PROVIDER";
    public final static String APP_TYPE_BOTH = "BOTH";

    public final static int REQUESTOR = Application.FUNCTIONALITY_REQUESTOR;
    public final static int PROVIDER = Application.FUNCTIONALITY_PROVIDER;
    public final static int BOTH = Application.FUNCTIONALITY_BOTH;

    /**
     * Read with Class.getResourceAsStream, so the leading slash makes the path start at the
     * classpath root rather than at the package of VersionInfo.
     */
    private final static String J2EE_VERSION_FILE = "/ifsaj2ee.version";

    /**
     * Holds the upper-cased id and is used only in event and log text.
     */
    private String applicationId;
    /**
     * Set only after loadApp returns, so it stays null, or keeps an earlier value, when a load
     * fails.
     */
    private String appType;
    /**
     * Both collections start as the empty immutable list, so unLoad iterates nothing for a role
     * that was never announced.
     */
    private Collection usedServices = Collections.EMPTY_LIST;
    private Collection providedServices = Collections.EMPTY_LIST;


    /**
     * Loads and initializes application specific data and gets
     * called once for every type of application start (Requestor, Provider and Both).
     *
     * @param appId The application identifier, e.g. &lt;GENERIC_WRAPPER_APP&gt;
     * @param apiVersion The IFSA API version to use, e.g. 1.0.X
     */
    private AppCfg loadApp(String appId, String apiVersion)
        throws ConfigurationException  {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> loadApp(" +appId+ ")");
        }
        ComponentConfig compConf = null;

        // Only the stored copy is upper-cased: "myApp" appears as "MYAPP" in messages, while the
        // raw appId goes to the node connection, AppCfg and ComponentConfigImpl.
        applicationId = formatApplicationId(appId);

        // The IFSA_HOME system property is the base for the node configuration file; if the
        // property is unset, getProperty returns null and that null is passed on.
        NodeCfgXmlFile nodeCfgFile = new NodeCfgXmlFile(System.getProperty(IFSA_HOME));
        NodeConnection nodeCon = new NodeConnectionWAS(nodeCfgFile, appId);
        // The same nodeCon is later handed to AppCfg.init and to every ComponentConfigImpl, so the
        // node is set up with it before either is built.
        Node.init(nodeCon);
        // Events, log entries and rejects run as commands through the CommandExecutor EJB.
        ExecutorFactory.setExecutorFactory("com.brarerix.ifsa.command.ExecutorFactoryEJB");

        // Created before the configuration load because both the full configuration and the
        // fallback profile in the catch block need it.
        String instId = createInstanceId();

        if (LOG.isInfoEnabled()) {
            LOG.info("Application ID = " + appId);
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("Node = " + nodeCon);
        }
        Application app = null;
        Version version = new Version(apiVersion, getJ2eeVersion());
        if (LOG.isInfoEnabled()) {
            LOG.info("Version: " + version);
        }

        AppCfg bai = null;
        // If the configuration cannot be loaded, components are still started with a minimal
        // profile, and the exception is then rethrown so the load method reports the failure.
        // Because the load methods set appType only after loadApp returns, the fallback profile on
        // a first load gets functionality 0.
        try {
            bai = AppCfg.init(appId, nodeCon, instId, version);
            app = bai.getApplicationProfile();
        } catch (ConfigurationException e) {
            LOG.error("Initializing BAI-Cnf failed", e);
            app = getBasicApplicationProfile(instId);
            compConf = new ComponentConfigImpl(appId, app, nodeCon, version);
            ComponentManager comMan = ComponentManager.getInstance();
            comMan.start(compConf);
            throw e;
        }

        // On success the components start with the full profile taken from the loaded
        // configuration.
        compConf = new ComponentConfigImpl(appId, app, nodeCon, version);
        ComponentManager comMan = ComponentManager.getInstance();
        comMan.start(compConf);
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< loadApp returning " +bai);
        }
        return bai;
    }

    private String formatApplicationId(String appId) {
        // A null id stays null. toUpperCase without an argument uses the default locale.
        if (appId != null) {
            return appId.toUpperCase();
        } else {
            return null;
        }
    }

    /**
     * Loads and initializes application specific data for a provider application.
     *
     * @param applicationId The applicationId
     * @param apiVersion The IFSA API version to use
     */
    public void loadProvider(String applicationId, String apiVersion)  {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> loadProvider()");
        }

        // Any Exception, including runtime ones, ends here; appType is not updated, so a later
        // unLoad announces no service stops for this role.
        try {
            AppCfg appCfg = loadApp(applicationId, apiVersion);
            appType = APP_TYPE_PROVIDER;
            handleProviderStarted(appCfg);
        } catch (Exception e) {
            handleFailedLoad(e, APP_TYPE_PROVIDER);
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< loadProvider");
        }
    }

    /**
     * Loads and initializes application specific data for a requestor application.
     *
     * @param applicationId The applicationId
     * @param apiVersion The IFSA API version to use
     */
    public void loadRequestor(String applicationId, String apiVersion) {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> loadRequestor()");
        }
        try {
            AppCfg appCfg = loadApp(applicationId, apiVersion);
            appType = APP_TYPE_REQUESTOR;
            handleRequestorStarted(appCfg);
        } catch (Exception e) {
            handleFailedLoad(e, APP_TYPE_REQUESTOR);
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< loadRequestor");
        }
    }

    /**
     * Loads and initializes application specific data
     * for a combined requestor/provider application.
     *
     * @param applicationId The applicationId
     * @param apiVersion The IFSA API version to use
     */
    public void loadBoth(String applicationId, String apiVersion)  {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> loadBoth()");
        }
        try {
            // The requestor side is announced before the provider side; unLoad for BOTH stops them
            // in the opposite order.
            AppCfg appCfg = loadApp(applicationId, apiVersion);
            appType = APP_TYPE_BOTH;
            handleRequestorStarted(appCfg);
            handleProviderStarted(appCfg);
        } catch (Exception e) {
            handleFailedLoad(e, APP_TYPE_BOTH);
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< loadBoth");
        }
    }

    /**
     * A ConfigurationException caused by BAIDataException or BAIConnectionException sends one
     * specific event first. The startup-failed event is sent for every failure, so such
     * configuration failures produce two events and all others one.
     */
    private void handleFailedLoad(Exception e, String appType) {
        String msg = appType +" application "+ applicationId+" failed to initialize "+ e;

        LOG.error(msg, e);

        if (e instanceof ConfigurationException) {
            Throwable cause = e.getCause();
            if (cause instanceof BAIDataException) {
                // database access failed
                EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_EVENT_UNABLE_TO_RETRIEVE_APP_PROFILE, msg+e);
            } else if (cause instanceof BAIConnectionException) {
                // connection failed
                EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_EVENT_UNABLE_TO_OPEN_BAICNF, msg+e);
            }
        }
        // failed to start
        EventPIFactory.getEventPI().sendExceptionEvent(EventConstants.EXC_EVENT_APP_STARTUP_FAILED, msg+e);
    }

    private void handleRequestorStarted(AppCfg appCfg) {
        String msg = "Requestor application " + applicationId + " started successfully";
        EventPIFactory.getEventPI().sendLogEvent(EventConstants.LOG_EVENT_APP_STARTED, msg);


        // indicate that the following services can be accessed by this requestor
        usedServices = Collections.unmodifiableCollection(appCfg.getApplicationProfile().getAccessedServicesList());
        // usedServices is an unmodifiable view of the profile's list, kept so that unLoad releases
        // exactly the slots allocated here, one SlotAllocatedLogEntry per service.
        Iterator iter = usedServices.iterator();
        while (iter.hasNext()) {
            // An element that is not a String throws ClassCastException, which the calling load
            // method catches and reports as a failed load.
            String service = (String) iter.next();
            msg = service + " can be accessed by " + applicationId;
            EventPIFactory.getEventPI().sendLogEvent(EventConstants.LOG_EVENT_SERVICE_REQUESTED, msg);

            // send to LogPI
            LogPIFactory.getLogPI().logEntry(new SlotAllocatedLogEntry(service));
        }
    }

    private void handleProviderStarted(AppCfg appCfg) {
        String msg = "Provider application " + applicationId + " started successfully";
        EventPIFactory.getEventPI().sendLogEvent(EventConstants.LOG_EVENT_APP_STARTED, msg);

        // indicate that the following services are provided by this provider
        providedServices = Collections.unmodifiableCollection(appCfg.getApplicationProfile().getProvidedServicesList());
        // Kept for unLoad, which sends one ServiceUnregisteredLogEntry for each
        // ServiceRegisteredLogEntry sent here.
        Iterator iter = providedServices.iterator();
        while (iter.hasNext()) {
            String service = (String) iter.next();
            msg = service + " is provided by " + applicationId;
            EventPIFactory.getEventPI().sendLogEvent(EventConstants.LOG_EVENT_SERVICE_PROVIDED, msg);

            // send to LogPI
            LogPIFactory.getLogPI().logEntry(new ServiceRegisteredLogEntry(service));
        }
    }

    /**
     * Return the applicationId of the loaded application.
     *
     * @return the applicationid.
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Create instanceId.
     */
    private String createInstanceId() {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> createInstanceId()");
        }
        // Server name and process id come from the local server MBean through the WebSphere
        // AdminService.
        AdminService adminService = AdminServiceFactory.getAdminService();
        ObjectName localServerON = adminService.getLocalServer();
        // The empty defaults let an id still be built when reading either attribute fails, since
        // that failure is only logged as a warning.
        String name = "";
        String pid = "";
        try {
            name = (String) adminService.getAttribute(localServerON, "name");
            if (LOG.isInfoEnabled()) {
                LOG.info("serverName: "+ name);
            }
            pid = (String) adminService.getAttribute(localServerON, "pid");
            if (LOG.isInfoEnabled()) {
                LOG.info("pid: "+pid);
            }
        } catch (Exception e) {
            // not fatal
            LOG.warn("creating instanceId failed", e);
        }

        String threadName = Thread.currentThread().getName();
        if (LOG.isInfoEnabled()) {
            LOG.info("threadId: "+ threadName);
        }
        // The pid and thread name are joined without a separator. For example, name "server1", pid
        // "1234", thread "T1" and time 5000 give "[J2EE][server1][1234T1][5000]".
        String id = "[J2EE]["+ name +"]["+ pid + threadName +"]["+ System.currentTimeMillis() +"]";
        if (LOG.isInfoEnabled()) {
            LOG.info("<<< createInstanceId returning "+  id);
        }
        return id;
    }

    /**
     * Unloading the application.
     */
    public void unLoad()  {
        if (LOG.isInfoEnabled()) {
            LOG.info(">>> unLoad()");
        }

        // A null appType, meaning no load succeeded, skips all stop announcements.
        if (APP_TYPE_REQUESTOR.equals(appType)) {
            handleRequestorStopped();
        } else if (APP_TYPE_PROVIDER.equals(appType)) {
            handleProviderStopped();
        } else if (APP_TYPE_BOTH.equals(appType)) {
            handleProviderStopped();
            handleRequestorStopped();
        }
        // The ComponentManager is stopped whatever appType is, matching loadApp, which starts it
        // even when the configuration load fails.
        ComponentManager comMan = ComponentManager.getInstance();
        comMan.stop();

        if (LOG.isInfoEnabled()) {
            LOG.info("<<< unLoad");
        }
    }

    private void handleRequestorStopped() {
        String msg = "Requestor application " + applicationId + " stopped";

        EventPIFactory.getEventPI().sendLogEvent(EventConstants.LOG_EVENT_APP_STOPPED, msg);

        // indicate that the used services can no longer be accessed by this requestor
        Iterator iter = usedServices.iterator();
        // Iterates the collection captured at startup, so each service gets one
        // SlotReleasedLogEntry.
        while (iter.hasNext()) {
            String service = (String) iter.next();

            // send to LogPI
            LogPIFactory.getLogPI().logEntry(new SlotReleasedLogEntry(service));
        }
    }

    private void handleProviderStopped() {
        String msg = "Provider application " + applicationId + " stopped";

        EventPIFactory.getEventPI().sendLogEvent(EventConstants.LOG_EVENT_APP_STOPPED, msg);

        // indicate that the provided services are no longer available
        Iterator iter = providedServices.iterator();
        // Each provided service captured at startup gets one ServiceUnregisteredLogEntry.
        while (iter.hasNext()) {
            String service = (String) iter.next();

            // send to LogPI
            LogPIFactory.getLogPI().logEntry(new ServiceUnregisteredLogEntry(service));
        }
    }

    /**
     * Creates a very basic profile of this application.
     */
    private Application getBasicApplicationProfile(String uniqueId) {
        Application app = new Application();
        app.setUniqueId(uniqueId);
        // Stays 0 when appType matches none of the three types.
        int functionality = 0;
        if (APP_TYPE_REQUESTOR.equals(appType)) {
            functionality = REQUESTOR;
        } else if (APP_TYPE_PROVIDER.equals(appType)) {
            functionality = PROVIDER;
        } else if (APP_TYPE_BOTH.equals(appType)) {
            functionality = BOTH;
        }
        app.setFunctionality(functionality);
        return app;
    }

    private static String getJ2eeVersion() {
        // Each call reads the resource again. If the resource is missing or unreadable, the
        // properties stay empty and the version reads "null.null.null".
        VersionInfo versionInfo = new VersionInfo(J2EE_VERSION_FILE);
        return versionInfo.getVersion();
    }

    /**
     *  Shows the J2EE version when product is invoked from command line.
     * @param args Command-line arguments
     */
    public static void main(String[] args) {
        // Reads the same resource as a running application, so the version can be checked without
        // a servlet container.
        System.out.println("J2EE Version: " + ApplicationLoader.getJ2eeVersion());
    }


    /**
     * Contains version information.
     */
    static private class VersionInfo {
        /**
         * Filled only by the constructor; left empty when the resource cannot be read.
         */
        private Properties properties = new Properties();
        private static final String MAJOR = "major";
        private static final String MINOR = "minor";
        private static final String BUILD = "build";

        public VersionInfo(String fileName) {
            InputStream in = null;
            try {
                in = getClass().getResourceAsStream(fileName);
                // A missing resource is turned into an IOException so that it follows the same
                // logging path as a read error; the constructor never throws a checked exception.
                if (in == null)
                    throw new IOException(fileName + " not found");
                properties.load(in);
            } catch (IOException e) {
                LOG.error("Error while reading " + fileName, e);
            } finally {
                // The stream is closed in finally whether or not loading succeeded; a failed close
                // is only logged as a warning.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LOG.warn("Error while closing " + fileName, e);
                    }
                }
            }
        }

        public String getVersion() {
            return formatVersion(properties.getProperty(MAJOR),
                                 properties.getProperty(MINOR),
                                 properties.getProperty(BUILD));
        }

        /**
         * For example, major "1", minor "2" and build "37" give "1.2.37"; a missing key appears as
         * the text "null".
         */
        private String formatVersion(String major, String minor, String build) {
            return (major + "." + minor + "." + build);
        }
    }
}
