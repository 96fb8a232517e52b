/*
 * Upgrades 10.0.2.1.4 to 10.0.2.1.5 by queuing one seed data synchronization for the program
 * status reference data from GatewaySeedData.
 */
package com.jalvolio.version.handler100201;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100214to100215 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100214to100215() {
        super(new Version(10, 0, 2, 1, 4),
              new Version(10, 0, 2, 1, 5));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_PROGRAM_STATUS));
    }

}
