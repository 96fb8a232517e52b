package com.jalvolio.jdbc;

/**
 * Hands out the one connection pool (and DataSource) of the program. The database URL comes from
 * system property ssm.db.url (default: a file database under target/db in Oracle mode); user
 * from ssm.db.user (default sa), password from ssm.db.password (default empty).
 */
public class ConnectionPoolFactory {

    public static final String DEFAULT_URL =
        "jdbc:h2:./target/db/ssm;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;AUTO_SERVER=TRUE";

    private static final ConnectionPoolFactory s_instance = new ConnectionPoolFactory();

    private ConnectionPool _pool;

    private ConnectionPoolFactory() {
    }

    public static ConnectionPoolFactory getInstance() {
        return s_instance;
    }

    public synchronized ConnectionPool getConnectionPool() {
        if (_pool == null) {
            _pool = new ConnectionPool(System.getProperty("ssm.db.url", DEFAULT_URL),
                System.getProperty("ssm.db.user", "sa"), System.getProperty("ssm.db.password", ""));
        }
        return _pool;
    }

    /**
     * Closes the pool; the next getConnectionPool opens a new one (tests switch databases so).
     */
    public synchronized void reset() {
        if (_pool != null) {
            _pool.close();
            _pool = null;
        }
    }
}
