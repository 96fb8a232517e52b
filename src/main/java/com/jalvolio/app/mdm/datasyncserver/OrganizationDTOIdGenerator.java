/*
 * Supplies internal-organization ids for an initial sync through one Oracle hierarchical query,
 * with each id in column eid. With a channel id, it starts from top-level organizations that are
 * Public, or Restricted with the channel listed in org_applications, and walks down to their
 * descendants. Without a channel id, it starts from every root hierarchy node. close delegates to
 * the base class's closeConnection and is meant to be called after the returned ResultSet has been
 * read.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.service.InitialSyncIdGenerator;
import com.jalvolio.log.Logger;

import java.sql.ResultSet;

public class OrganizationDTOIdGenerator extends DataSyncIdGenerator implements InitialSyncIdGenerator
{
    private static final Logger s_log = Logger.getLogger(OrganizationDTOIdGenerator.class.getName());
    
    /* (non-Javadoc)
     * @see com.melnenix.sync.service.InitialSyncIdGenerator#getIds(java.lang.String)
     */
    public ResultSet getIds(String channelId)
    {
        String sql = null;
        if (channelId != null)  // Multi-tenant
        {
            // Escape quotes so the channel id cannot break out of the string literal
            String safeChannelId = channelId.replace("'", "''");
            // The top level is recognized by top_level_org_id equal to the node's own id. LIKE
            // '%channel%' is a substring match: channel abc also matches an org_applications value
            // containing xabcy.
            sql = "" +
            "SELECT h.hierarchy_id AS eid\n" +
            "FROM hierarchy h, organization_detail o\n" +
            "WHERE h.hierarchy_type = 'internal_org'\n" +
            "AND o.organization_detail_id = h.organization_detail_id\n" +
            "START WITH h.hierarchy_id IN (\n" +
            "  SELECT h.hierarchy_id\n" +
            "  FROM hierarchy h, organization_detail o\n" +
            "  WHERE h.top_level_org_id = h.hierarchy_id\n" +
            "  AND o.organization_detail_id = h.organization_detail_id\n" +
            "  AND (o.org_app_type = 'Public'\n" +
            "    OR (o.org_app_type = 'Restricted'\n" +
            "      AND o.org_applications LIKE '%" + safeChannelId + "%'\n" +
            "    )\n" + 
            "  )\n" + 
            ")\n" +
            "CONNECT BY PRIOR h.hierarchy_id = h.parent_hierarchy_id";
        }
        else    // Single-tenant
        {
            // Starts at every node with no parent and keeps only internal_org rows; CONNECT BY
            // returns parents before their descendants.
            sql = "" +
            "SELECT hierarchy_id AS eid\n" +
            "FROM hierarchy\n" +
            "WHERE hierarchy_type = 'internal_org'\n" +
            "START WITH parent_hierarchy_id IS NULL\n" +
            "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id";
        }
                
        // The whole statement, including the channel id, is written to the info log.
        s_log.info("Initial sync'ing of organizations: " + sql);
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
