/*
 * Upgrades 10.0.1.0.13 to 10.0.1.0.14 with a single schema synchronization task.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

/**
 * Handler for upgrading from 10.0.1.0.13 to 10.0.1.0.14
 * 
 */
public class UpgradeFrom1001013to1001014 extends MultiTaskUpgradeHandler
{
   /**
    * Constructor
    */
   public UpgradeFrom1001013to1001014()
   {
      super(new Version(10, 0, 1, 0, 13), new Version(10, 0, 1, 0, 14));
      // Unlike the neighbouring steps, the first flag here is false while the second stays true.
      addTask(new SynchronizeSchemaTask(false, true));
   }
}
