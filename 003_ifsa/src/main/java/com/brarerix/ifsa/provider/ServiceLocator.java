/*
 * Resolves provider-side service implementations by name, with separate lookups for
 * fire-and-forget, request-reply and reject handling; an unknown or invalid service is signalled
 * through checked exceptions.
 */
package com.brarerix.ifsa.provider;

import com.brarerix.ifsa.api.FireForgetService;
import com.brarerix.ifsa.api.RejectFireForgetService;
import com.brarerix.ifsa.api.RequestReplyService;
import com.brarerix.ifsa.internal.exceptions.InvalidServiceException;
import com.brarerix.ifsa.internal.exceptions.UnknownServiceException;

public interface ServiceLocator {

	public FireForgetService getFireForgetService(String serviceName) throws UnknownServiceException, InvalidServiceException;
	
	public RequestReplyService getRequestReplyService(String serviceName) throws UnknownServiceException, InvalidServiceException;
	
	/**
	 * Looked up by destination rather than by service name.
	 */
	public RejectFireForgetService getRejectService(String destination) throws UnknownServiceException, InvalidServiceException;
}
