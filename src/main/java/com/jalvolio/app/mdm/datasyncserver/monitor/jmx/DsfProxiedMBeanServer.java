/*
 * Implements the MBeanServer interface over remote JMX connections to a list of servers, so local
 * code can treat a cluster as one server. The constructor turns each base URI into a service URL;
 * every delegating method calls connection(), which reuses the open connector after a liveness
 * probe, or else walks the list from the server in use until one connects and reports a move to
 * the listener. The shared state (_current, _connector) changes only inside the synchronized
 * connection(), directly or through closeConnector(). IOExceptions become RMRuntimeException,
 * since MBeanServer methods cannot throw them, and class-loader and local-object operations throw
 * UnsupportedOperationException.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.jmx;

import com.jalvolio.app.mdm.datasyncserver.monitor.intf.DsfServerSwitchListener;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.util.PortService;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The MBean server of a partner application's data-sync server (contracts, sourcing, spend),
 * reached over JMX remote: each base URI names one server of the cluster (a "service:jmx:" URL,
 * or the server's data-sync address, whose host holds the RMI connector under "/jmxrmi" at the
 * application server's RMI port, BOOTSTRAP_ADDRESS of the port list). Calls go to the
 * server in use; when it cannot be reached the next one is tried, and the listener is told that
 * the server changed (the monitor tree then shows the new server's data).
 * Operations that need a local class loader (registering or instantiating MBeans) are not
 * available remotely.
 */
public class DsfProxiedMBeanServer implements MBeanServer {

    private static final Logger s_log = Logger.getLogger(DsfProxiedMBeanServer.class.getName());

    /**
     * Service URLs in the iteration order of the given set; a URI that does not convert is left
     * out, so the list can be shorter than the set, or empty.
     */
    private final List<JMXServiceURL> _serviceUrls = new ArrayList<JMXServiceURL>();
    private final String _notificationServletPath;
    private final DsfServerSwitchListener _listener;
    /**
     * Index in _serviceUrls of the server in use; it starts at the first URL and moves only when
     * another server answers.
     */
    private int _current = 0;
    /**
     * Open connector to the server at _current, or null before the first call and after a failed
     * probe.
     */
    private JMXConnector _connector;

    /**
     * @param dsfServerBaseURIs the servers of the data-sync cluster
     * @param notificationServletPath path of the servers' notification servlet (logged with a switch)
     * @param listener told when calls move to another server
     */
    public DsfProxiedMBeanServer(Set<URI> dsfServerBaseURIs, String notificationServletPath,
            DsfServerSwitchListener listener) {
        _notificationServletPath = notificationServletPath;
        _listener = listener;
        // Each URI is converted on its own, so one malformed address is logged and skipped without
        // stopping the others.
        for (URI uri : dsfServerBaseURIs) {
            try {
                _serviceUrls.add(toServiceUrl(uri));
            } catch (IOException e) {
                s_log.error("Not a data-sync server address: " + uri, e);
            }
        }
    }

    private static JMXServiceURL toServiceUrl(URI uri) throws IOException {
        if ("service".equals(uri.getScheme())) {
            return new JMXServiceURL(uri.toString());
        }
        return new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + uri.getHost() + ":"
                + PortService.getPortByName(PortService.BOOTSTRAP_ADDRESS) + "/jmxrmi");
    }

    /** The connection to the server in use; moves to the next server when it cannot be reached. */
    private synchronized MBeanServerConnection connection() throws IOException {
        // With no usable URL there is nothing to try; the IOException reaches the caller as
        // RMRuntimeException through failed.
        if (_serviceUrls.isEmpty()) {
            throw new IOException("No data-sync server configured");
        }
        if (_connector != null) {
            try {
                // getMBeanCount serves as a cheap round trip, so a stale or broken connection
                // fails here rather than in the caller's operation.
                MBeanServerConnection c = _connector.getMBeanServerConnection();
                c.getMBeanCount();
                return c;
            } catch (IOException e) {
                // A failed probe closes the connector and falls through to a fresh attempt that
                // starts again at the server in use.
                closeConnector();
            }
        }
        IOException last = null;
        // Each server is tried at most once per call, starting with the one in use and wrapping
        // around: with three URLs and _current 2 the order is 2, 0, 1.
        for (int tried = 0; tried < _serviceUrls.size(); tried++) {
            int index = (_current + tried) % _serviceUrls.size();
            try {
                _connector = JMXConnectorFactory.connect(_serviceUrls.get(index));
                // A move is reported only when a server other than the one in use answered; the
                // first connection, or reconnecting to the same server after a failed probe,
                // notifies nobody.
                if (tried > 0 || index != _current) {
                    _current = index;
                    s_log.info("Data-sync monitor switched to " + _serviceUrls.get(index)
                            + " (notifications at " + _notificationServletPath + ")");
                    if (_listener != null) {
                        // The listener runs while this object's lock is held, so other callers
                        // wait until it returns; Java locks are reentrant, so the listener may
                        // call back into this server.
                        _listener.onServerSwitch();
                    }
                }
                // On success the connector stays open for later calls; on failure the loop keeps
                // the exception and tries the next index.
                return _connector.getMBeanServerConnection();
            } catch (IOException e) {
                last = e;
            }
        }
        // When every server failed, the exception of the last one tried is thrown and the earlier
        // ones are dropped.
        throw last;
    }

    /**
     * Called only from connection() with a non-null connector; a failed close is logged at debug
     * level and ignored, and the field is cleared either way so the next call reconnects.
     */
    private void closeConnector() {
        try {
            _connector.close();
        } catch (IOException e) {
            s_log.debug(e);
        }
        _connector = null;
    }

    /**
     * MBeanServer methods do not declare IOException, unlike those of MBeanServerConnection, so
     * network failures leave every delegating method as an unchecked RMRuntimeException.
     */
    private static RMRuntimeException failed(IOException e) {
        return new RMRuntimeException(e);
    }

    public void addNotificationListener(javax.management.ObjectName p0, javax.management.ObjectName p1, javax.management.NotificationFilter p2, java.lang.Object p3) throws javax.management.InstanceNotFoundException {
        try {
            // The listener is registered through the connection of the server in use only; when
            // connection() later moves to another server, the registration is not repeated there.
            connection().addNotificationListener(p0, p1, p2, p3);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * The same holds for a listener object: it stays tied to the server in use when it was added.
     */
    public void addNotificationListener(javax.management.ObjectName p0, javax.management.NotificationListener p1, javax.management.NotificationFilter p2, java.lang.Object p3) throws javax.management.InstanceNotFoundException {
        try {
            connection().addNotificationListener(p0, p1, p2, p3);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * Creating by class name runs on the remote server, which loads the class itself, so it is
     * delegated, unlike registerMBean and instantiate, which need a local object or class.
     */
    public javax.management.ObjectInstance createMBean(java.lang.String p0, javax.management.ObjectName p1) throws javax.management.ReflectionException, javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException, javax.management.MBeanException, javax.management.NotCompliantMBeanException {
        try {
            return connection().createMBean(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public javax.management.ObjectInstance createMBean(java.lang.String p0, javax.management.ObjectName p1, javax.management.ObjectName p2) throws javax.management.ReflectionException, javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException, javax.management.MBeanException, javax.management.NotCompliantMBeanException, javax.management.InstanceNotFoundException {
        try {
            return connection().createMBean(p0, p1, p2);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public javax.management.ObjectInstance createMBean(java.lang.String p0, javax.management.ObjectName p1, java.lang.Object[] p2, java.lang.String[] p3) throws javax.management.ReflectionException, javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException, javax.management.MBeanException, javax.management.NotCompliantMBeanException {
        try {
            return connection().createMBean(p0, p1, p2, p3);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public javax.management.ObjectInstance createMBean(java.lang.String p0, javax.management.ObjectName p1, javax.management.ObjectName p2, java.lang.Object[] p3, java.lang.String[] p4) throws javax.management.ReflectionException, javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException, javax.management.MBeanException, javax.management.NotCompliantMBeanException, javax.management.InstanceNotFoundException {
        try {
            return connection().createMBean(p0, p1, p2, p3, p4);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * A call that fails after connection() returned is wrapped the same way; the connector stays
     * open, and the probe of the next call decides whether to move to another server.
     */
    public java.lang.Object getAttribute(javax.management.ObjectName p0, java.lang.String p1) throws javax.management.MBeanException, javax.management.AttributeNotFoundException, javax.management.InstanceNotFoundException, javax.management.ReflectionException {
        try {
            return connection().getAttribute(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public javax.management.AttributeList getAttributes(javax.management.ObjectName p0, java.lang.String[] p1) throws javax.management.InstanceNotFoundException, javax.management.ReflectionException {
        try {
            return connection().getAttributes(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * The class loaders of a remote server cannot be handed to local code, so the three
     * class-loader methods refuse instead of delegating.
     */
    public java.lang.ClassLoader getClassLoader(javax.management.ObjectName p0) throws javax.management.InstanceNotFoundException {
        throw new UnsupportedOperationException("getClassLoader is not available on a remote data-sync server");
    }

    public java.lang.ClassLoader getClassLoaderFor(javax.management.ObjectName p0) throws javax.management.InstanceNotFoundException {
        throw new UnsupportedOperationException("getClassLoaderFor is not available on a remote data-sync server");
    }

    public javax.management.loading.ClassLoaderRepository getClassLoaderRepository() {
        throw new UnsupportedOperationException("getClassLoaderRepository is not available on a remote data-sync server");
    }

    /**
     * The domains and default domain are those of the server in use and can change after a switch.
     */
    public java.lang.String getDefaultDomain() {
        try {
            return connection().getDefaultDomain();
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public java.lang.String[] getDomains() {
        try {
            return connection().getDomains();
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * With a connector open this costs two remote calls: the probe inside connection() and the
     * count itself.
     */
    public java.lang.Integer getMBeanCount() {
        try {
            return connection().getMBeanCount();
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public javax.management.MBeanInfo getMBeanInfo(javax.management.ObjectName p0) throws javax.management.InstanceNotFoundException, javax.management.IntrospectionException, javax.management.ReflectionException {
        try {
            return connection().getMBeanInfo(p0);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public javax.management.ObjectInstance getObjectInstance(javax.management.ObjectName p0) throws javax.management.InstanceNotFoundException {
        try {
            return connection().getObjectInstance(p0);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * Each of the four instantiate overloads would need the class loaded locally, so all of them
     * refuse.
     */
    public java.lang.Object instantiate(java.lang.String p0) throws javax.management.ReflectionException, javax.management.MBeanException {
        throw new UnsupportedOperationException("instantiate is not available on a remote data-sync server");
    }

    public java.lang.Object instantiate(java.lang.String p0, javax.management.ObjectName p1) throws javax.management.ReflectionException, javax.management.MBeanException, javax.management.InstanceNotFoundException {
        throw new UnsupportedOperationException("instantiate is not available on a remote data-sync server");
    }

    public java.lang.Object instantiate(java.lang.String p0, java.lang.Object[] p1, java.lang.String[] p2) throws javax.management.ReflectionException, javax.management.MBeanException {
        throw new UnsupportedOperationException("instantiate is not available on a remote data-sync server");
    }

    public java.lang.Object instantiate(java.lang.String p0, javax.management.ObjectName p1, java.lang.Object[] p2, java.lang.String[] p3) throws javax.management.ReflectionException, javax.management.MBeanException, javax.management.InstanceNotFoundException {
        throw new UnsupportedOperationException("instantiate is not available on a remote data-sync server");
    }

    public java.lang.Object invoke(javax.management.ObjectName p0, java.lang.String p1, java.lang.Object[] p2, java.lang.String[] p3) throws javax.management.InstanceNotFoundException, javax.management.MBeanException, javax.management.ReflectionException {
        try {
            return connection().invoke(p0, p1, p2, p3);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public boolean isInstanceOf(javax.management.ObjectName p0, java.lang.String p1) throws javax.management.InstanceNotFoundException {
        try {
            return connection().isInstanceOf(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public boolean isRegistered(javax.management.ObjectName p0) {
        try {
            return connection().isRegistered(p0);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * Both queries return the answer of the server in use only; MBeans of the other servers of the
     * cluster are not included.
     */
    public java.util.Set<javax.management.ObjectInstance> queryMBeans(javax.management.ObjectName p0, javax.management.QueryExp p1) {
        try {
            return connection().queryMBeans(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public java.util.Set<javax.management.ObjectName> queryNames(javax.management.ObjectName p0, javax.management.QueryExp p1) {
        try {
            return connection().queryNames(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * Registering would need a local object to live inside the remote server, so this refuses.
     */
    public javax.management.ObjectInstance registerMBean(java.lang.Object p0, javax.management.ObjectName p1) throws javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException, javax.management.NotCompliantMBeanException {
        throw new UnsupportedOperationException("registerMBean is not available on a remote data-sync server");
    }

    /**
     * Removal goes to the server in use, which after a switch is not the server where the listener
     * was added.
     */
    public void removeNotificationListener(javax.management.ObjectName p0, javax.management.NotificationListener p1) throws javax.management.InstanceNotFoundException, javax.management.ListenerNotFoundException {
        try {
            connection().removeNotificationListener(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public void removeNotificationListener(javax.management.ObjectName p0, javax.management.ObjectName p1) throws javax.management.InstanceNotFoundException, javax.management.ListenerNotFoundException {
        try {
            connection().removeNotificationListener(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public void removeNotificationListener(javax.management.ObjectName p0, javax.management.NotificationListener p1, javax.management.NotificationFilter p2, java.lang.Object p3) throws javax.management.InstanceNotFoundException, javax.management.ListenerNotFoundException {
        try {
            connection().removeNotificationListener(p0, p1, p2, p3);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public void removeNotificationListener(javax.management.ObjectName p0, javax.management.ObjectName p1, javax.management.NotificationFilter p2, java.lang.Object p3) throws javax.management.InstanceNotFoundException, javax.management.ListenerNotFoundException {
        try {
            connection().removeNotificationListener(p0, p1, p2, p3);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * Writes go only to the server in use, not to every server of the cluster.
     */
    public void setAttribute(javax.management.ObjectName p0, javax.management.Attribute p1) throws javax.management.InstanceNotFoundException, javax.management.AttributeNotFoundException, javax.management.InvalidAttributeValueException, javax.management.MBeanException, javax.management.ReflectionException {
        try {
            connection().setAttribute(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    public javax.management.AttributeList setAttributes(javax.management.ObjectName p0, javax.management.AttributeList p1) throws javax.management.InstanceNotFoundException, javax.management.ReflectionException {
        try {
            return connection().setAttributes(p0, p1);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

    /**
     * Unregistering is delegated although registering is not, because it needs only the name.
     */
    public void unregisterMBean(javax.management.ObjectName p0) throws javax.management.InstanceNotFoundException, javax.management.MBeanRegistrationException {
        try {
            connection().unregisterMBean(p0);
        } catch (java.io.IOException e) {
            throw failed(e);
        }
    }

}
