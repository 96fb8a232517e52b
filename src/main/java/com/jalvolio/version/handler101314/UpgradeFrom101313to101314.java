/*
 * Upgrade step with no tasks of its own, from Version 10.1.3.13.0 to 10.1.3.14.0, with zero in
 * both last fields.
 */
package com.jalvolio.version.handler101314;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101313to101314 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101313to101314() {
		super(new Version(10, 1, 3, 13, 0), new Version(10, 1, 3, 14, 0));
	}
}
