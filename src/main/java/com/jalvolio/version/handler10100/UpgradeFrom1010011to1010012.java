/*
 * Upgrades 10.1.0.0.11 to 10.1.0.0.12 by queueing a single task that synchronizes the reference
 * contract approval status seed data from GatewaySeedData.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom1010011to1010012 extends MultiTaskUpgradeHandler {

    public UpgradeFrom1010011to1010012() {
        super(new Version(10, 1, 0, 0, 11), new Version(10, 1, 0, 0, 12));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_APPROVAL_STATUS));
    }
}
