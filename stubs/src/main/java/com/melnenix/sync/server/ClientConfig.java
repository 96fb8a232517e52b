// Stand-in for the data-sync library's client configuration record: a small working replacement written from its callers.
package com.melnenix.sync.server;

import com.melnenix.sync.common.config.HttpSyncClientConfig;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * A registered remote client as the server keeps it: where it listens and, per DTO class, the
 * servlet path, channel and builder settings it asked for.
 */
public class ClientConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HttpSyncClientConfig config;

    public ClientConfig(HttpSyncClientConfig config) {
        this.config = config;
    }

    public String getClientId() {
        return config.getClientId();
    }

    public String getClientNodeId() {
        return config.getClientNodeId();
    }

    public String getProtocol() {
        return config.getProtocol();
    }

    public String getAddress() {
        return config.getClientAddress();
    }

    public Integer getPort() {
        return config.getPort();
    }

    /** Servlet path for a DTO class, or null when the client does not take it. */
    public String getServletPath(String entityType) {
        return config.getClassToServlet().get(entityType);
    }

    public String getChannel(String entityType) {
        return config.getChannelSelection().get(entityType);
    }

    public Map<String, String> getBuilderParameters(String entityType) {
        Map<String, String> p = config.getDtoBuilderClientConfig() == null ? null
                : config.getDtoBuilderClientConfig().getConfiguration().get(entityType);
        return p == null ? Collections.<String, String> emptyMap() : p;
    }

    public HttpSyncClientConfig getHttpSyncClientConfig() {
        return config;
    }
}
