// Stand-in for the application server's OAuth token store: a small working replacement written from its callers.
package com.ibm.ws.security.oauth20.plugins.db;

import com.ibm.oauth.core.api.config.OAuthComponentConfiguration;
import com.ibm.oauth.core.api.oauth20.token.OAuth20Token;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.sql.DataSource;

/**
 * The provider's issued tokens, in table {@value #TABLE} of the provider's database (the table
 * the OAuth20CacheEntry business object maps): lists a user's tokens and revokes (removes) one by
 * its lookup key.
 */
public class CachedDBTokenStore {

    public static final String TABLE = "O_AUTH20_CACHE_ENTRY";

    private String componentId;
    private DataSource dataSource;

    public void init(OAuthComponentConfiguration config) {
        this.componentId = config.getUniqueId();
        this.dataSource = config.getDataSource();
    }

    public Collection<OAuth20Token> getAllUserTokens(String userName) {
        Collection<OAuth20Token> tokens = new ArrayList<OAuth20Token>();
        try (Connection con = connection();
                PreparedStatement ps = con.prepareStatement("SELECT OAUTH_LOOKUP_KEY, CLIENT_ID, USER_NAME FROM " + TABLE
                        + " WHERE COMPONENT_ID = ? AND USER_NAME = ?")) {
            ps.setString(1, componentId);
            ps.setString(2, userName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    tokens.add(new Token(rs.getString(1), rs.getString(2), rs.getString(3)));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot read OAuth tokens of " + userName, e);
        }
        return tokens;
    }

    /** Revokes a token: removes it from the store. */
    public void remove(String lookupKey) {
        try (Connection con = connection();
                PreparedStatement ps = con.prepareStatement("DELETE FROM " + TABLE + " WHERE COMPONENT_ID = ? AND OAUTH_LOOKUP_KEY = ?")) {
            ps.setString(1, componentId);
            ps.setString(2, lookupKey);
            ps.executeUpdate();
            if (!con.getAutoCommit()) {
                con.commit();
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot remove OAuth token " + lookupKey, e);
        }
    }

    private Connection connection() throws SQLException {
        if (dataSource == null) {
            throw new SQLException("CachedDBTokenStore is not initialised");
        }
        return dataSource.getConnection();
    }

    private static final class Token implements OAuth20Token {
        private final String id;
        private final String clientId;
        private final String username;

        Token(String id, String clientId, String username) {
            this.id = id;
            this.clientId = clientId;
            this.username = username;
        }

        public String getId() {
            return id;
        }

        public String getClientId() {
            return clientId;
        }

        public String getUsername() {
            return username;
        }
    }
}
