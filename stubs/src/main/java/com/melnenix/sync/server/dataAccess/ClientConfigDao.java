// Stand-in for the data-sync library's client configuration store: a small working replacement written from its callers.
package com.melnenix.sync.server.dataAccess;

import com.melnenix.sync.common.MessageSerializer;
import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.common.config.HttpSyncClientConfig;
import com.melnenix.sync.server.ClientConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * Registered remote clients, kept in the database handed in: SYNC_CLIENT holds each client node's
 * registration (as XML), SYNC_CLIENTDTOMAP one row per client and DTO class with the flag that
 * the initial sync of that class was done (INITIAL_SYNC_OK = 1). Tables are created when missing.
 */
public class ClientConfigDao {

    private DataSource dataSource;
    private volatile boolean schemaReady;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        this.schemaReady = false;
    }

    public List<ClientConfig> findByClientId(String clientId) {
        return find("SELECT CONFIG_XML FROM SYNC_CLIENT WHERE CLIENT_ID = ? ORDER BY CLIENT_NODE_ID", clientId);
    }

    public List<ClientConfig> findAll() {
        return find("SELECT CONFIG_XML FROM SYNC_CLIENT ORDER BY CLIENT_ID, CLIENT_NODE_ID", null);
    }

    /** Stores (or replaces) a client node's registration and maps its DTO classes. */
    public void save(HttpSyncClientConfig config) {
        try (Connection con = connection()) {
            try (PreparedStatement ps = con.prepareStatement("DELETE FROM SYNC_CLIENT WHERE CLIENT_ID = ? AND CLIENT_NODE_ID = ?")) {
                ps.setString(1, config.getClientId());
                ps.setString(2, nodeId(config));
                ps.executeUpdate();
            }
            try (PreparedStatement ps = con.prepareStatement("INSERT INTO SYNC_CLIENT (CLIENT_ID, CLIENT_NODE_ID, CONFIG_XML) VALUES (?, ?, ?)")) {
                ps.setString(1, config.getClientId());
                ps.setString(2, nodeId(config));
                ps.setString(3, MessageSerializer.toXml(config));
                ps.executeUpdate();
            }
            for (String entityType : config.getClassToServlet().keySet()) {
                boolean known;
                try (PreparedStatement ps = con.prepareStatement("SELECT 1 FROM SYNC_CLIENTDTOMAP WHERE CLIENT_ID = ? AND ENTITY_TYPE = ?")) {
                    ps.setString(1, config.getClientId());
                    ps.setString(2, entityType);
                    try (ResultSet rs = ps.executeQuery()) {
                        known = rs.next();
                    }
                }
                if (!known) {
                    try (PreparedStatement ps = con.prepareStatement("INSERT INTO SYNC_CLIENTDTOMAP (CLIENT_ID, ENTITY_TYPE, INITIAL_SYNC_OK) VALUES (?, ?, 0)")) {
                        ps.setString(1, config.getClientId());
                        ps.setString(2, entityType);
                        ps.executeUpdate();
                    }
                }
            }
            commit(con);
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot store sync client " + config.getClientId(), e);
        }
    }

    /** DTO classes of a client whose initial sync has not been done yet. */
    public List<String> findPendingInitialSyncs(String clientId) {
        List<String> types = new ArrayList<String>();
        try (Connection con = connection();
                PreparedStatement ps = con.prepareStatement("SELECT ENTITY_TYPE FROM SYNC_CLIENTDTOMAP WHERE CLIENT_ID = ? AND INITIAL_SYNC_OK = 0")) {
            ps.setString(1, clientId);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    types.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot read sync client " + clientId, e);
        }
        return types;
    }

    public void setInitialSyncDone(String clientId, String entityType) {
        try (Connection con = connection();
                PreparedStatement ps = con.prepareStatement("UPDATE SYNC_CLIENTDTOMAP SET INITIAL_SYNC_OK = 1 WHERE CLIENT_ID = ? AND ENTITY_TYPE = ?")) {
            ps.setString(1, clientId);
            ps.setString(2, entityType);
            ps.executeUpdate();
            commit(con);
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot update sync client " + clientId, e);
        }
    }

    private List<ClientConfig> find(String sql, String clientId) {
        List<ClientConfig> result = new ArrayList<ClientConfig>();
        try (Connection con = connection(); PreparedStatement ps = con.prepareStatement(sql)) {
            if (clientId != null) {
                ps.setString(1, clientId);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.add(new ClientConfig((HttpSyncClientConfig) MessageSerializer.fromXml(rs.getString(1))));
                }
            }
        } catch (SQLException e) {
            throw new SynchronizationServiceRuntimeException("Cannot read sync clients", e);
        }
        return result;
    }

    private static String nodeId(HttpSyncClientConfig config) {
        return config.getClientNodeId() == null ? "" : config.getClientNodeId();
    }

    private static void commit(Connection con) throws SQLException {
        if (!con.getAutoCommit()) {
            con.commit();
        }
    }

    private Connection connection() throws SQLException {
        if (dataSource == null) {
            throw new SynchronizationServiceRuntimeException("ClientConfigDao has no data source");
        }
        Connection con = dataSource.getConnection();
        if (!schemaReady) {
            try (Statement st = con.createStatement()) {
                st.execute("CREATE TABLE IF NOT EXISTS SYNC_CLIENT (CLIENT_ID VARCHAR(100) NOT NULL, "
                        + "CLIENT_NODE_ID VARCHAR(100) NOT NULL, CONFIG_XML CLOB, PRIMARY KEY (CLIENT_ID, CLIENT_NODE_ID))");
                st.execute("CREATE TABLE IF NOT EXISTS SYNC_CLIENTDTOMAP (CLIENT_ID VARCHAR(100) NOT NULL, "
                        + "ENTITY_TYPE VARCHAR(255) NOT NULL, INITIAL_SYNC_OK INT DEFAULT 0 NOT NULL, PRIMARY KEY (CLIENT_ID, ENTITY_TYPE))");
                commit(con);
            }
            schemaReady = true;
        }
        return con;
    }
}
