/*
 * Upgrades 10.0.4.0.0 to 10.0.4.0.1 by queueing a single task that synchronizes the branding seed
 * data set held in GatewaySeedData.
 */
package com.jalvolio.version.handler10040;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100400to100401 extends MultiTaskUpgradeHandler {
    public UpgradeFrom100400to100401() {
        super(new Version(10, 0, 4, 0, 0), new Version(10, 0, 4, 0, 1));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.BRANDING_SEED_DATA));
    }
}
