/*
 * Supplies the ids of all region hierarchy nodes for an initial sync, using an Oracle hierarchical
 * query from every root downwards with each id in column eid. The channel id is ignored, and close
 * delegates to the base class's closeConnection.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class RegionDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator
{
    private static final Logger s_log = Logger.getLogger(RegionDTOIdGenerator.class.getName());
    public ResultSet getIds(String channelId)
    {
        String sql;
        sql = "SELECT hierarchy_id AS eid\n" +
	    "FROM hierarchy\n" +
	    "WHERE hierarchy_type = 'region'\n" +
	    "START WITH parent_hierarchy_id IS NULL\n" +
	    "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";

		s_log.info("Initial sync'ing of regions: " + sql);
		return executeQuery(sql);
    }
    
    /* (non-Javadoc)
     * @see com.melnenix.sync.service.InitialSyncIdGenerator#close()
     */
    public void close()
    {
        closeConnection();
    }

}
