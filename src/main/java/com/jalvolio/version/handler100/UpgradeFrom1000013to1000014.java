/*
 * Upgrade step that registers no tasks and carries only the version pair 10.0.0.0.13 to
 * 10.0.0.0.14.
 */
package com.jalvolio.version.handler100;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1000013to1000014 extends MultiTaskUpgradeHandler {
    public UpgradeFrom1000013to1000014() {
        super(new Version(10, 0, 0, 0, 13), new Version(10, 0, 0, 0, 14));
    }
}
