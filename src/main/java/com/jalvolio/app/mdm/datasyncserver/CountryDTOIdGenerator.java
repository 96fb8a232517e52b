/*
 * Returns the codes of all countries with record state 0 as the eid column for an initial sync;
 * the channel id is not used.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class CountryDTOIdGenerator extends DataSyncIdGenerator
		implements InitialSyncIdGenerator {
	private static final Logger s_log = Logger.getLogger(CountryDTOIdGenerator.class.getName());
	
	public ResultSet getIds(String channelId) {
		String sql = "SELECT country_code AS eid FROM country WHERE record_state = 0";
		s_log.info("Initial sync'ing of countries: " + sql);
		return executeQuery(sql);
	}
	
	public void close() {
		closeConnection();
	}
	
}
