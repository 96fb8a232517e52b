/*
 * Upgrade step with no tasks of its own, from Version 10.1.3.18.0 to 10.1.3.19.0, with zero in
 * both last fields.
 */
package com.jalvolio.version.handler101319;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101318to101319 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101318to101319() {
		super(new Version(10, 1, 3, 18, 0), new Version(10, 1, 3, 19, 0));
	}
}
