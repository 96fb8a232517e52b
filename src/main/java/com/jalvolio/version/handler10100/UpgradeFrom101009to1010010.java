package com.jalvolio.version.handler10100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * This Upgrade task generates sql to mark the administrator role group as internal instead of external.
 *
 */
public class UpgradeFrom101009to1010010 extends MultiTaskUpgradeHandler
{

    /**
     * Matches by REF, so only the administrator role group changes and other groups keep their
     * EXTERNAL flag.
     */
    static String sqlForInternal = "UPDATE ADF_GROUP SET EXTERNAL='N' WHERE REF in ('Roles.Root.Administrator')";

    public UpgradeFrom101009to1010010()
    {
        super(new Version(10, 1, 0, 0, 9), new Version(10, 1, 0, 0, 10));

        addTask(new SQLTask(sqlForInternal, sqlForInternal));

    }
}
