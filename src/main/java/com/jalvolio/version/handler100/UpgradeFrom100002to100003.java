/*
 * Upgrade step from 10.0.0.0.2 to 10.0.0.0.3 that registers one task synchronizing the trusted
 * attribute rule seed data defined in GatewaySeedData.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100002to100003 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100002to100003() {
        super(new Version(10, 0, 0, 0, 2), new Version(10, 0, 0, 0, 3));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.TRUSTED_ATTRIBUTE_RULE_SEED_DATA));
    }
}
