/*
 * A BAIDataException subtype whose three constructors forward a message, a cause or both upward.
 */
package com.brarerix.ifsa.bai;

public class BAIDataConsistencyException extends BAIDataException {

  public BAIDataConsistencyException(String msg) {
    super(msg);
  }

  public BAIDataConsistencyException(String msg,
                              Throwable   cause) {
    super(msg, cause);
  }

  public BAIDataConsistencyException(Throwable cause) {
    super(cause);
  }

}
