package com.brarerix.ifsa;

import com.brarerix.ifsa.api.ServiceURI;
import com.brarerix.ifsa.exceptions.IFSAException;
import com.brarerix.ifsa.internal.InvalidServiceURIException;
import com.brarerix.ifsa.internal.ServiceURIValidator;

import java.util.Map;

import javax.jms.JMSException;

/**
 * Parses an IFSA service URI into its schema, group, occurance, service,
 * version and protocol parts.
 */

public class IFSAServiceName
{
    private String v21name = null;
    private String v22name = null;
    private String displayFullName;
    private String schemaHandler;
    private String group;
    private String occurance;
    private String version;
    private String service;
    private String msgProtocol;
    private String fullName;
    private String originalServiceId;
    private String extendedParameters;
    private ServiceURI serviceURI;
    private ServiceURIValidator serviceURIValidator;
    private Map epzValues = null;


    static String changeURI(String inputServiceName,int uriVersion) throws JMSException
    {
        String destination = "";
        String version = "";
        String fullServiceName = inputServiceName.trim();

        if(uriVersion == IFSAConstants.URIVersions.URI_V22)
        {
            version = fullServiceName.substring(fullServiceName.length()-2);
            destination = fullServiceName.substring(0,(fullServiceName.length() - 3));
            fullServiceName = destination + "/" +version;
        }
        else if(uriVersion == IFSAConstants.URIVersions.URI_V21)
        {
            version = fullServiceName.substring(fullServiceName.length()-2);
            destination = fullServiceName.substring(0,(fullServiceName.length() - 3));
            fullServiceName = destination + ":" +version;
        }

        // Any other uriVersion returns the trimmed input unchanged.
        return fullServiceName;
    }

    /**
     * IFSAServiceName constructor
     *
     * @param fullServiceName The service URI
     *
     * @exception  JMSException Invalid Service URI, Invalid EPZ.
     */
    public IFSAServiceName(String fullServiceName) throws JMSException
    {
        String defaultDisplayCharacter = "/";
        fullServiceName = fullServiceName.trim();

        // Taken from the raw input before validation or normalizing. When an EPZ part is present
        // the remainder is upper-cased; otherwise the input keeps its case.
        originalServiceId = removeEPZ(fullServiceName);
        serviceURIValidator = ApplicationUtilities.getInstance().getServiceURIValidator();

        serviceURI = new ServiceURI(fullServiceName);

        if(!serviceURI.isValid())
        {
            JMSException jmsE = new JMSException("Invalid Service URI error ServiceName-001. " + serviceURI.getErrors() + originalServiceId);
            throw jmsE;
        }
        // Normalizing happens only after isValid, and the normalized id replaces the input for all
        // parsing below.
        serviceURI = serviceURIValidator.normalize(serviceURI);
        fullServiceName = serviceURI.getId();

        try
        {
            // EPZ values are read from the normalized URI; a failure is rethrown as
            // ServiceName-002 with the cause linked.
            epzValues = serviceURIValidator.validateEPZ(serviceURI);
        }
        catch(InvalidServiceURIException e)
        {
            JMSException jmsE = new JMSException("Invalid EPZ error ServiceName-002. See linked error\n");
            jmsE.setLinkedException(e);
            throw jmsE;
        }

        // Find prefix of name.
        schemaHandler = null;
        // Prefix tests are case-sensitive, and at most one of the three can match.
        if (fullServiceName.startsWith ("IFSA://SERVICE/"))
        {
            schemaHandler = "IFSA://SERVICE/";
        }
        if (fullServiceName.startsWith ("IFSACUG://SERVICE/"))
        {
            schemaHandler = "IFSACUG://SERVICE/";
        }
        if (fullServiceName.startsWith ("IFSASYS://SERVICE/"))
        {
            schemaHandler = "IFSASYS://SERVICE/";
        }
        // With an unknown schema, group, occurance, service, v21name and v22name stay null, so
        // getFullName returns null and match throws NullPointerException on this object.
        if (schemaHandler == null)
        {
            // Unknown schema: keep the name as a whole
            version = null;
            group = null;
            occurance = null;
            service = null;
            msgProtocol = null;
            fullName = fullServiceName;
            return;
        }

        // Find where actual IFSAv2 servicename starts
        int index = fullServiceName.lastIndexOf ("SERVICE");
        if (index == -1)
        {
            JMSException jmsE = new JMSException("IFSA usage error ServiceName-003. See linked error\n");
            jmsE.setLinkedException(new IFSAException( "ServiceName given as input is not correct" ));
            throw jmsE;
        }

        // Get the "group"/"occurance"/"service"/"version" part of servicename
        int schemaIdx = fullServiceName.indexOf(':') + 3 ;
        String searchName = fullServiceName.substring ( schemaIdx ) ;


        if (IFSAConstants.CompiledVersion22 == false )
        {

            // Is "DEFLT" version being used?
            index = searchName.lastIndexOf ("//");
            if (index != -1)
            {
                String prefix = fullServiceName.substring ( 0, index+schemaIdx);
                String suffix = fullServiceName.substring ( index+schemaIdx+2, fullServiceName.length ( ));
                fullServiceName = prefix + "/DEFLT/" + suffix;

                // Force display character to ':' for backward compatibility with old IFSAv1 API
                defaultDisplayCharacter = ":";
            }
            searchName = fullServiceName.substring( schemaIdx ) ;

            // At this point, it should appear as:
            //  "SERVICE/GROUP/OCCURANCE/SERVICENAME:SERVICEVERSION"
            if ( searchName.lastIndexOf (':') != -1)
            {
                // Force display character to ':' for backward compatibility with old IFSAv1 API
                defaultDisplayCharacter = ":";

                // Previous, Broker specific, notation is used
                searchName = searchName.replace ( ':', '/');
                fullServiceName = schemaHandler + searchName;
            }
        }

        try
        {
            // The first segment is the SERVICE constant; service holds it only until the real name
            // overwrites it. A missing '/' gives index -1, substring throws, and the catch reports
            // ServiceName-005.
            int service_constant_index = searchName.indexOf('/');
            service = searchName.substring(0, service_constant_index);
            searchName = searchName.substring(service_constant_index + 1);
            int group_index = searchName.indexOf('/');
            group = searchName.substring(0, group_index);
            searchName = searchName.substring(group_index + 1);
            int occurence_index = searchName.indexOf('/');
            occurance = searchName.substring(0, occurence_index);
            searchName = searchName.substring(occurence_index + 1);
            int service_index = searchName.indexOf('/');
            if (service_index == -1)
            {
                if (IFSAConstants.CompiledVersion22)
                {
                    // This is thrown inside the try, so the catch below wraps it and the caller
                    // receives ServiceName-005.
                    JMSException e = new JMSException("IFSA usage error ServiceName-004. See linked error\n");
                    e.setLinkedException(new IFSAException(
                                    "ServiceName given as input is not correct"));
                    throw e;
                }
                else
                {
                    // Name without version: fall back to version "00"
                    version = "00";
                    service = searchName;
                    defaultDisplayCharacter = ":";
                }
            }
            else
            {
                service = searchName.substring(0, service_index);
                searchName = searchName.substring(service_index + 1);
                // The protocol is exactly the two characters after '('. For example, "01(FF)"
                // gives version "01" and msgProtocol "FF". Fewer than two characters make
                // substring throw, which ends in ServiceName-005.
                int protocol_index = searchName.indexOf('(');
                if (protocol_index == -1) version = searchName;
                else
                {
                    version = searchName.substring(0, protocol_index);
                    msgProtocol = searchName.substring(protocol_index + 1, protocol_index + 3);
                }
            }

            v21name = schemaHandler + group + "/" + occurance + "/" + service + ":" + version;
            displayFullName = schemaHandler + group + "/" + occurance + "/" + service + defaultDisplayCharacter + version;
            v22name = schemaHandler + group + "/" + occurance + "/" + service + "/" + version;
        }
        catch (Exception excep)
        {
            JMSException e = new JMSException("IFSA usage error ServiceName-005. See linked error\n");
            e.setLinkedException(new IFSAException(
                                "ServiceName given as input is not correct: " + excep));
            throw e;
        }
    }

    /**
     * Set Closed User Group
     *
     * @param ClosedUserGroup  True = CUG, False = Open User Group
     *
     */
    public void setClosedUserGroup(boolean ClosedUserGroup)
    {
        // v21name, v22name and displayFullName take the new prefix as well. An IFSASYS name loses
        // that schema here.
        String oldSchemaHandler = schemaHandler;
        if (ClosedUserGroup)
        {
            schemaHandler = "IFSACUG://SERVICE/";
        }
        else
        {
            schemaHandler = "IFSA://SERVICE/";
        }
        if (oldSchemaHandler != null)
        {
            v21name = schemaHandler + v21name.substring(oldSchemaHandler.length());
            v22name = schemaHandler + v22name.substring(oldSchemaHandler.length());
            displayFullName = schemaHandler + displayFullName.substring(oldSchemaHandler.length());
        }
    }

    /**
     * Is Closed User Group
     *
     *
     * @return If true, the service belongs to a Closed User Group, otherwise false.
     */
    public  boolean isClosedUserGroup()
    {
        if (schemaHandler == null) return false;
        return schemaHandler.equalsIgnoreCase ("IFSACUG://SERVICE/");
    }

    /**
     * Get Service Occurance
     *
     * @return Identifies an occurance of the service.
     */
    public String getServiceOccurance()
    {
        return occurance;
    }

    /**
     * Get Service Group
     *
     * @return IFSA service group name.
     */
    public String getServiceGroup()
    {
        return group;
    }


    /**
     * Get Service Version
     *
     * @return IFSA Service Version.
     */

    public String getServiceVersion()
    {
        return version;
    }


    /**
     * Get Service Name
     *
     * @return IFSA service name.
     */

    public String getServiceName()
    {
        return service;
    }

    String getExtendedParameterString()
    {
        return extendedParameters;
    }

    /**
     * Get Full Service Name
     *
     * @return Full IFSA service name, with the version separator of the compiled version.
     */
    public String getFullServiceName() throws JMSException
    {

        // changeURI expects the name to end in its version, so a "(FF)" or "(RR)" protocol suffix
        // is cut off first. toString keeps the name as given.
        String fullServiceName = originalServiceId;
        if (msgProtocol != null)
        {
            fullServiceName = fullServiceName.substring(0, fullServiceName.lastIndexOf('('));
        }
        if (IFSAConstants.CompiledVersion22)
        {
            fullServiceName = changeURI(fullServiceName,IFSAConstants.URIVersions.URI_V22);
        }
        else
        {
            fullServiceName = changeURI(fullServiceName,IFSAConstants.URIVersions.URI_V21);
        }
        return fullServiceName;
    }
    /**
     * Get V2.2 Full Service Name
     *
     * @return  Full IFSA service name, including group/occurance/etc.
     */
    String getV22ServiceURI()
    {
        return v22name;
    }
    /**
     * Get V2.1 Full Service Name
     *
     * @return  Full IFSA service name, including group/occurance/etc.
     */
    String getV21ServiceURI()
    {
        return v21name;
    }

    String getFullName()
    {
        if (schemaHandler == null ) return v22name;
        // Include protocol in servicename?
        if (msgProtocol != null)
        {
            return v22name + "(" + msgProtocol + ")";
        }
        return v22name;
    }

    /**
     * Get FireAndForget Service
     *
     * @return  If TRUE, the Service instance is a FireAndForget Service.
     *
     *
     * @exception JMSException  When the protocol is not known
     */
    public boolean IsFireAndForgetService() throws JMSException
    {
        // msgProtocol is set only when the name given to the constructor had a "(XX)" suffix;
        // comparison ignores case.
        if (msgProtocol == null)
        {
            JMSException e = new JMSException("IFSA usage error ServiceName-006. See linked error\n");
            e.setLinkedException(new IFSAException(
                            "Only a ServiceName retrieve from a server input queue has knowledge of protocol. "));
            throw e;
        }
        return msgProtocol.equalsIgnoreCase ("FF");
    }

    /**
     * Get RequestReply Service
     *
     * @return  If TRUE, the Service instance is a RequestReply Service.
     *
     * @exception JMSException When the protocol is not known
     */

    public boolean IsRequestReplyService() throws JMSException
    {
        if (msgProtocol == null)
        {
            JMSException e = new JMSException("IFSA usage error ServiceName-007. See linked error\n");

            e.setLinkedException(new IFSAException(
                            "Only a ServiceName retrieve from a server input queue has knowledge of protocol. "));
            throw e;
        }
        return msgProtocol.equalsIgnoreCase ("RR");
    }


    /**
     * Compares this service name with another one.
     *
     * @param  matchOptions  Parts to compare:
     * <pre>
     *  1      service name
     *  10     service name and group
     *  100    service name, group and occurance
     *  1000   service name, group, occurance and version
     *  10000  service name, group, occurance, version and closed user group
     * </pre>
     *
     * @param  serviceName  Service name to compare with.
     *
     * @return  If true, the compared parts are equal.
     *
     * @exception JMSException Invalid match option
     */

    public boolean match (int matchOptions, IFSAServiceName serviceName) throws JMSException
    {
        // Only these exact values are accepted; combinations such as 11 go to default and throw
        // ServiceName-008. A null part in the other name compares unequal, but a null part in this
        // name throws NullPointerException.
        switch (matchOptions)
        {
            case IFSAConstants.ServiceMatchOptions.MATCH_SERVICE:
                return service.equalsIgnoreCase(serviceName.getServiceName());

            case IFSAConstants.ServiceMatchOptions.MATCH_SERVICE_GROUP:
                if (service.equalsIgnoreCase(serviceName.getServiceName()) &&
                                group.equalsIgnoreCase(serviceName.getServiceGroup()))
                {
                    return true;
                }
                return false;

            case IFSAConstants.ServiceMatchOptions.MATCH_SERVICE_GROUP_OCCURANCE:
                if (service.equalsIgnoreCase(serviceName.getServiceName()) &&
                                group.equalsIgnoreCase(serviceName.getServiceGroup()) &&
                                occurance.equalsIgnoreCase(serviceName.getServiceOccurance()))

                {
                    return true;
                }
                return false;

            case IFSAConstants.ServiceMatchOptions.MATCH_SERVICE_GROUP_OCCURANCE_VERSION:
                if (service.equalsIgnoreCase(serviceName.getServiceName()) &&
                                group.equalsIgnoreCase(serviceName.getServiceGroup()) &&
                                version.equalsIgnoreCase(serviceName.getServiceVersion()) &&
                                occurance.equalsIgnoreCase(serviceName.getServiceOccurance()))
                {
                    return true;
                }
                return false;

            case IFSAConstants.ServiceMatchOptions.MATCH_ALL:
                if (service.equalsIgnoreCase(serviceName.getServiceName()) &&
                                group.equalsIgnoreCase(serviceName.getServiceGroup()) &&
                                version.equalsIgnoreCase(serviceName.getServiceVersion()) &&
                                occurance.equalsIgnoreCase(serviceName.getServiceOccurance()) &&
                                serviceName.isClosedUserGroup() == isClosedUserGroup())
                {
                    return true;
                }
                return false;

            default:
                JMSException e = new JMSException("IFSA usage error ServiceName-008. See linked error\n");
                e.setLinkedException(new IFSAException(
                                "Invalid match option value in function IsServiceProvided" +
                                "(int matchOptions,String FullServiceName) "));
                throw e;
        }
    }

    Map getEpzValues()
    {
        return epzValues;
    }

    public String toString()
    {
        return originalServiceId;
    }

    /**
     * Is used to make sure that a version used by the user is
     * the same as the version used by the binding (compiletime)
     *
     * @param serviceName The service URI
     *
     * @return True if version matches
     *
     * @exception JMSException Version not matched.
     */
    public boolean checkVersion(String serviceName) throws JMSException
    {
        String v21Separator = ":";
        String v22Separator = "/";
        ServiceURI userServiceURI = new ServiceURI(serviceName);

        if (IFSAConstants.CompiledVersion22 &&  !userServiceURI.getVersionSeparator().equals(v22Separator))
        {
            JMSException jmsE = new JMSException ("Invalid ServiceName-009. See linked error\n");
            jmsE.setLinkedException(new IFSAException (
                            "ServiceName version separator is '" + v21Separator + // The binding was compiled with V2.2
                            "' instead of '" + v22Separator + "'"));
            throw jmsE;
        }
        else if (!IFSAConstants.CompiledVersion22 && !userServiceURI.getVersionSeparator().equals(v21Separator))
        {
            JMSException jmsE = new JMSException ("Invalid ServiceName-010. See linked error\n");
            jmsE.setLinkedException (new IFSAException (
                            "ServiceName version separator is '" + v22Separator + // The binding was compiled with V2.1
                            "' instead of '" + v21Separator + "'"));
            throw jmsE;
        }

        return true;
    }

    private String removeEPZ(String uri)
    {
        int startIndexEPZ = uri.lastIndexOf("?");

        String withoutEPZ;

        if ((startIndexEPZ > -1) && (startIndexEPZ != (uri.length() -1)))
        {
            withoutEPZ = uri.substring(0, startIndexEPZ).toUpperCase();
        }
        else
        {
            withoutEPZ = uri;
        }

        return withoutEPZ;
    }
}
