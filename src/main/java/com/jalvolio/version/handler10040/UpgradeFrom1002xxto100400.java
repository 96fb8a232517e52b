/*
 * Declares an upgrade step from 10.0.2 with its last two parts set to Integer.MAX_VALUE to
 * 10.0.4.0.0, and it queues no tasks.
 */
package com.jalvolio.version.handler10040;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1002xxto100400 extends MultiTaskUpgradeHandler {
    public UpgradeFrom1002xxto100400() {
        super(new Version(10, 0, 2, Integer.MAX_VALUE, Integer.MAX_VALUE), 
              new Version(10, 0, 4, 0, 0));
    }
}
