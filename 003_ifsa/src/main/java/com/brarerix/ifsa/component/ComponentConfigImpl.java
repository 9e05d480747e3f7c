/*
 * Value holder that ComponentManager passes to each component's configure(). Every field is set
 * once in the constructor and has no setter, and the getters return exactly what was passed in.
 */
package com.brarerix.ifsa.component;

import com.brarerix.ifsa.bai.Application;
import com.brarerix.ifsa.node.NodeConnection;
import com.brarerix.ifsa.version.Version;

public class ComponentConfigImpl implements ComponentConfig {

	private NodeConnection node;
	private String applicationId;
	private Application application;
	private Version version;

	/**
	 * Nulls are accepted as they are, with no checks, and come back unchanged from the getters.
	 */
	public ComponentConfigImpl(String applicationId,
			Application application, NodeConnection node, Version version) {
		this.applicationId = applicationId;
		this.application = application;
		this.node = node;
		this.version = version;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public NodeConnection getNodeConnection() {
		return node;
	}

	public Application getApplication() {
		return application;
	}

	public Version getVersion() {
		return version;
	}
}
