package com.brarerix.ifsa.bai;

import java.util.List;
import java.util.Map;

/**
 * This interface specifies the BAIConnector, which is an interface to BAI (to
 * write to the BAI Control functions and to read BAI configuration data).
 *<p>
 * Some limitations apply to this BAIconnector. This connector:
 * <ul>
 *   <li>does not allow beginTransaction and endTransaction via JTA
 *   <li>does not retry connections for BAI
 *   <li>does no deployment
 * </ul>
 */
public interface BAIConnectorInterface {

  /**
   * Closes the queue connection to the BAI-CNF queues.
   */
  void close();

  /**
   * Stores the applicationId and connects to the BAI-CNF queues.
   *
   * @param applicationId a <code>String</code> value
   * @exception BAIConnectionException for any connection problem
   */
  void connect(String applicationId) throws BAIException;

  /**
   * Gets the Map containing all application elements with attributes and content.
   *
   * @return a Map containing all application elements with attributes and content
   * @exception BAIDataFormatException for any failure
   */
  Map getApplication() throws BAIException;

  /**
   * Gets the List of Maps containing all the default values for the application.
   *
   * @return a List of Maps containing all the default values for the application
   * @see #getApplication()
   * @exception BAIDataFormatException for any failure
   */
  List getApplicationDefaultValues() throws BAIException;

  /**
   * Gets the Map containing all data on the services which are implemented in
   * this application.
   *
   * @return a Map containing all data on the services which are implemented in this application
   * @exception BAIDataFormatException for any failure
   */
  Map getApplicationServiceImplementations() throws BAIException;

  /**
   * Gets the Map containing all data on the services which are used by this application.
   *
   * @return a Map containing all data on the services which are used by this application
   * @exception BAIDataFormatException for any failure
   */
  Map getApplicationServiceUsages() throws BAIException;

  /**
   * Gets the Map containing authorisation details for this application to issue requests.
   *
   * @return a Map containing authorisation details for this application to issue requests
   * @exception BAIDataFormatException for any failure
   */
  Map getApplicationSecurity() throws BAIException;

  /**
   * Gets the Map containing security details for the services which are implemented in this application.
   *
   * @return a Map containing security details for the services which are implemented in this application
   * @exception BAIDataFormatException for any failure
   */
  Map getApplicationServiceImplementationsSecurity() throws BAIException;

  /**
   * Gets the Map containing security details for the services which are used by this application.
   *
   * @return a Map containing security details for the services which are used by this application
   * @exception BAIDataFormatException for any failure
   */
  Map getApplicationServiceUsagesSecurity() throws BAIException;

  /**
   * Gets the Map containing the global parameters.
   *
   * @return a Map containing the global parameters
   * @exception BAIDataFormatException for any failure
   */
  Map getCommonData() throws BAIException;

  /**
   * Gets the Map containing the parameters for each business component.
   *
   * @return a Map containing the parameters for each business component
   * @exception BAIDataFormatException for any failure
   */
  Map getCommonDataClasses() throws BAIException;

  /**
   * Parse the full BAI data which is retrieved by read.
   *
   * @param data an array of <code>String</code> with all BAI data
   * @exception BAIDataFormatException for any failure
   */
  void parseData(String[] data) throws BAIException;

  /**
   * Reads the BAI configuration application data
   * The applicationId is used, which was set in the method connect.
   *
   * @return String containing all XML data for the application
   * @exception BAIConnectionException for any connection problem
   * @exception BAIMissingDataException for any missing data problem
   */
  String readApplicationData() throws BAIException;

  /**
   * Reads the BAI configuration common parameters, which are valid for all applications.
   *
   * @return String containing all XML data, valid for all applications
   * @exception BAIConnectionException for any connection problem
   * @exception BAIMissingDataException for any missing data problem
   */
  String readCommonData() throws BAIException;

  /**
   * Reads the BAI configuration security data.
   * The applicationId is used, which was set in the method connect.
   *
   * @return String containing all XML data for the application
   * @exception BAIConnectionException for any connection problem
   * @exception BAIMissingDataException for any missing data problem
   */
  String readSecurityData() throws BAIException;
}
