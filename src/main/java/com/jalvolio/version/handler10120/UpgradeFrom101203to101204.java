package com.jalvolio.version.handler10120;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * This version handler is to upgrade from version 10.1.2.3 to 10.1.2.4.<br/> 
 *  
 *
 */
public class UpgradeFrom101203to101204 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101203to101204()
    {
        super(new Version(10, 1, 2, 0, 3),
              new Version(10, 1, 2, 0, 4));
    }
}
