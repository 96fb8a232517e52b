/*
 * Upgrades 10.0.2.1.6 to 10.0.2.1.7 by queuing seed data synchronization for the project status
 * reference data, then for the task status reference data.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100216to100217 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100216to100217() {
        super(new Version(10, 0, 2, 1, 6),
              new Version(10, 0, 2, 1, 7));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_PROJECT_STATUS));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_TASK_STATUS));
    }

}
