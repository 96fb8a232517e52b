/*
 * Upgrades 10.0.1.0.19 to 10.0.1.0.20 with a single schema synchronization task.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

/**
 * Handler for upgrading from 10.0.1.0.19 to 10.0.1.0.20; synchronizes the database schema.
 * 
 */
public class UpgradeFrom1001019to1001020 extends MultiTaskUpgradeHandler
{
   /**
    * Constructor
    */
   public UpgradeFrom1001019to1001020()
   {
      super(new Version(10, 0, 1, 0, 19), new Version(10, 0, 1, 0, 20));

      // Both flags are true, as in the 10.0.1.0.11 and 10.0.1.0.13 steps.
      addTask(new SynchronizeSchemaTask(true, true));
   }
}
