// Stand-in for the application server's OAuth provider: a small working replacement written from its callers.
package com.ibm.ws.security.oauth20.api;

import com.ibm.oauth.core.api.config.OAuthComponentConfiguration;

/** A configured OAuth 2.0 provider. */
public interface OAuth20Provider {

    OAuthComponentConfiguration getConfiguration();
}
