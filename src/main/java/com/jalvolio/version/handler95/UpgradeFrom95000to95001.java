/*
 * Upgrade step from 9.5.0.0.0 to 9.5.0.0.1; its constructor passes both versions to the parent and
 * registers one seed-data synchronization task for REFERENCE_BUSINESS_TYPE.
 */
package com.jalvolio.version.handler95;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom95000to95001 extends MultiTaskUpgradeHandler {
    public UpgradeFrom95000to95001() {
        super(new Version(9, 5, 0, 0, 0), new Version(9, 5, 0, 0, 1));
        this.addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_BUSINESS_TYPE));
    }
}
