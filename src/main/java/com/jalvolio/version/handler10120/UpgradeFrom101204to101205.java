package com.jalvolio.version.handler10120;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * This version handler is to upgrade from version 10.1.2.4 to 10.1.2.5.<br/> 
 *  
 *
 */
public class UpgradeFrom101204to101205 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101204to101205()
    {
        super(new Version(10, 1, 2, 0, 4),
              new Version(10, 1, 2, 0, 5));
    }
}
