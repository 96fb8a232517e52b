// Stand-in for the data-sync library's JMX registry: a small working replacement written from its callers.
package com.melnenix.sync.server.monitor.jmx.registry;

import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Registers the sync server's MBeans under {@value #DOMAIN}:type=&lt;simple class name&gt;,name=&lt;name&gt;
 * and finds them again by type.
 */
public class DsfJmxRegistry {

    public static final String DOMAIN = "com.melnenix.sync";

    private final MBeanServer mbeanServer;

    public DsfJmxRegistry(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }

    public MBeanServer getMBeanServer() {
        return mbeanServer;
    }

    /** Registers (or re-registers) an MBean of the given type under the given name. */
    public ObjectName register(Object mbean, Class<?> type, String name) throws JMException {
        ObjectName on = new ObjectName(DOMAIN + ":type=" + type.getSimpleName() + ",name=" + name);
        if (mbeanServer.isRegistered(on)) {
            mbeanServer.unregisterMBean(on);
        }
        mbeanServer.registerMBean(mbean, on);
        return on;
    }

    /** Names of all registered MBeans of the given type. */
    public Set<ObjectName> lookupByType(Class<?> type) {
        try {
            return mbeanServer.queryNames(new ObjectName(DOMAIN + ":type=" + type.getSimpleName() + ",*"), null);
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
