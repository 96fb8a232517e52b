// Stand-in for the data-sync library's HTTP client registration: a small working replacement written from its callers.
package com.melnenix.sync.client.config;

import com.melnenix.sync.common.HttpPost;
import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.config.HttpSyncClientConfig;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Registers this application as a sync client with each sync server: every configuration is
 * posted (as XML) to {@code <server url>/register}. A configuration a server already accepted is
 * not sent again unless forceReconfigure is set. A server that cannot be reached is logged and
 * tried again on the next call.
 */
public class HttpSyncClientConfigurator {

    private static final Logger LOG = Logger.getLogger(HttpSyncClientConfigurator.class);

    private Set<URI> syncServerUrls = Collections.emptySet();
    private Set<HttpSyncClientConfig> configuration = Collections.emptySet();
    private boolean forceReconfigure;
    /** server url + client id -> the XML that server accepted last */
    private final Map<String, String> accepted = new HashMap<String, String>();

    public Set<URI> getSyncServerUrls() {
        return syncServerUrls;
    }

    public void setSyncServerUrls(Set<URI> syncServerUrls) {
        this.syncServerUrls = syncServerUrls == null ? Collections.<URI> emptySet() : syncServerUrls;
    }

    public void setConfiguration(Set<HttpSyncClientConfig> configuration) {
        this.configuration = configuration == null ? Collections.<HttpSyncClientConfig> emptySet() : configuration;
    }

    public void setForceReconfigure(boolean forceReconfigure) {
        this.forceReconfigure = forceReconfigure;
    }

    public void doConfigure() {
        for (URI server : getSyncServerUrls()) {
            String url = server.toString();
            url = (url.endsWith("/") ? url : url + "/") + "register";
            for (HttpSyncClientConfig config : configuration) {
                String xml = MessageSerializer.toXml(config);
                String key = url + "|" + config.getClientId();
                synchronized (accepted) {
                    if (!forceReconfigure && xml.equals(accepted.get(key))) {
                        continue;
                    }
                }
                try {
                    HttpPost.post(url, xml);
                    synchronized (accepted) {
                        accepted.put(key, xml);
                    }
                    LOG.info("Registered sync client [" + config.getClientId() + "] with " + url);
                } catch (Exception e) {
                    LOG.warn("Could not register sync client [" + config.getClientId() + "] with " + url + ": " + e.getMessage());
                }
            }
        }
    }

    public void doConfigureAsynchronously() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                doConfigure();
            }
        }, "dsf-client-configurator");
        t.setDaemon(true);
        t.start();
    }
}
