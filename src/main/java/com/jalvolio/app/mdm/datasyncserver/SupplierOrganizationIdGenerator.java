/*
 * Runs a SQL query that lists supplier ids for the initial sync, either for one data source or for
 * all suppliers. The CONNECT BY clause returns each parent before its child suppliers.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

/**
 * Id generator for the initial sync of suppliers.
 */
public class SupplierOrganizationIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator {
	private static final Logger s_log = Logger.getLogger(SupplierOrganizationIdGenerator.class.getName());

	public ResultSet getIds(String channelId) {
		String sql;
		// With a channel id, only suppliers whose data source name matches and whose source has
		// record state 0 are listed.
		if (channelId != null)
			sql = ""
				+ "SELECT s.supplier_id AS eid\n"
				+ "FROM supplier s, data_source d\n"
				+ "WHERE d.data_source_id = s.data_source_id\n"
				+ "AND d.name = '" + channelId.replace("'", "''") + "'\n"
				+ "AND d.record_state = 0\n"
				+ "START WITH s.parent_supplier_id IS NULL\n"
				+ "CONNECT BY PRIOR s.supplier_id = s.parent_supplier_id";
		else
			sql = ""
				+ "SELECT supplier_id AS eid\n"
				+ "FROM supplier\n"
				+ "START WITH parent_supplier_id IS NULL\n"
				+ "CONNECT BY PRIOR supplier_id = parent_supplier_id";
		s_log.info("Initial sync'ing of suppliers: " + sql);
		return executeQuery(sql);
	}

	public void close() {
		closeConnection();
	}
}
