package com.brarerix.ifsa.component;

/**
 *
 *         the common interface for all service components used by the ES-kernel
 */
public interface Component {

    /**
     * Keys under which ComponentManager registers its event, reject and log components. Pass these
     * names to getComponent.
     */
    public static final String LOG_PI = "LOG_PI";
    public static final String EVENT_PI = "EVENT_PI";
    public static final String REJECT_PI = "REJECT_PI";

    /**
     *         starts the service component
     */
    public abstract void start();

    /**
     *         stops the service component
     */
    public abstract void stop();

    /**
     *         passes the esb configuration settings, so they can be used by the 
     *         service component
     */
    public abstract void configure(ComponentConfig config);
}
