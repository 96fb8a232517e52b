// Stand-in for the application server's OAuth client store: a small working replacement written from its callers.
package com.ibm.ws.security.oauth20.plugins.db;

import com.ibm.oauth.core.api.config.OAuthComponentConfiguration;
import com.ibm.ws.security.oauth20.exception.OAuthDataException;
import com.ibm.ws.security.oauth20.plugins.BaseClient;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * The provider's OAuth clients, in table {@value #TABLE} of the provider's database (the table
 * the OAuth20ClientConfig business object maps), one row per component and client id.
 */
public class CachedDBClientProvider {

    public static final String TABLE = "O_AUTH20_CLIENT_CONFIG";

    private String componentId;
    private DataSource dataSource;

    public void init(OAuthComponentConfiguration config) {
        this.componentId = config.getUniqueId();
        this.dataSource = config.getDataSource();
    }

    /** Adds a new client; fails when the client id is already registered for the component. */
    public void put(BaseClient client) throws OAuthDataException {
        try (Connection con = connection()) {
            if (exists(con, client.getClientId())) {
                throw new OAuthDataException("OAuth client " + client.getClientId() + " already exists");
            }
            long id;
            try (PreparedStatement ps = con.prepareStatement("SELECT COALESCE(MAX(O_AUTH20_CLIENT_CONFIG_ID), 0) + 1 FROM " + TABLE);
                    ResultSet rs = ps.executeQuery()) {
                rs.next();
                id = rs.getLong(1);
            }
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO " + TABLE
                    + " (O_AUTH20_CLIENT_CONFIG_ID, COMPONENT_ID, CLIENT_ID, CLIENT_SECRET, DISPLAY_NAME, REDIRECT_URI, ENABLED)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)")) {
                ps.setLong(1, id);
                ps.setString(2, component(client));
                ps.setString(3, client.getClientId());
                ps.setString(4, client.getClientSecret());
                ps.setString(5, client.getDisplayName());
                ps.setString(6, client.getRedirectUri());
                ps.setInt(7, client.isEnabled() ? 1 : 0);
                ps.executeUpdate();
            }
            commit(con);
        } catch (SQLException e) {
            throw new OAuthDataException("Cannot store OAuth client " + client.getClientId(), e);
        }
    }

    /** Writes secret, display name, redirect URI and enabled flag of a registered client. */
    public void update(BaseClient client) {
        try (Connection con = connection();
                PreparedStatement ps = con.prepareStatement("UPDATE " + TABLE
                        + " SET CLIENT_SECRET = ?, DISPLAY_NAME = ?, REDIRECT_URI = ?, ENABLED = ? WHERE COMPONENT_ID = ? AND CLIENT_ID = ?")) {
            ps.setString(1, client.getClientSecret());
            ps.setString(2, client.getDisplayName());
            ps.setString(3, client.getRedirectUri());
            ps.setInt(4, client.isEnabled() ? 1 : 0);
            ps.setString(5, component(client));
            ps.setString(6, client.getClientId());
            ps.executeUpdate();
            commit(con);
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot update OAuth client " + client.getClientId(), e);
        }
    }

    /** Removes a client of this component. */
    public void delete(String clientId) {
        try (Connection con = connection();
                PreparedStatement ps = con.prepareStatement("DELETE FROM " + TABLE + " WHERE COMPONENT_ID = ? AND CLIENT_ID = ?")) {
            ps.setString(1, componentId);
            ps.setString(2, clientId);
            ps.executeUpdate();
            commit(con);
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot delete OAuth client " + clientId, e);
        }
    }

    private boolean exists(Connection con, String clientId) throws SQLException {
        try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM " + TABLE + " WHERE COMPONENT_ID = ? AND CLIENT_ID = ?")) {
            ps.setString(1, componentId);
            ps.setString(2, clientId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    private String component(BaseClient client) {
        return client.getComponentId() != null ? client.getComponentId() : componentId;
    }

    private static void commit(Connection con) throws SQLException {
        if (!con.getAutoCommit()) {
            con.commit();
        }
    }

    private Connection connection() throws SQLException {
        if (dataSource == null) {
            throw new SQLException("CachedDBClientProvider is not initialised");
        }
        return dataSource.getConnection();
    }
}
