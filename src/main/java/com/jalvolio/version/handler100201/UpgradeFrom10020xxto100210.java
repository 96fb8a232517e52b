package com.jalvolio.version.handler100201;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10020xxto100210 extends MultiTaskUpgradeHandler {

    public UpgradeFrom10020xxto100210() {
        // The last part, Integer.MAX_VALUE, lies above any real build number of 10.0.2.0.
        super(new Version(10, 0, 2, 0, Integer.MAX_VALUE),
              new Version(10, 0, 2, 1, 0));
    }

}
