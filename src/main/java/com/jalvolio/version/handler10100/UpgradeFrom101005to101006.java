/*
 * Moves from 10.1.0.0.5 to 10.1.0.0.6 with one UPDATE renaming every STATE row whose SHORT_NAME is
 * 'DVV', whatever its country.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom101005to101006 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101005to101006()
    {
        super(new Version(10, 1, 0, 0, 5), new Version(10, 1, 0, 0, 6));

        // Rename the state with short name DVV
        String govLocNameSql = "UPDATE STATE SET NAME='Devon - Subdivision' WHERE SHORT_NAME='DVV'";
        addTask(new SQLTask(govLocNameSql, govLocNameSql));
    }
}
