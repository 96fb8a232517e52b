package com.jalvolio.jdbc;

import org.h2.jdbcx.JdbcConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A pool of JDBC connections (H2's JdbcConnectionPool). Connections are handed out with
 * auto-commit off, their Oracle hierarchical queries translated (HierarchicalQueries).
 */
public class ConnectionPool {

    private final JdbcConnectionPool _pool;

    ConnectionPool(String url, String user, String password) {
        _pool = JdbcConnectionPool.create(url, user, password);
        _pool.setMaxConnections(Integer.getInteger("ssm.db.maxConnections", 50).intValue());
    }

    public DataSource getDataSource() {
        return _pool;
    }

    public Connection getConnection() throws SQLException {
        Connection c = HierarchicalQueries.wrap(_pool.getConnection());
        c.setAutoCommit(false);
        return c;
    }

    /**
     * Gives a connection back.
     *
     * @param commit true to commit its work first, false to roll it back
     */
    public void returnConnection(Connection connection, boolean commit) {
        if (connection == null) {
            return;
        }
        try {
            if (!connection.isClosed() && !connection.getAutoCommit()) {
                if (commit) {
                    connection.commit();
                } else {
                    connection.rollback();
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot end the connection's transaction", e);
        } finally {
            try {
                connection.close();
            } catch (SQLException e) {
                // already closed
            }
        }
    }

    void close() {
        _pool.dispose();
    }
}
