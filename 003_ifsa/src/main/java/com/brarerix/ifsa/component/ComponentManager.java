/*
 * Singleton that owns the kernel's service components and their lifecycle. start(config) creates
 * the event, reject and log components in that order, configures and starts each one, and stores
 * it under its Component name key; after each component it installs the command-executor-backed
 * factory for that facility. stop() stops and removes every stored component and clears the loaded
 * flag, so a later start builds fresh instances. Both methods are synchronized on the single
 * instance.
 */
package com.brarerix.ifsa.component;

import com.brarerix.ifsa.event.CommandExecutorEventPIFactory;
import com.brarerix.ifsa.event.EventGenerator;
import com.brarerix.ifsa.event.EventPIFactory;
import com.brarerix.ifsa.logpi.LogPIEngine;
import com.brarerix.ifsa.logpi.api.CommandExecutorLogPIFactory;
import com.brarerix.ifsa.logpi.api.LogPIFactory;
import com.brarerix.ifsa.reject.CommandExecutorRejectPIFactory;
import com.brarerix.ifsa.reject.RejectPIFactory;
import com.brarerix.ifsa.reject.Rejector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class ComponentManager {

	private static final Logger LOG = Logger.getLogger(ComponentManager.class);
            
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ComponentManager instance = new ComponentManager();
	private Map components = new HashMap();
	private boolean loaded = false;

	private ComponentManager() {
	}

	public static ComponentManager getInstance() {
		return instance;
	}

	/**
	 * Returns null for a name that start has not registered, and for any name after stop.
	 */
	public Component getComponent(String name) {
		if (LOG.isInfoEnabled()) LOG.info(">>> getComponent(" + name + ")");
		Component c = (Component) components.get(name);
		if (LOG.isInfoEnabled()) LOG.info("<<< getComponent returning " + c);
		return c;
	}

	public synchronized void start(ComponentConfig config) {

		if (LOG.isInfoEnabled()) LOG.info(">>> start()");
		// A second start while loaded only logs, and the config passed in that call is ignored.
		if (!loaded) {

			// EVENT PI
			Component component = new EventGenerator();
			addComponent(Component.EVENT_PI, component, config);
			EventPIFactory.setEventPIFactory(new CommandExecutorEventPIFactory());

			// REJECT PI
			component = new Rejector();
			addComponent(Component.REJECT_PI, component, config);
			RejectPIFactory.setRejectPIFactory(new CommandExecutorRejectPIFactory());

			// LOG PI
			component = new LogPIEngine();
			addComponent(Component.LOG_PI, component, config);
			LogPIFactory.setLogPIFactory(new CommandExecutorLogPIFactory());

		} else {
			LOG.info("components are already started");
		}
		loaded = true;
		if (LOG.isInfoEnabled()) LOG.info("<<< start");
	}

	private void addComponent(String name, Component component, ComponentConfig config) {
		if (LOG.isInfoEnabled()) {
			LOG.info(">>> addComponent(" + name + ", " + component + ", " + config + ")");
		}
		// configure runs before start so the component sees its settings first. If either call
		// throws, the component is not stored and start() exits before loaded is set.
		component.configure(config);
		component.start();
		components.put(name, component);
		if (LOG.isInfoEnabled()) LOG.info("<<< addComponent");
	}

	public synchronized void stop() {
		if (LOG.isInfoEnabled()) LOG.info(">>> stop()");
		// Components are stopped in HashMap iteration order, which is not tied to the order they
		// were started.
		Iterator iterator = components.values().iterator();
		while (iterator.hasNext()) {
			Component component = (Component) iterator.next();
			component.stop();
			iterator.remove();
		}
		loaded = false;
		if (LOG.isInfoEnabled()) LOG.info("<<< stop");
	}

}
