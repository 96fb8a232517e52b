/*
 * Upgrade step with no tasks of its own, from Version 10.1.3.16.0 to 10.1.3.17.0, with zero in
 * both last fields.
 */
package com.jalvolio.version.handler101317;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101316to101317 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101316to101317() {
		super(new Version(10, 1, 3, 16, 0), new Version(10, 1, 3, 17, 0));
	}
}
