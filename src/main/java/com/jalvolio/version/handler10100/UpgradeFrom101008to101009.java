package com.jalvolio.version.handler10100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * This Upgrade task generates sql to set associatedApplication as "Sourcing" on all existing UserChildOrg objects
 * 
 */
public class UpgradeFrom101008to101009 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101008to101009()
    {
        super(new Version(10, 1, 0, 0, 8), new Version(10, 1, 0, 0, 9));
        // Only internal_org rows whose ASSOCIATED_APPLICATION is still null are set, so existing
        // values are kept and a rerun changes nothing.
        String sql =
            "UPDATE USER_HIERARCHY SET ASSOCIATED_APPLICATION = 'ESP' " +
            "WHERE HIERARCHY_TYPE = 'internal_org' AND ASSOCIATED_APPLICATION is null";
        addTask(new SQLTask(sql, "Set all existing UserChildOrg objects to have associatedApplication = Sourcing"));
    }
}
