/*
 * Upgrade step from 9.0.0.0.8 to 9.0.0.0.9 that rebuilds region data with three tasks, queued in
 * this order.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom900008to900009 extends MultiTaskUpgradeHandler {

    public UpgradeFrom900008to900009() {
        super(new Version(9, 0, 0, 0, 8), new Version(9, 0, 0, 0, 9));
        // Every country row loses its region link before the tree rows are deleted.
        addTask(new SQLTask("update country set region_id = null",
                "remove region reference from country"));
        // Only hierarchy rows with type 'region' and region_type 'country' are deleted; other
        // hierarchy rows stay.
        addTask(new SQLTask("delete from hierarchy where hierarchy_type = 'region' and region_type = 'country'",
        "clean up existing region tree"));
        // The region seed set is then synchronized again to rebuild the tree.
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REGION_SEED_DATA));
    }
}
