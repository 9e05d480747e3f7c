package com.brarerix.ifsa.command;

import org.apache.log4j.Logger;

public abstract class ExecutorFactory {

    private static final Logger LOG = Logger.getLogger(ExecutorFactory.class);

	/**
	 * Static and unsynchronized; it stays null until one of the setExecutorFactory overloads runs.
	 */
	private static ExecutorFactory factory;

	private static Executor defaultExecutor = new DoNothingExecutor();

	protected ExecutorFactory() {
	}

	/**
	 * This method returns an Executor by calling the
	 * getExeutorInstance()
	 * method on an ExecutorFactory. If no ExecutorFactory is registered via
	 * setExecutorFactory() then a DoNothingExecutor is returned.
	 *
	 * @return Executor instance
	 * @see com.brarerix.ifsa.command.DoNothingExecutor
	 */
	public static Executor getExecutor() {
		// Never returns null. With no factory, or when getExecutorInstance throws, the shared
		// defaultExecutor is returned and the error is logged.
		if (getFactory() == null) {
			return defaultExecutor;
		}
		try {
			return getFactory().getExecutorInstance();
		} catch (Exception e) {
			LOG.error("creating Executor instance failed", e);
		}
		return defaultExecutor;
	}

	/**
	 * @return ExecutorFactory instance
	 */
	public static ExecutorFactory getFactory() {
		if (factory == null  )
			LOG.warn("ExecutorFactory was not initialized");
		return factory;
	}

	/**
	 * Sets the ExecutorFactory instance to be used.
	 *
	 * @param newFactory
	 * the new factory
	 */
	public static void setExecutorFactory(ExecutorFactory newFactory) {
		factory = newFactory;
	}

	public static void setExecutorFactory(String factoryName) {
		ExecutorFactory newFactory = null;
		try {
			// A bad class name, a missing no-arg constructor or a wrong type only logs a warning.
			// Null is then stored, which clears any factory set earlier.
			newFactory = (ExecutorFactory) Class.forName(factoryName).newInstance();
		} catch (Exception e) {
			LOG.warn("creating ExecutorFactory instance for class name: " + factoryName + "  failed", e);
		}
		setExecutorFactory(newFactory);
	}

	/**
	 * Returns a Executor instance.
	 *
	 * @return Executor
	 */
	protected abstract Executor getExecutorInstance();

}
