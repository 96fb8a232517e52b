/*
 * Moves from 10.1.0.0.2 to 10.1.0.0.3 with one queued task that resynchronizes the contract status
 * reference seed data.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom101002to101003 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101002to101003()
    {
        super(new Version(10, 1, 0, 0, 2), new Version(10, 1, 0, 0, 3));

        addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_STATUS));

    }
}
