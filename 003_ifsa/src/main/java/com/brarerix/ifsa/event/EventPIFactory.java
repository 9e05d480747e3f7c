package com.brarerix.ifsa.event;

import org.apache.log4j.Logger;

/**
 * Creates EventPI.
 * It is an (abstract) factory; a concrete factory is installed with
 * setEventPIFactory and creates the EventPI used to send LogEvent,
 * NotificationEvent and ExceptionEvent messages.<br><br>
 * Note: General implementation.<br><br>
 * This is the facade that exposes existing Event Factories.<br><br>
 * Do not define other facades, but use this.
 * NB: when no factory is installed, a default EventPI that does nothing is used
 * and a warning is logged. In that case the configuration / static loader of the
 * class creating the events should be taken care off (setEventPIFactory).
 */
public abstract class EventPIFactory {

	/** each class should get it's own logger. */
	private static final Logger LOG = Logger.getLogger(EventPIFactory.class);
	/**
	 * This is a plain static field with no synchronization, so install the factory before other
	 * threads call getEventPI.
	 */
	private static EventPIFactory factory = null;


	/**
	 * The Default EventPI implementation to be used when there is no EventPIFactory.
	 */
	private static final EventPI defaultEventPI = new DoNothingEventPI();

	/**
	 * Creates a EventPIFactory.
	 */
	protected EventPIFactory() {
	}

	/**
	 * Gets the EventPI. The main entrance.
	 * Don't use the EventPIFactory yourself to create singleton EventPi etc,
	 * but use this main entrance.
	 * @return The EventPI used to send events, or a default EventPI that does
	 * nothing if no factory was installed.
	 */
	public static EventPI getEventPI() {
	    // Without a factory this returns the shared defaultEventPI, and the null check in
	    // getFactory logs a warning on each such call.
	    if (getFactory() ==  null) {
	        return defaultEventPI;
	    } else {
	        return getFactory().getEventPIInstance();
	    }
	}

	/**
	 * Returns the installed factory; logs a warning if there is none.
	 * @return the factory that can create Event PI's, or null
	 */
	public static EventPIFactory getFactory() {
		if (factory == null) {
			// The warning is logged on every call while no factory is installed, so frequent
			// getEventPI calls repeat it.
			LOG.warn("EventPIFactory was not initialized");
		}
		return factory;
	}
	
	/**
	 * Installs the EventPIFactory used to create the EventPI.
	 * @param newFactory the factory to use
	 */
	public static void setEventPIFactory(EventPIFactory newFactory) {
		// Passing null uninstalls the factory, and getEventPI falls back to the default EventPI.
		factory = newFactory;
	}

	/**
	 * Protected Util method.
	 * @return the EventPI used
	 */
	protected abstract EventPI getEventPIInstance() ;
}
