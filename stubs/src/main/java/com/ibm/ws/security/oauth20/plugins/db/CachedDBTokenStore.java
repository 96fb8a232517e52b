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
 * the OAuth20CacheEntry business object maps): stores an issued token, lists a user's tokens and
 * revokes (removes) one by its lookup key.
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

    /**
     * Stores a token issued to the client for the user (an access token, valid for the lifetime in
     * seconds) unless one with the lookup key is stored already.
     */
    public void add(String lookupKey, String clientId, String userName, int lifetime) {
        try (Connection con = connection()) {
            try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM " + TABLE + " WHERE COMPONENT_ID = ? AND OAUTH_LOOKUP_KEY = ?")) {
                ps.setString(1, componentId);
                ps.setString(2, lookupKey);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        return;
                    }
                }
            }
            long id;
            try (PreparedStatement ps = con.prepareStatement("SELECT COALESCE(MAX(O_AUTH20_CACHE_ENTRY_ID), 0) + 1 FROM " + TABLE);
                    ResultSet rs = ps.executeQuery()) {
                rs.next();
                id = rs.getLong(1);
            }
            long now = System.currentTimeMillis();
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + TABLE
                    + " (O_AUTH20_CACHE_ENTRY_ID, COMPONENT_ID, OAUTH_LOOKUP_KEY, UNIQUE_ID, CLIENT_ID, USER_NAME, TYPE, SUB_TYPE,"
                    + " CREATED_AT, LIFETIME, EXPIRES) VALUES (?, ?, ?, ?, ?, ?, 'oauth2', 'access_token', ?, ?, ?)")) {
                ps.setLong(1, id);
                ps.setString(2, componentId);
                ps.setString(3, lookupKey);
                ps.setString(4, lookupKey);
                ps.setString(5, clientId);
                ps.setString(6, userName);
                ps.setLong(7, now);
                ps.setInt(8, lifetime);
                ps.setLong(9, now + lifetime * 1000L);
                ps.executeUpdate();
            }
            if (!con.getAutoCommit()) {
                con.commit();
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot store OAuth token " + lookupKey, e);
        }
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
