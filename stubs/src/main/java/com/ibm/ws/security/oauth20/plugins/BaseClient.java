// Stand-in for the application server's OAuth client record: a small working replacement written from its callers.
package com.ibm.ws.security.oauth20.plugins;

import java.io.Serializable;

/** A registered OAuth 2.0 client of one provider component. */
public class BaseClient implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String componentId;
    private final String clientId;
    private final String clientSecret;
    private final String displayName;
    private final String redirectUri;
    private final boolean enabled;

    public BaseClient(String componentId, String clientId, String clientSecret, String displayName, String redirectUri,
            boolean enabled) {
        this.componentId = componentId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.displayName = displayName;
        this.redirectUri = redirectUri;
        this.enabled = enabled;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
