package com.jalvolio.version.handler10110;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * This version handler is to upgrade from version 10.1.0.xx to 10.1.1.0.
 */
public class UpgradeFrom1010xxto101100 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom1010xxto101100()
    {
        // Integer.MAX_VALUE in the last two fields makes the starting version cover any 10.1.0.xx
        // build.
        super(new Version(10, 1, 0, Integer.MAX_VALUE, Integer.MAX_VALUE),
              new Version(10, 1, 1, 0, 0));
    }
}
