package com.jalvolio.version.handler10023;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10022xto100230 extends MultiTaskUpgradeHandler {
    
    /**
     * Only sets the version range.
     */
    public UpgradeFrom10022xto100230() {
        super(new Version(10, 0, 2, 2, Integer.MAX_VALUE), 
              new Version(10, 0, 2, 3, 0));
    }
    
}
