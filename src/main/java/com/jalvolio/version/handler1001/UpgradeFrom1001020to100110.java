/*
 * Declares the upgrade step from 10.0.1.0.20 to 10.0.1.1.0 and adds no tasks itself.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1001020to100110 extends MultiTaskUpgradeHandler {

	public UpgradeFrom1001020to100110() {
		super(new Version(10, 0, 1, 0, 20), new Version(10, 0, 1, 1, 0));
	}
}
