package com.brarerix.ifsa;

import org.apache.log4j.Logger;

/**
 * A message non-compliant with the IFSA header specification.
 */
class IFSAHeaderException extends IFSANotCompliantException
{
  /**
   * Declare an instance of the Logger class
   */
  private static final Logger LOG = Logger.getLogger( IFSAHeaderException.class );

    /**
     * Construct a new IFSAHeaderException with a detailed message
     * @param Reason the detailed exception message
     */
    IFSAHeaderException(String Reason)
    {
    // Every construction is logged at info level with its reason, in addition to passing the
    // reason up.
    super(Reason);
    if (LOG.isInfoEnabled())
      LOG.info(">><< IFSAHeaderException(" + Reason + ")" );
  }
}
