// Stand-in for the application server's OAuth provider factory: a small working replacement written from its callers.
package com.ibm.ws.security.oauth20.api;

import com.ibm.oauth.core.api.config.OAuthComponentConfiguration;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * The OAuth 2.0 providers of this server, by name. Stand-in for the server configuration: the
 * start-up registers each provider with the database its client and token stores use.
 */
public final class OAuth20ProviderFactory {

    private static final Map<String, OAuth20Provider> PROVIDERS = new LinkedHashMap<String, OAuth20Provider>();

    private OAuth20ProviderFactory() {
    }

    public static synchronized void registerProvider(final String name, final DataSource dataSource) {
        final OAuthComponentConfiguration config = new OAuthComponentConfiguration() {
            public String getUniqueId() {
                return name;
            }

            public DataSource getDataSource() {
                return dataSource;
            }
        };
        PROVIDERS.put(name, new OAuth20Provider() {
            public OAuthComponentConfiguration getConfiguration() {
                return config;
            }
        });
    }

    /** The named provider, or null when none is registered under that name. */
    public static synchronized OAuth20Provider getOAuth20Provider(String name) {
        return PROVIDERS.get(name);
    }

    public static synchronized Map<String, OAuth20Provider> getAllOAuth20Providers() {
        return Collections.unmodifiableMap(new LinkedHashMap<String, OAuth20Provider>(PROVIDERS));
    }
}
