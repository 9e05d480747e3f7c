/*
 * Holds the collection of allowed extended parameter names that ServiceURIValidator reads in its
 * constructor.
 */
package com.brarerix.ifsa.internal;

import java.util.Collection;

public class ServiceURIConfig	
{
	private Collection	extendedParams;
	public ServiceURIConfig(Collection extendedParams)
	{
		this.extendedParams = extendedParams;	
	}
	
	public Collection getExtendedParams()
	{
		return extendedParams;
	}
}
