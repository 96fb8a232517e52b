/*
 * Derives a single sync server endpoint for the Spend side from the "com.ibm.spend.backend.url"
 * system property and hands it to the inherited HTTP sync configurator. Only the scheme, host and
 * port of the property are kept, and the path is fixed to "/expensemap". The set is cached after
 * the first build, and both configure entry points delegate to the superclass only when it holds
 * an endpoint.
 */
package com.jalvolio.app.mdm.datasyncclient.config;

import com.melnenix.sync.client.config.HttpSyncClientConfigurator;
import com.melnenix.sync.server.dataAccess.ClientConfigDao;
import com.jalvolio.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

public class SpendClientConfigurator extends HttpSyncClientConfigurator {

	private static final String SPEND_CONTEXT_ROOT = "expensemap";
	private static final String SPEND_DSF_SERVLET_BASE_PATH = "/" + SPEND_CONTEXT_ROOT;
	
	private static final Logger LOG = Logger.getLogger(SpendClientConfigurator.class);

	/** Reads the backend URL system property and strips the context root and anything after it. */
	public static String getSpendHostUrl () {
		String hostUrl = System.getProperty ("com.ibm.spend.backend.url");
		if (hostUrl != null) {
    		int index = hostUrl.toLowerCase().indexOf ("/" + SPEND_CONTEXT_ROOT);
    		if (index > 0) {
    			hostUrl = hostUrl.substring(0, index);
    		}
		}
		return hostUrl;
	}

	private volatile Set<URI> syncServerURIs = null;
	private ClientConfigDao ccd;
	public synchronized Set<URI> getSyncServerUrls () {
		if (syncServerURIs != null) {
			return syncServerURIs;
		}
		// Set on the field before it is filled; a bad URI resets it to null so that the next call
		// retries.
		syncServerURIs = new HashSet<URI>();
		// Declared outside the try so that the wrapping exception can name the offending value.
		String spendBackendUrl = null;

		try {
			spendBackendUrl = getSpendHostUrl();
			if (spendBackendUrl != null) {
				URI sourceURI = new URI (spendBackendUrl);
				URI clientURI = new URI (sourceURI.getScheme(), null, sourceURI.getHost(), sourceURI.getPort(), SPEND_DSF_SERVLET_BASE_PATH, null, null);
				syncServerURIs.add(clientURI);
			}
			
		} catch (URISyntaxException e) {
			syncServerURIs = null;
			throw new RuntimeException ("Bad URI for Spend client: [" + spendBackendUrl + "]", e);
		}
		
        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("Using Spend server URIs: [");
            for (URI clientURI : syncServerURIs) {
                sb.append(clientURI.toString()).append(',');
            }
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
		// An empty set, as when the property is unset, skips configuration with a warning.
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
		LOG.warn ("Not configuring DSF client for Spend since there are no available server endpoints.");
	}
	public void setClientConfigDao(ClientConfigDao ccd) {
		this.ccd = ccd;
	}
}
