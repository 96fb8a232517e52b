/*
 * Base for the initial-sync id generators: executeQuery runs a raw SQL query and returns its open
 * result set, and closeConnection hands back a pooled connection taken for such a query.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DataSyncIdGenerator {
	private static final Logger s_log = Logger.getLogger(DataSyncIdGenerator.class.getName());
	private static final ThreadLocal connectionThreadLocal = new ThreadLocal();

	protected static ResultSet executeQuery(String sql) {
		Connection con = null;
		Statement stmt = null;
		try {
			// A connected PersistenceService supplies the connection and is left alone. Otherwise
			// a pool connection is borrowed and kept per thread, so that closeConnection on the
			// same thread can return it.
			if (PersistenceService.isInstanceConnected()) {
				con = PersistenceService.getInstance().getConnection();
			} else {
				con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
				connectionThreadLocal.set(con);
			}
			if (s_log.isDebugEnabled())
				s_log.debug(sql);
			stmt = con.createStatement();
			return stmt.executeQuery(sql);
		} catch (SQLException e) {
			throw new RMRuntimeException(e);
		}
	}

	protected void closeConnection() {
		Connection con = (Connection)connectionThreadLocal.get();
		if (con != null) {
			connectionThreadLocal.set(null);
			ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
			s_log.debug("DataSyncIdGenerator: return connection back to the pool");
		}
	}
}
