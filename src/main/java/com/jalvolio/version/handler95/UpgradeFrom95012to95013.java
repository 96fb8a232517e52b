/*
 * Upgrade step from 9.5.0.1.2 to 9.5.0.1.3 that registers three seed-data synchronization tasks,
 * one each for the sourcing homepage, sourcing wizard mode and contract management landing page
 * references.
 */
package com.jalvolio.version.handler95;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom95012to95013 extends MultiTaskUpgradeHandler {
    public UpgradeFrom95012to95013() {
        super(new Version(9, 5, 0, 1, 2), new Version(9, 5, 0, 1, 3));
		this.addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SOURCING_HOMEPAGE));
		this.addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SOURCING_WIZARD_MODE));
		this.addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_MANAGEMENT_LANDING_PAGE));
    }
}
