package com.jalvolio.version.handler10025;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10024xto100250 extends MultiTaskUpgradeHandler {
    
    public UpgradeFrom10024xto100250() {
        super(new Version(10, 0, 2, 4, Integer.MAX_VALUE), 
              new Version(10, 0, 2, 5, 0));
    }

}
