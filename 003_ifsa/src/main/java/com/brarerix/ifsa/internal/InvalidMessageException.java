package com.brarerix.ifsa.internal;

/**
 * Checked exception that carries only a message about a message that breaks the IFSA rules,
 * such as the number or size of its zones.
 */
public class InvalidMessageException extends Exception {
	public InvalidMessageException(String message) {
		super(message);
	}
}
