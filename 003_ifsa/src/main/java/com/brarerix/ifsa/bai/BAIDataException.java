/*
 * Extends BAIException; each constructor forwards a message, a cause or both to the superclass
 * unchanged.
 */
package com.brarerix.ifsa.bai;

public class BAIDataException extends BAIException {

  public BAIDataException(String msg) {
    super(msg);
  }

  public BAIDataException(String msg,
                          Throwable   cause) {
    super(msg, cause);
  }

  public BAIDataException(Throwable cause) {
    super(cause);
  }
}
