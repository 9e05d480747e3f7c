package com.brarerix.ifsa;

import com.brarerix.ifsa.event.EventPI;
import com.brarerix.ifsa.event.EventPIFactory;

import org.apache.log4j.Logger;

/**
 * The Event PI Factory returns the right EventPI
 * -EventPFactoryJMS: EventPI to interface with the JMS based Serial Log BAI
 *
 */

public class EventPIFactoryJMS extends EventPIFactory {

  // logger category is taken from the LogPI factory class
  private static final Logger LOG;

  static {
    // The logger category comes from the LogPIFactoryJMS class, so that class must be loadable.
    try {
      LOG = Logger.getLogger(Class.forName("com.brarerix.ifsa.logpi.LogPIFactoryJMS"));
    }
    catch (ClassNotFoundException e) {
      // A missing LogPIFactoryJMS fails class initialisation, and with it every use of this
      // factory.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  //Instantiated PI
	private EventPI eventPI ;

  //Application Name
	private String applicationName;

	/**
	 * Creates the factory for the given application
	 */
  public EventPIFactoryJMS(String applicationName) {
    super();
    this.applicationName = applicationName;
  }

  protected EventPI getEventPIInstance() {
    // Created on the first call and reused for later calls on this factory.
    if (eventPI == null)
      eventPI = new EventPIJMS(applicationName);
    return eventPI;
  }

}
