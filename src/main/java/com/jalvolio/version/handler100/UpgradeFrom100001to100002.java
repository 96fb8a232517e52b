/*
 * Upgrade step from 10.0.0.0.1 to 10.0.0.0.2 that registers two seed data synchronization tasks,
 * one for the sourcing date format reference data and one for the sourcing number format reference
 * data.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100001to100002 extends MultiTaskUpgradeHandler {

    public UpgradeFrom100001to100002() {
        super(new Version(10, 0, 0, 0, 1), new Version(10, 0, 0, 0, 2));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SOURCING_DATE_FORMAT));
        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SOURCING_NUMBER_FORMAT));
    }
}
