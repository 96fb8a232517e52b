/*
 * Supplies the ids for an initial sync as prefixed keys: ECM_ plus the contract id for contracts
 * with an ECM_ID, and ESP_ plus the event id for sourcing events with an EVENT_ID. These match the
 * prefixes PGMLinkingDTOBuilder strips.
 */
package com.jalvolio.app.pm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.app.mdm.datasyncserver.DataSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class PGMLinkingDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator
{
    private static final String CONTRACT_SELECT = 
        "SELECT CONCAT('ECM_', CONTRACT_ID) AS eid FROM ECM_CONTRACT WHERE ECM_ID IS NOT NULL\n";
    
    private static final String SOURCING_SELECT = 
        "SELECT CONCAT('ESP_', SOURCING_EVENT_ID) AS eid FROM SOURCING_EVENT WHERE EVENT_ID IS NOT NULL\n";
    
    private static final Logger s_log  = Logger.getLogger(DataSyncIdGenerator.class.getName());

    public PGMLinkingDTOIdGenerator() {
    }

    public ResultSet getIds(String channelId) {
        String sql = null;
        // Channel ECM selects contracts only and ESP sourcing events only. A null channel selects
        // both, joined by UNION, and any other channel returns null without querying.
        if (channelId != null) {
            if ("ECM".equals(channelId))
                sql = CONTRACT_SELECT;
            else if ("ESP".equals(channelId))
                sql = SOURCING_SELECT;
            else
                return null;
        }
        else
            sql = CONTRACT_SELECT + "UNION\n" + SOURCING_SELECT;

        s_log.info("Initial sync\'ing of sourcing events: " + sql);
        return executeQuery(sql);
    }

    public void close() {
        closeConnection();
    }
}
