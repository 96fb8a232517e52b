package com.jalvolio.system;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.ClassUtil;

/**
 * Starts the system when the web application starts (declared as a listener in web.xml): it
 * creates the application's registry, whose construction (and run(), when it is a Runnable)
 * sets everything up (schema, seed data, properties, roles, jobs, system users). The registry
 * class is the context parameter "registryClass" (the system property ssm.registry.class
 * overrides it; com.jalvolio.app.gateway.GatewayRegistry by default). Until that has finished,
 * {@link #isInitialized()} answers false, and code that must not run during start-up
 * (synchronisation, notifications) checks it.
 */
public class SystemInitializer implements ServletContextListener {

    private static final Logger s_log = Logger.getLogger(SystemInitializer.class);

    public static final String DEFAULT_REGISTRY = "com.jalvolio.app.gateway.GatewayRegistry";

    private static volatile boolean s_initialized;

    public static boolean isInitialized() {
        return s_initialized;
    }

    /** Starts the system with the registry class (once; later calls do nothing). */
    public static synchronized void start(String registryClassName) {
        if (s_initialized) {
            return;
        }
        s_log.info("Starting the system with " + registryClassName);
        Object registry;
        try {
            registry = ClassUtil.newInstance(registryClassName);
        } catch (RMException e) {
            throw new RMRuntimeException(e);
        }
        if (registry instanceof Runnable) {
            ((Runnable) registry).run();
        }
        s_initialized = true;
        s_log.info("System started");
    }

    /** Marks the system as stopped. */
    public static synchronized void stop() {
        s_initialized = false;
    }

    public void contextInitialized(ServletContextEvent event) {
        String registry = System.getProperty("ssm.registry.class");
        if (registry == null) {
            registry = event.getServletContext().getInitParameter("registryClass");
        }
        start(registry == null ? DEFAULT_REGISTRY : registry);
    }

    public void contextDestroyed(ServletContextEvent event) {
        stop();
    }
}
