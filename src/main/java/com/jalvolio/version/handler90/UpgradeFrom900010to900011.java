/*
 * Upgrade step from 9.0.0.0.10 to 9.0.0.0.11 that queues a schema synchronization, followed by a
 * time-zone seed-data synchronization.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom900010to900011 extends MultiTaskUpgradeHandler {

    public UpgradeFrom900010to900011() {
        super(new Version(9, 0, 0, 0, 10), new Version(9, 0, 0, 0, 11));
        addTask(new SynchronizeSchemaTask());
        // It is queued after the schema task, as in the 9.0.0.0.0 to 9.0.0.0.1 step.
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.TIME_ZONE_SEED_DATA));
    }
}
