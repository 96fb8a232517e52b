package com.jalvolio.version.handler10026;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10025xto100260  extends MultiTaskUpgradeHandler {

    /**
     * Only sets the version range. The last part of the start version is Integer.MAX_VALUE.
     */
    public UpgradeFrom10025xto100260() {
        super(new Version(10, 0, 2, 5, Integer.MAX_VALUE),
              new Version(10, 0, 2, 6, 0));
    }
}
