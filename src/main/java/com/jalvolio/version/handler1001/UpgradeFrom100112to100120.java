/*
 * Declares the upgrade step from 10.0.1.1.2 to 10.0.1.2.0 and adds no tasks itself.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100112to100120 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100112to100120() {
		super(new Version(10, 0, 1, 1, 2), new Version(10, 0, 1, 2, 0));
	}
}
