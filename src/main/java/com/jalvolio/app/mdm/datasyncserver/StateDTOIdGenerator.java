/*
 * Supplies, for an initial sync, the ids of states whose record_state is 0, in column eid. The
 * channel id is ignored, and close delegates to the base class's closeConnection.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class StateDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator
{
    private static final Logger s_log = Logger.getLogger(StateDTOIdGenerator.class.getName());
    public ResultSet getIds(String channelId)
    {
        String sql;
        sql = "SELECT state_id as eid FROM state WHERE record_state = 0";
		s_log.info("Initial sync'ing of states: " + sql);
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
