/*
 * BAIConnector.parseData wraps any parser exception in this through its cause-only constructor.
 */
package com.brarerix.ifsa.bai;

public class BAIDataFormatException extends BAIDataException {

  public BAIDataFormatException(String msg) {
    super(msg);
  }

  public BAIDataFormatException(String msg,
                          Throwable   cause) {
    super(msg, cause);
  }

  public BAIDataFormatException(Throwable cause) {
    super(cause);
  }
}
