/*
 * Upgrades 10.0.1.0.12 to 10.0.1.0.13 with a single task, a schema synchronization with both flags
 * true.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

/**
 * Handler for upgrading from 10.0.1.0.12 to 10.0.1.0.13
 * 
 */
public class UpgradeFrom1001012to1001013 extends MultiTaskUpgradeHandler
{
   /**
    * Constructor
    */
   public UpgradeFrom1001012to1001013()
   {
      super(new Version(10, 0, 1, 0, 12), new Version(10, 0, 1, 0, 13));
      // Same flags as the 10.0.1.0.11 step.
      addTask(new SynchronizeSchemaTask(true, true));
   }
}
