/*
 * Upgrade step from 10.0.0.0.0 to 10.0.0.0.1 that registers one task synchronizing the reference
 * address type seed data defined in GatewaySeedData.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100000to100001 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100000to100001() {
        super(new Version(10, 0, 0, 0, 0), new Version(10, 0, 0, 0, 1));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_ADDRESS_TYPE));
    }
}
