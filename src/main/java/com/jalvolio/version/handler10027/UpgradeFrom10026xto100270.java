package com.jalvolio.version.handler10027;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10026xto100270 extends MultiTaskUpgradeHandler {
    
    public UpgradeFrom10026xto100270() {
        super(new Version(10, 0, 2, 6, Integer.MAX_VALUE), 
              new Version(10, 0, 2, 7, 0));
    }
}
