/*
 * Exception for internal IFSA failures, built from a message, which is logged at info level, or
 * from a cause.
 */
package com.brarerix.ifsa;

import org.apache.log4j.Logger;

class IFSAInternalException extends com.brarerix.ifsa.exceptions.IFSAException {
  private static final Logger LOG = Logger.getLogger(IFSAInternalException.class);
  
  public IFSAInternalException( String msg ) {
    super( msg );
    if( LOG.isInfoEnabled() ) {
      LOG.info(  ">> IFSAInternalException(" + msg + ")" );
    }
  }

  /**
   * This constructor wraps a cause and logs nothing.
   */
  public IFSAInternalException( Exception e ) {
    super( e );
  }
}
