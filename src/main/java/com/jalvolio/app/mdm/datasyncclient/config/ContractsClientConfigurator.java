/*
 * Resolves the sync server endpoints for the Contracts side and hands them to the inherited HTTP
 * sync configurator. getSyncServerUrls asks the injected ClientConfigDao for records under client
 * id "ECM" and turns each complete record into a URI with the fixed "/solmevex/dsfsync" path. When
 * no record qualifies, it takes the host from a system property instead. The result is cached, and
 * both configure entry points build it first and delegate to the superclass only when it is
 * non-empty. setClientConfigDao has to run before the first lookup.
 */
package com.jalvolio.app.mdm.datasyncclient.config;

import com.melnenix.sync.client.config.HttpSyncClientConfigurator;
import com.melnenix.sync.server.ClientConfig;
import com.melnenix.sync.server.dataAccess.ClientConfigDao;
import com.jalvolio.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContractsClientConfigurator extends HttpSyncClientConfigurator {
	private static final String CONTRACTS_CONTEXT_ROOT = "solmevex";
	private static final String CONTRACTS_DSF_SERVLET_BASE_PATH = "/" + CONTRACTS_CONTEXT_ROOT + "/dsfsync";
	
	private static final Logger LOG = Logger.getLogger(ContractsClientConfigurator.class);

	public static final String ECM_BACKEND_URL = "com.ibm.ecm.backend.url";
	
	/** Reads the backend URL system property and strips the context root and anything after it. */
	public static String getEcmHostUrl () {
		String hostUrl = System.getProperty (ECM_BACKEND_URL);
		if (hostUrl != null) {
    		int index = hostUrl.toLowerCase().indexOf ("/" + CONTRACTS_CONTEXT_ROOT);
    		if (index > 0) {
    			hostUrl = hostUrl.substring(0, index);
    		}
		}
		return hostUrl;
	}

	/**
	 * Null until a lookup succeeds; the catch blocks put it back to null, so a failed build is
	 * retried on the next call.
	 */
	private volatile Set<URI> syncServerURIs = null;
	private ClientConfigDao ccd;
	public synchronized Set<URI> getSyncServerUrls () {
		if (syncServerURIs != null) {
			return syncServerURIs;
		}
		syncServerURIs = new HashSet<URI>();
		String uriStr = null;
		try {
			List<ClientConfig> ecmClients = ccd.findByClientId ("ECM");
			if (ecmClients != null && ecmClients.size() > 0) {
				for (ClientConfig client : ecmClients) {
					String protocol = client.getProtocol();
					String host = client.getAddress();
					Integer port = client.getPort();
					// Records that lack a protocol, address or port, or have a port of zero or
					// less, are logged and skipped rather than failing the whole lookup.
					if (host != null && protocol != null && port != null && port > 0) {
						URI clientURI = new URI (protocol, null, host, port, CONTRACTS_DSF_SERVLET_BASE_PATH, null, null);
						syncServerURIs.add(clientURI);
					} else {
						LOG.error ("Bad URI input: scheme:[" + protocol + "], host:[" + host + "], port:[" + port + "]");
					}
				}
			}
			
			// No registered client configs: fall back to the backend URL system property.
			if (syncServerURIs.size() == 0) {
				String ecmBackendUrl = getEcmHostUrl();
				if (ecmBackendUrl != null) {
					URI sourceURI = new URI (ecmBackendUrl);
					URI clientURI = new URI (sourceURI.getScheme(), null, sourceURI.getHost(), sourceURI.getPort(), CONTRACTS_DSF_SERVLET_BASE_PATH, null, null);
					syncServerURIs.add(clientURI);
				}
			}
			
		} catch (URISyntaxException e) {
			syncServerURIs = null;
			throw new RuntimeException ("Bad URI for Contracts client: [" + e.getInput() + "]", e);
		} catch (RuntimeException e) {
			syncServerURIs = null;
			throw e;
		}
		
        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("Using Contracts server URIs: [");
            for (URI clientURI : syncServerURIs) {
                sb.append(clientURI.toString()).append(',');
            }
            // Replaces the trailing comma with the closing bracket; an empty set has no comma, so
            // a bracket is appended instead.
            int last = sb.lastIndexOf(",");
            if (last > -1) {
                sb.setCharAt(last, ']');
            } else {
                sb.append(']');
            }
            LOG.debug(sb.toString());
        }

		super.setSyncServerUrls (syncServerURIs);
		return syncServerURIs;
	}


	@Override
	public void doConfigure () {
		// Builds or reuses the endpoint set first, so any URI exception surfaces here; with no
		// endpoints the superclass is never configured.
		if (getSyncServerUrls().size() > 0) {
			super.doConfigure();
	    } else {
	    	logNotConfiguring();
	    }
	}

	@Override
	public void doConfigureAsynchronously () {
		if (getSyncServerUrls().size() > 0) {
			super.doConfigureAsynchronously();
	    } else {
	    	logNotConfiguring();
	    }
	}

	private static void logNotConfiguring () {
		LOG.warn ("Not configuring DSF client for Contracts since there are no available server endpoints.");
	}
	public void setClientConfigDao(ClientConfigDao ccd) {
		this.ccd = ccd;
	}
}
