/*
 * Validates a received IFSAHeader by reading its tags in a fixed order into the instance fields
 * and throwing an IFSAHeaderException with a numbered message at the first tag that is missing,
 * malformed or too long. Version tags are checked for shape only, through VersionFormat. Headers
 * not older than the current version must also carry expiry, node ID and unique ID tags. The
 * fields keep the values of the last header checked, including those read before a failed check.
 */
package com.brarerix.ifsa;

import com.ibm.jms.JMSMessage;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.log4j.Logger;

class IFSAHeaderFactory {
  private static final Logger LOG = Logger.getLogger(IFSAHeaderFactory.class);

  // *
  // IFSA constants
  // *
  static final String IFSA_HEADER_IDENTIFICATION  = "_IFSA_HEADER_";
  /**
   * Fixed version strings, written in the dotted xx.xx.xxx form that VersionFormat checks for
   * received headers.
   */
  static final String API                         = "jms_wrapper";
  static final String API_VERSION                 = "02.00.000";
  static final String IFSA_HEADER_VERSION         = "02.00.000";
  static final String IFSA_KERNEL_VERSION         = "01.01.000";

  // *
  // IFSA Header members
  // *
  private String ifsaHdr                          = null;
  /**
   * Each of these header fields is overwritten by checkHeader; none is reset first, so a value
   * from an earlier header stays until the same tag is read again.
   */
  private String ifsaHdrVersion                   = null;
  private String ifsaKernelVersion                = null;
  private String ifsaAPI                          = null;
  private String ifsaAPIVersion                   = null;
  private String ifsaDestination                  = null;
  private String ifsaSource                       = null;
  private String ifsaSourceService                = null;
  private String areaName, areaReplyQ, areaReplyQMgr;
  /**
   * Filled only for headers not older than the current version; a value of -1 from getExpiry means
   * the tag is absent.
   */
  private long expiryTime                         = 0;
  private int bulkAtomsQuantity                   = 0;
  private boolean bulkAuthorisation               = false;
  private boolean authorisation                   = false;
  private String ifsaNodeID                       = null;
  private String ifsaUniqueID                     = null;
  
  IFSAHeader retrieveIFSAHeader(Message jmsMsg) {
    return null;
  }
  
  IFSAHeader createRequestIFSAHeader(String serviceRequested) {
    return null;
  }

  IFSAHeader createReplyIFSAHeader(IFSAHeader requestHdr) {
    return null;
  }

  void setIFSAHeaderForRequest(JMSMessage jmsMsg, String serviceRequested)
  throws IFSAInternalException {
  }

  void setReplyIFSAHeader(Message requestMsg, Message replyMsg)
  throws IFSAInternalException {
  }

  void setReplyIFSAHeader(Message replyMsg, IFSAHeader requestIFSAHdr)
  throws IFSAInternalException {
  }

  /**
   * Checks run in this order: header tag, header version, source, kernel version, API, API
   * version, destination, then the newer-version tags. So a header missing both source and API
   * fails with 005, not 009. A null Header raises a NullPointerException in the first getter,
   * which the generic catch turns into "IFSAHeader 015 " plus its message.
   */
  void checkHeader(IFSAHeader Header) throws IFSAHeaderException {
	try {  
      ifsaHdr = Header.getIFSA_Header();                        
      if( ifsaHdr == null ) {
        throw new IFSAHeaderException( "IFSAHeader 001 _ifsa_header_ tag not defined" );
      } 
      if( !ifsaHdr.equals( IFSA_HEADER_IDENTIFICATION )) {
        throw new IFSAHeaderException( "IFSAHeader 002 _ifsa_header_ invalid value" );
      }
      ifsaHdrVersion = Header.getIFSA_Header_Version();
      if( ifsaHdrVersion == null ) {
          throw new IFSAHeaderException( "IFSAHeader 003 _ifsa_header_version tag not defined" );
      }
      if( !VersionFormat( ifsaHdrVersion )) {
        throw new IFSAHeaderException( "IFSAHeader 004 _ifsa_header_version tag invalid value" );
      }
      ifsaSource = Header.getIFSA_Source();
      if( ifsaSource == null ) {
        throw new IFSAHeaderException( "IFSAHeader 005 source tag not defined" );
      }
      // Only text after the last '#' is taken as the source service, and only when that '#' is not
      // the first character. For example, "node#svc" gives index 4 and service "svc". Both "#svc"
      // (index 0) and "svc" (index -1) leave ifsaSourceService unchanged.
      int index = ifsaSource.lastIndexOf( "#" );
      if( index > 0 )
        ifsaSourceService = ifsaSource.substring( index+1 );
      ifsaKernelVersion = Header.getIFSA_Kernel_Version();
      if( ifsaKernelVersion == null ) {
        throw new IFSAHeaderException( "IFSAHeader 007 _ifsa_kernel_version tag not defined" );
      }
      if( !VersionFormat( ifsaKernelVersion )) {
        throw new IFSAHeaderException( "IFSAHeader 008 _ifsa_kernel_version tag invalid value" );
      }
      ifsaAPI = Header.getIFSA_API();
      if( ifsaAPI == null ) {
        throw new IFSAHeaderException( "IFSAHeader 009 _ifsa_api tag not defined" );
      }
      ifsaAPIVersion = Header.getIFSA_API_Version();
      if( ifsaAPIVersion == null ) {
        throw new IFSAHeaderException( "IFSAHeader 010 _ifsa_api_version tag not defined" );
      }
      if( !VersionFormat( ifsaAPIVersion )) {
        throw new IFSAHeaderException( "IFSAHeader 011 _ifsa_api_version tag invalid value" );
      }
      ifsaDestination = Header.getIFSA_Destination();
      if( ifsaDestination == null ) {
          throw new IFSAHeaderException( "IFSAHeader 006 _ifsa_destination_version tag not defined" );
        }
      // Headers older than the current version skip the expiry, node ID and unique ID checks, so
      // those fields keep earlier values.
      if( Header.IsOlderThanCurrentVersion() != true ) {
        expiryTime = Header.getExpiry();
        if( expiryTime == -1 ) {
          throw new IFSAHeaderException( "IFSAHeader 014 _ifsa_expiry tag not defined" );
        }
        ifsaNodeID = Header.getIFSA_Node_ID();
        if( ifsaNodeID == null ) {
          throw new IFSAHeaderException( "IFSAHeader 014 _ifsa_node_id tag not defined" );
        }
        // The limits come from IFSAConstants; a value exactly at the limit passes.
        if( ifsaNodeID.length() > IFSAConstants.IFSA_NODE_ID_LENGTH ) {
          throw new IFSAHeaderException( "IFSAHeader 015 _ifsa_node_id tag value too long" );
        }
        ifsaUniqueID = Header.getIFSA_Unique_ID();
        if( ifsaUniqueID == null ) {
          throw new IFSAHeaderException( "IFSAHeader 016 _ifsa_unique_id tag not defined" );
        }
        if( ifsaUniqueID.length() > IFSAConstants.IFSA_UNIQUE_ID_LENGTH ) {
          throw new IFSAHeaderException( "IFSAHeader 017 _ifsa_unique_id tag value too long" );
        }
      }
    } catch( IFSAHeaderException e ) {
      // Rethrown as is, so the generic Exception branch below does not wrap it a second time.
      throw e;
    } catch( JMSException e ) {
      // JMSExceptions from the header getters are wrapped, keeping only their message text.
      throw new IFSAHeaderException( "IFSAHeader 014 " + e.getMessage() );
    } catch( Exception e ) {
      throw new IFSAHeaderException( "IFSAHeader 015 " + e.getMessage() );
    }
  }
    
  /*
  * A version is checked by its length and the positions of its dots
  * (i.e. xx.xx.xxx)
  */
  private boolean VersionFormat( String version ) {
    // Uses the non-short-circuit &, so all three tests always run. The point constants are 1-based
    // positions, hence the -1 against 0-based indexes: if a constant is 3, the dot must sit at
    // index 2. A null version throws here, but checkHeader tests for null before each call.
    return ((version.length() == IFSAConstants.IFSAHeader.VersionTest.VERSION_LENGTH) &
        (version.lastIndexOf( '.' ) == IFSAConstants.IFSAHeader.VersionTest.VERSION_LAST_POINT - 1) &
        (version.indexOf( '.' ) == IFSAConstants.IFSAHeader.VersionTest.VERSION_FIRST_POINT - 1));
  }
  
}
