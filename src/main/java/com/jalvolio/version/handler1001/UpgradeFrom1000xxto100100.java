/*
 * Declares the step from 10.0.0 into 10.0.1.0.0 through the superclass constructor and adds no
 * tasks of its own.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Handler for upgrading from any 10.0.0 version to 10.0.1.0.0.
 * 
 */
public class UpgradeFrom1000xxto100100 extends MultiTaskUpgradeHandler
{
   public UpgradeFrom1000xxto100100()
   {
      // The source is 10.0.0 with Integer.MAX_VALUE, the largest int, in its last two parts; the
      // target is exactly 10.0.1.0.0.
      super(new Version(10, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE), new Version(10, 0, 1, 0, 0));
   }

}
