package com.jalvolio.version.handler10120;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * This version handler is to upgrade from version 10.1.2.6 to 10.1.2.7.<br/> 
 *  
 *
 */
public class UpgradeFrom101206to101207 extends MultiTaskUpgradeHandler
{
    public UpgradeFrom101206to101207()
    {
        super(new Version(10, 1, 2, 0, 6),
              new Version(10, 1, 2, 0, 7));
    }
}
