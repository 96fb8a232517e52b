/*
 * Looks up, by endpoint name, the port numbers that the running application server process listens
 * on, by reading the cell's serverindex.xml. The static getPortByName hands every call to one
 * WebSpherePortService that is created when the class loads. On the first lookup it asks the
 * AdminService for the process, cell and node names and parses the file with DOM into nested
 * ServerIndex, ServerEntries, SpecialEndPoints and EndPoint objects. It then copies each special
 * endpoint of this process into a name-to-port map. That map is built under a lock, wrapped as
 * unmodifiable and afterwards read without locking; if building fails, the service stays
 * uninitialized and the next lookup tries again.
 */
package com.jalvolio.util;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.jalvolio.exception.RMRuntimeException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class PortService {


    /**
     * Endpoint names for getPortByName; each value equals its field name and is matched against
     * the endPointName attribute of a specialEndpoints element in serverindex.xml.
     */
    public static final String BOOTSTRAP_ADDRESS = "BOOTSTRAP_ADDRESS";
    public static final String SOAP_CONNECTOR_ADDRESS = "SOAP_CONNECTOR_ADDRESS";
    public static final String ORB_LISTENER_ADDRESS = "ORB_LISTENER_ADDRESS";
    public static final String SAS_SSL_SERVERAUTH_LISTENER_ADDRESS = "SAS_SSL_SERVERAUTH_LISTENER_ADDRESS";
    public static final String CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS = "CSIV2_SSL_SERVERAUTH_LISTENER_ADDRESS";
    public static final String CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS = "CSIV2_SSL_MUTUALAUTH_LISTENER_ADDRESS";
    public static final String WC_adminhost = "WC_adminhost";
    public static final String WC_defaulthost = "WC_defaulthost";
    public static final String DCS_UNICAST_ADDRESS = "DCS_UNICAST_ADDRESS";
    public static final String WC_adminhost_secure = "WC_adminhost_secure";
    public static final String WC_defaulthost_secure = "WC_defaulthost_secure";
    public static final String SIP_DEFAULTHOST = "SIP_DEFAULTHOST";
    public static final String SIP_DEFAULTHOST_SECURE = "SIP_DEFAULTHOST_SECURE";
    public static final String OVERLAY_UDP_LISTENER_ADDRESS = "OVERLAY_UDP_LISTENER_ADDRESS";
    public static final String OVERLAY_TCP_LISTENER_ADDRESS = "OVERLAY_TCP_LISTENER_ADDRESS";
    public static final String IPC_CONNECTOR_ADDRESS = "IPC_CONNECTOR_ADDRESS";
    public static final String SIB_ENDPOINT_ADDRESS = "SIB_ENDPOINT_ADDRESS";
    public static final String SIB_ENDPOINT_SECURE_ADDRESS = "SIB_ENDPOINT_SECURE_ADDRESS";
    public static final String SIB_MQ_ENDPOINT_ADDRESS = "SIB_MQ_ENDPOINT_ADDRESS";
    public static final String SIB_MQ_ENDPOINT_SECURE_ADDRESS = "SIB_MQ_ENDPOINT_SECURE_ADDRESS";

    /**
     * The single implementation that every static lookup goes through; it is created when the
     * class loads, but the file is read only on the first lookup.
     */
    private static final PortService service;

    static {
        service = new WebSpherePortService();
    }

    private static PortService getInstance() {
        return service;
    }

    /**
     * Returns the port of this process's endpoint with the given name, or null when the name is
     * not one of its special endpoints, for example a misspelled constant; the first call can
     * throw if serverindex.xml is missing or cannot be read.
     */
    public static Integer getPortByName(final String portName) {
        return getInstance().getPortByNameImpl(portName);
    }

    protected abstract Integer getPortByNameImpl(final String portName);


    private static class WebSpherePortService extends PortService {

        /**
         * Set only after the map is fully built and wrapped; because it is volatile, a thread that
         * reads true also sees the finished map, which lets getPortByNameImpl skip the lock.
         */
        private volatile boolean initialized = false;
        private Map<String, Integer> nameToPortMapping;

        /**
         * Checks the flag again while holding the lock, so threads that arrive together build the
         * map once; any exception leaves initialized false, and the next call starts over with a
         * fresh HashMap.
         */
        private synchronized void init() {
            if (!initialized) {
                nameToPortMapping = new HashMap<String, Integer>();
                AdminService adminService = AdminServiceFactory.getAdminService();
                String serverName = adminService.getProcessName();
                String cellName = adminService.getCellName();
                String nodeName = adminService.getNodeName();
                // The path is relative, so it resolves against the process's working directory and
                // is found only when that directory contains config/cells/cellName/nodes/nodeName.
                File serverIndexFile = new File("./config/cells/" + cellName + "/nodes/" + nodeName + "/serverindex.xml");
                if (!serverIndexFile.exists()) {
                    // Thrown outside the try block, so the caller receives this
                    // IllegalStateException directly rather than wrapped in RMRuntimeException.
                    throw new IllegalStateException("Cannot find serverindex.xml at [" + serverIndexFile.getAbsolutePath() + "]");
                }
                try {
                    ServerIndex sIndex = ServerIndex.buildIndex(serverIndexFile);
                    // Only the serverEntries whose serverName equals this process name is used; if
                    // none matches, entries is null and the resulting NullPointerException is
                    // wrapped below like any parse error.
                    ServerIndex.ServerEntries entries = sIndex.getEntriesByServerName(serverName);
                    for (ServerIndex.SpecialEndPoints endPoint : entries.getAllSpecialEndPoints()) {
                        String name = endPoint.getEndPointName();
                        // A specialEndpoints element without an endPoint child leaves
                        // getEndPoint() null, and that NullPointerException is wrapped the same
                        // way.
                        Integer port = endPoint.getEndPoint().getPort();
                        nameToPortMapping.put(name, port);
                    }
                } catch ( Exception e ) {
                    throw new RMRuntimeException("Unable to parse serverindex", e);
                }
                // Make the map unmodifiable
                nameToPortMapping = Collections.unmodifiableMap(nameToPortMapping);
                initialized = true;
            }
        }

        /**
         * Unlocked check first: once initialized, each call is a plain lookup in the unmodifiable
         * map with no synchronization.
         */
        public Integer getPortByNameImpl(final String portName) {
            if (!initialized) {
                init();
            }
            return nameToPortMapping.get(portName);
        }

        /**
         * In-memory form of serverindex.xml: server name maps to ServerEntries, which maps
         * endpoint name to SpecialEndPoints, each holding one EndPoint with host and port.
         */
        private static class ServerIndex {

            private final Map<String, ServerEntries> entries;

            public ServerIndex() {
                this.entries = new HashMap<String, ServerEntries>();
            }

            public ServerEntries getEntriesByServerName(final String serverName) {
                return this.entries.get(serverName);
            }

            /**
             * Indexes every serverEntries element anywhere in the document by its serverName
             * attribute; a later element with the same serverName replaces an earlier one, and a
             * missing serverName attribute makes getNamedItem return null and throws
             * NullPointerException.
             */
            public static ServerIndex buildIndex(final File f) throws ParserConfigurationException, SAXException, IOException {

                ServerIndex idx = new ServerIndex();

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setXIncludeAware(false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document d = builder.parse(f);
                NodeList serverEntries = d.getElementsByTagName("serverEntries");
                for (int i = 0; i < serverEntries.getLength(); i++) {
                    Node node = serverEntries.item(i);
                    String name = node.getAttributes().getNamedItem("serverName").getNodeValue();
                    idx.entries.put(name, ServerEntries.buildEntries(node));
                }
                return idx;
            }

            private static class ServerEntries {

                private final String serverName;
                private final String serverType;
                private final Map<String, SpecialEndPoints> specialEndPoints;

                public ServerEntries(final String serverName, final String serverType) {
                    this.serverName = serverName;
                    this.serverType = serverType;
                    specialEndPoints = new HashMap<String, SpecialEndPoints>();
                }

                public SpecialEndPoints getSpecialEndPointsByName(final String endPointName) {
                    return specialEndPoints.get(endPointName);
                }

                public Collection<SpecialEndPoints> getAllSpecialEndPoints() {
                    return specialEndPoints.values();
                }

                /**
                 * Walks only direct children, so whitespace text nodes, named #text, fail the name
                 * check and are skipped; the matched element name is specialEndpoints with a
                 * lowercase p, and a repeated endPointName keeps the last element.
                 */
                public static ServerEntries buildEntries(final Node node) {
                    NamedNodeMap attributes = node.getAttributes();
                    ServerEntries entries = new ServerEntries(attributes.getNamedItem("serverName").getNodeValue(),
                        attributes.getNamedItem("serverType").getNodeValue());
                    NodeList nodes = node.getChildNodes();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        String name = nodes.item(i).getNodeName();
                        if ("specialEndpoints".equals(name)) {
                            String endPointName = nodes.item(i).getAttributes().getNamedItem("endPointName").getNodeValue();
                            entries.specialEndPoints.put(endPointName, SpecialEndPoints.buildEndPoints(nodes.item(i)));
                        }
                    }
                    return entries;
                }
            }

            private static class SpecialEndPoints {

                private final String endPointName;

                private EndPoint endPoint;

                public SpecialEndPoints(final String endpointName) {
                    this.endPointName = endpointName;
                }

                public String getEndPointName() {
                    return this.endPointName;
                }

                public EndPoint getEndPoint() {
                    return this.endPoint;
                }

                /**
                 * Takes host and port from the endPoint child; with several such children the last
                 * one wins, and with none endPoint stays null.
                 */
                public static SpecialEndPoints buildEndPoints(final Node node) {
                    NamedNodeMap attributes = node.getAttributes();
                    SpecialEndPoints endpoints = new SpecialEndPoints(attributes.getNamedItem("endPointName").getNodeValue());
                    NodeList nodes = node.getChildNodes();
                    for (int i = 0; i < nodes.getLength(); i++) {
                        String name = nodes.item(i).getNodeName();
                        if ("endPoint".equals(name)) {
                            Node endPointNode = nodes.item(i);
                            NamedNodeMap endPointAttributes = endPointNode.getAttributes();
                            endpoints.endPoint = new EndPoint(endPointAttributes.getNamedItem("host").getNodeValue(),
                                endPointAttributes.getNamedItem("port").getNodeValue());
                        }
                    }
                    return endpoints;
                }
            }

            private static class EndPoint {
                private final String host;
                private final Integer port;

                public String getHost() {
                    return this.host;
                }

                public Integer getPort() {
                    return this.port;
                }

                /**
                 * The port is parsed immediately: "9080" becomes 9080, while a non-numeric value
                 * throws NumberFormatException during buildIndex, which init wraps.
                 */
                public EndPoint(final String host, final String port) {
                    this.host = host;
                    this.port = Integer.valueOf(port);
                }
            }
        }
    }
}
