/*
 * Upgrade step to 10.0.0.0.0 that registers no tasks; its source version is 9.5 with the remaining
 * three parts set to Integer.MAX_VALUE.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom95xxxto100000 extends MultiTaskUpgradeHandler {

    public UpgradeFrom95xxxto100000() {
        super(new Version(9, 5, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), new Version(10, 0, 0, 0, 0));
    }
}
