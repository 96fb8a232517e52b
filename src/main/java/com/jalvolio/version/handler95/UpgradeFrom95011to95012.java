/*
 * Upgrade step from 9.5.0.1.1 to 9.5.0.1.2 whose constructor registers a single task that
 * synchronizes the REFERENCE_SOURCING_LANGUAGE gateway seed data.
 */
package com.jalvolio.version.handler95;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom95011to95012 extends MultiTaskUpgradeHandler {
    public UpgradeFrom95011to95012() {
        super(new Version(9, 5, 0, 1, 1), new Version(9, 5, 0, 1, 2));
        this.addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SOURCING_LANGUAGE));
    }
}
