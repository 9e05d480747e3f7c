/*
 * Checked exception that carries only a message supplied by the caller.
 */
package com.brarerix.ifsa.internal;

public class InvalidServiceURIException extends Exception {
	public InvalidServiceURIException(String message) {
		super(message);
	}
}
