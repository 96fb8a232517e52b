package com.jalvolio.version.handler10024;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * This upgrade shouldn't do anything.
 */
public class UpgradeFrom10023xto100240 extends MultiTaskUpgradeHandler {
    
    public UpgradeFrom10023xto100240() {
        super(new Version(10, 0, 2, 3, Integer.MAX_VALUE),
              new Version(10, 0, 2, 4, 0));
    }
    
}
