/*
 * Declares the upgrade step from 10.0.1.2.0 to 10.0.1.3.0 and adds no tasks itself.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100120to100130 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100120to100130() {
		super(new Version(10, 0, 1, 2, 0), new Version(10, 0, 1, 3, 0));
	}
}
