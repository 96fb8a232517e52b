/*
 * Declares an upgrade step from 10.0.4 with its last two parts set to Integer.MAX_VALUE to
 * 10.1.0.0.0, and it queues no tasks.
 */
package com.jalvolio.version.handler10100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1004xxto101000 extends MultiTaskUpgradeHandler {
    
    public UpgradeFrom1004xxto101000() {
        super(new Version(10, 0, 4, Integer.MAX_VALUE, Integer.MAX_VALUE), 
        new Version(10, 1, 0, 0, 0));
    }
}
