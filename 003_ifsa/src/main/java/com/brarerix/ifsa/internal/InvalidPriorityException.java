/*
 * Checked exception for a priority value that is not accepted. It can keep the list of accepted
 * values and the rejected value for callers to inspect.
 */
package com.brarerix.ifsa.internal;

import java.util.List;

public class InvalidPriorityException extends Exception {
  private List accepted;
  private int value;
  
  public InvalidPriorityException() {}
  
  public InvalidPriorityException(String message) {
    super(message);
  }
  
  public InvalidPriorityException(List accepted, int value) {
    // Builds the message from the value and the list, so 9 with [1, 5] gives "9 is not in allowed
    // priority values: [1, 5]".
    this(String.valueOf(value) + " is not in allowed priority values: " + accepted);
    this.accepted = accepted;
    this.value = value;
  }
  
  public List getAccepted() {
    return accepted;
  }
  
  public int getValue() {
    return value;
  }
}
