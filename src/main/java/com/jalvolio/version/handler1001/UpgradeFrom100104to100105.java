/*
 * Upgrades 10.0.1.0.4 to 10.0.1.0.5 by resynchronizing the language seed data.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

/**
 * Patch 10.0.1.5
 * 
 */

public class UpgradeFrom100104to100105 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom100104to100105()
   {
      super(new Version(10, 0, 1, 0, 4), new Version(10, 0, 1, 0, 5));

      // The table is selected by the SeedDataRegistry.TABLE_LANGUAGE constant, unlike the gateway
      // seed-data set used in the 10.0.1.0.3 step.
      addTask(new SynchronizeSeedDataTask(SeedDataRegistry.TABLE_LANGUAGE));
   }
}
