/*
 * Upgrade step from 9.0.0.0.9 to 9.0.0.0.10 that queues the removal of the COUNTRY and STATE
 * columns from ORGANIZATION_DETAIL.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.version.DropColumnTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom900009to9000010 extends MultiTaskUpgradeHandler {

    public UpgradeFrom900009to9000010() {
        super(new Version(9, 0, 0, 0, 9), new Version(9, 0, 0, 0, 10));
        // Each column is given in TABLE.COLUMN form.
        addTask(new DropColumnTask("ORGANIZATION_DETAIL.COUNTRY", true));
        addTask(new DropColumnTask("ORGANIZATION_DETAIL.STATE", true));
    }
}
