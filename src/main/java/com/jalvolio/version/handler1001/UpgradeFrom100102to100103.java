/*
 * Upgrades 10.0.1.0.2 to 10.0.1.0.3 by resynchronizing the time zone seed data.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

/**
 * Patch 10.0.1.3
 * 
 */

public class UpgradeFrom100102to100103 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom100102to100103()
   {
      super(new Version(10, 0, 1, 0, 2), new Version(10, 0, 1, 0, 3));

      // Seed rows come from GatewaySeedData.TIME_ZONE_SEED_DATA; no SQL is issued here directly.
      addTask(new SynchronizeSeedDataTask(GatewaySeedData.TIME_ZONE_SEED_DATA));
   }
}
