package com.brarerix.ifsa.component;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.node.NodeConnection;
import com.brarerix.ifsa.version.Version;

/**
 * 
 * 
 * The ES-kernel configuration settings must be passed via this interface to all
 * service components by the ESB
 */
public interface ComponentConfig {

	/**
	 * ComponentManager passes one shared instance to every component's configure before calling
	 * start.
	 */
	public abstract String getApplicationId();

	public abstract NodeConnection getNodeConnection();

	public Application getApplication();

	public Version getVersion();
}
