/*
 * Upgrade step with no tasks of its own, from Version 10.1.3.14.0 to 10.1.3.15.0, with zero in
 * both last fields.
 */
package com.jalvolio.version.handler101315;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101314to101315 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101314to101315() {
		super(new Version(10, 1, 3, 14, 0), new Version(10, 1, 3, 15, 0));
	}
}
