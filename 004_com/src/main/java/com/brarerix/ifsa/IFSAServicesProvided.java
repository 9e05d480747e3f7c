package com.brarerix.ifsa;

import java.util.ArrayList;
import java.util.HashMap;

import javax.jms.JMSException;

import org.apache.log4j.Logger;

/**
 * Keeps two separate lists of services. The HashMap maps a service name to an IFSAService and is
 * filled by addService for the client side. The array serviceNames, with maxIndex and fullName, holds
 * IFSAServiceName entries for the provider side. Neither path updates the other.
 */
public class IFSAServicesProvided extends HashMap {
    
    private static final Logger LOG = Logger.getLogger(IFSAServicesProvided.class);
    IFSAServiceName[] serviceNames;
    int maxIndex;
    String fullName;

    IFSAServicesProvided(ArrayList servicesProvided) {
    }
    
    /**
     * <!--client-side-specific-->
     * Check if a certain IFSA service is implemented
     * 
     * @param serviceName Service Name (as expected to be implemented).
     * @return IFSAService object.
     */
    IFSAService isServiceProvided(String serviceName) {
    	if (LOG.isInfoEnabled()){
            LOG.info(">><< isServiceProvided(): String " 
            + serviceName
            );
        }
		// Returns null when no service is stored under exactly this name.
		return (IFSAService)get(serviceName);
	}

    public IFSAServicesProvided() {
        if (LOG.isInfoEnabled()){
            LOG.info(">> IFSAServicesProvided()");
        }
        // Fixed capacity of 100 names. AddService and the string constructor write into this array
        // without growing it.
        serviceNames = new IFSAServiceName[IFSAConstants.MAXSERVICESPROVIDED];
        maxIndex = 0;
        // Starts empty, so AddService produces "#name#name...", with each entry prefixed by '#'.
        fullName = "";
        if (LOG.isInfoEnabled()){
            LOG.info("<< IFSAServicesProvided");
        }
    }

    public IFSAServicesProvided(String services) throws JMSException {
        if (LOG.isInfoEnabled()){
            LOG.info(">> IFSAServicesProvided(): String " + services );
        }
        serviceNames = new IFSAServiceName[IFSAConstants.MAXSERVICESPROVIDED];
        int index = 0;
        maxIndex = 0;
        // Stored before the loop below cuts the local copy down.
        fullName = services;
        // Parses from the end: the text after the last '#' becomes one name, then the string is
        // cut before that '#'. Example "#A@x#B@y" gives serviceNames[0]="B@y", serviceNames[1]="A@x", which is the
        // reverse of the written order. Anything before the first '#' is dropped.
        int str_index = services.lastIndexOf('#');
        while (str_index != -1) {
            serviceNames[index] =
                new IFSAServiceName(services.substring(str_index + 1,
                                                       services.length()));
            services = services.substring(0, str_index);
            str_index = services.lastIndexOf('#');
            index++;
        }
        // A definition without any '#' yields no services and is rejected.
        if (index == 0) {
            JMSException e =
                new JMSException("IFSA usage error ServiceProvided. See linked error");
            e.setLinkedException(new com.brarerix.ifsa.exceptions.IFSAException("There are no services defined for this provider (or wrong structure)"));
            if (LOG.isInfoEnabled()){
                LOG.info("<< IFSAServicesProvided");
            }
            throw e;
        }
        maxIndex = index;
        if (LOG.isInfoEnabled()){
            LOG.info("<< IFSAServicesProvided");
        }
    }

    /**
     * <!--provider-side-specific-->
     * Check if a IFSA service is provided, matching each service against
     * the given service name with the given match options.
     * 
     * @param matchOptions int
     * @param serviceName IFSAServiceName
     * @return boolean
     */
    public boolean IsServiceProvided(int matchOptions,
                                     IFSAServiceName serviceName) throws JMSException {
        if (LOG.isInfoEnabled()){
            LOG.info(">> IsServiceProvided(): int " + matchOptions
                                + " IFSAServiceName " + serviceName );
        }
        int index = 0;

        // Nothing stored yet, so the null slots of serviceNames are never touched.
        if (maxIndex == 0) {
            if (LOG.isInfoEnabled()){
                LOG.info("<< IsServiceProvided");
            }
            return false;
        }
        // Checks slots 0 to maxIndex-1 in order and stops at the first match.
        do {
            if (serviceNames[index].match(matchOptions, serviceName)) {
                if (LOG.isInfoEnabled()){
                    LOG.info("<< IsServiceProvided");
                }
                return true;
            }
            index++;
        } while (index <= (maxIndex - 1));
        return false;
    }

    /**
     * Return complete servicedefinition (#servicename@servicetype#servicename@servicetype...)
     * @return String
     */
    String getServicesProvided() {
        if (LOG.isInfoEnabled()){
            LOG.info(">><< getServicesProvided()");
        }
        return fullName;
    }

    /**
     * <!--client-specific-->
     * add a service that will be implemented or have implemented
     * 
     * <p>
     * This method solely can be used at client-side. For providers use
     * AddService.
     * </p>
     * 
     * @param service
     *            IFSAService

     */
    void addService(IFSAService service) {
        if (LOG.isInfoEnabled()){
            LOG.info(">> addService; IFSAService " + service);
        }
        put(service.getServiceName(),service);
        if (LOG.isInfoEnabled()){
            LOG.info("<< addService");
        }
    }

    /**
     * <!--provider-specific-->
     * Build a service definition
     * @param ServiceName IFSAServiceName
     */
    void AddService(IFSAServiceName ServiceName) {
        if (LOG.isInfoEnabled()){
            LOG.info(">> AddService(): IFSAServiceName " + ServiceName
                                + "" );
        }
        // Appends at the end, so serviceNames keeps call order. The string constructor stores names in
        // reverse order.
        serviceNames[maxIndex] = ServiceName;
        fullName = fullName + "#" + ServiceName.getFullName();
        maxIndex++;
        if (LOG.isInfoEnabled()){
            LOG.info("<< AddService");
        }
    }

    /**
     * <!--provider-side-specific-->
     * get number of services implemented
     * 
     * @return int
     */
    public int getNumberOfServices() {
        if (LOG.isInfoEnabled()){
            LOG.info(">><< getNumberOfServices()");
        }
        return maxIndex;
    }

    /**
     * <!--provider-side-specific-->
     * get a service a given index from the services implemented
     * 
     * @param index int
     * 
     * @return IFSAServiceName
     */
    public IFSAServiceName getService(int index) {
        if (LOG.isInfoEnabled()){
            LOG.info(">><< getService(): int index" + index);
        }
        if (index > maxIndex) {
            return null;
        }
        return serviceNames[index];
    }

    /**
     * <!--client-side-specific-->
     * Passing through a fully specified servicename, a corresponding source
     * servicename is returned
     *
     * @param serviceName IFSAServiceName
     * @return IFSAServiceName
     */
    public IFSAServiceName FindMatchingService(IFSAServiceName serviceName) throws
        JMSException  {
        if (LOG.isInfoEnabled()){
            LOG.info(">> FindMatchingService(): IFSAServiceName " + serviceName);
        }
        int index = 0;
        if (maxIndex == 0) {
            if (LOG.isInfoEnabled()){
                LOG.info("<< FindMatchingService");
            }
            return null;
        }
        do {
            // Returns the stored name that matched, not the argument serviceName.
            if (serviceNames[index].match(
                    IFSAConstants.ServiceMatchOptions.MATCH_ALL,
                    serviceName)) {
                if (LOG.isInfoEnabled()){
                    LOG.info("<< FindMatchingService");
                }
                return serviceNames[index];
            }
            index++;
        } while (index <= (maxIndex - 1));
        return null;
    }

}
