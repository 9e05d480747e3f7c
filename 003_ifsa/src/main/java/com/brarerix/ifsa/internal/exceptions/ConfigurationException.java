package com.brarerix.ifsa.internal.exceptions;

import com.brarerix.ifsa.exceptions.IFSAException;

/**
 * Raised when the configuration of an application cannot be read; the cause tells why.
 */
public class ConfigurationException extends IFSAException {

	public ConfigurationException(final Throwable e) {
		super(e);
	}
}
