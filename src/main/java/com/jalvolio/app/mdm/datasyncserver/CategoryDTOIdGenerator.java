/*
 * Returns the category hierarchy ids for an initial sync as a result set with one eid column,
 * either for one channel's data source or for all categories. The result set stays open on the
 * connection held by the base class, so callers read it before calling close.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class CategoryDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator {
	private static final Logger s_log = Logger.getLogger(CategoryDTOIdGenerator.class.getName());

	public ResultSet getIds(String channelId) {
		String sql = null;
		// A non-null channel limits the rows to categories whose data source has that name and
		// record state 0. CONNECT BY walks down from the root categories.
		if (channelId != null) {
			// escape quotes so the channel name cannot break out of the SQL literal
			sql = "SELECT h.hierarchy_id AS eid\nFROM hierarchy h, data_source d\nWHERE h.hierarchy_type = 'category'\nAND d.data_source_id = h.data_source_id\nAND d.name = '" + channelId.replace("'", "''") + "'\n" + "AND d.record_state = 0\n" + "START WITH h.parent_hierarchy_id IS NULL\n" + "CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id";
		}
		else {
			sql = "SELECT hierarchy_id AS eid\nFROM hierarchy\nWHERE hierarchy_type = 'category'\nSTART WITH parent_hierarchy_id IS NULL\nCONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";
		}

		s_log.info("Initial sync'ing of categories: " + sql);
		return executeQuery(sql);
	}

	public void close() {
		closeConnection();
	}
}
