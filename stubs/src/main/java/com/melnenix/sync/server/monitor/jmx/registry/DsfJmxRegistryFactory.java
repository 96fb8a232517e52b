// Stand-in for the data-sync library's JMX registry factory: a small working replacement written from its callers.
package com.melnenix.sync.server.monitor.jmx.registry;

import java.lang.management.ManagementFactory;

/** The one registry of this JVM, over the platform MBean server. */
public final class DsfJmxRegistryFactory {

    private static final DsfJmxRegistry INSTANCE = new DsfJmxRegistry(ManagementFactory.getPlatformMBeanServer());

    private DsfJmxRegistryFactory() {
    }

    public static DsfJmxRegistry getInstance() {
        return INSTANCE;
    }
}
