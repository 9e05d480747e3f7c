package com.brarerix.ifsa;

/**
 * IFSAException is the exception of IFSA Framework.
 *
 */

public class IFSAException extends Exception {

  /**
   * The cause is always held as an IFSAException; setLinkedError wraps any other exception type.
   */
  private IFSAException linkedError;
    
  /**
   * Constructs an IFSAException without a detail message.  
   */
  public IFSAException() {};
  
  /**
   * Constructs an IFSAException with the specified detail message.
   *
   * @param     string                      the detail message.
   */
  public IFSAException(String string) {
    super(string);
  };

  /**
   * IFSAException constructs an IFSAException.
   * 
   * @param e an exception; it is retained as the cause.
   */
  public IFSAException(Exception e) {
    super(e);
  };

  /**
   * Returns the linkedError of this exception as its cause, or else the
   * exception given at construction.
   *
   * @return  the cause (which may be null).
   */
  public Throwable getCause() {
    // Returning linkedError here lets standard stack traces print the chain.
    return linkedError != null ? linkedError : super.getCause();
  }

  /**
   * Get the linkedError of this exception.
   *
   * @return an Exception type that contains information and conditions met
   *         when this exception was raised.
   */
  public Exception getLinkedError() {
    return linkedError;
  }

  /**
   * Adds a linkedError to the exception.
   *
   * @param le the linkedError is a problem that occured when raising this
   *           exception.
   */
  public void setLinkedError(Exception le) {
    // Any other exception, including null, is wrapped through IFSAException(Exception), which
    // keeps the exception as its cause. After this call linkedError is never
    // null.
    if (le instanceof IFSAException)
      linkedError = (IFSAException) le;
    else
      linkedError = new IFSAException(le);
  }
};
