package com.brarerix.ifsa.application;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Listens to application startup and shutdown.
 */
public class ApplicationListener implements ServletContextListener {
    public ApplicationListener() {
        super();
    }

    /**
     * Only traces context events to standard output. No loader state is created or released here,
     * so redeploying the context neither loads nor unloads the application.
     */
    public void contextInitialized(ServletContextEvent sce) {
        System.out.println(">>> contextInitialized(" +sce+")");
        /**
         * Application is not started here.
         * It is up to the client to decide when it is started.
         */
        System.out.println("<<< contextInitialized()");
    }

    public void contextDestroyed(ServletContextEvent sce) {
        System.out.println(">>> contextDestroyed(" +sce+")");
        /**
         * Application is not ended here.
         * It is up to the client to decide when it is stopped.
         */
        System.out.println("<<< contextDestroyed");
    }
}
