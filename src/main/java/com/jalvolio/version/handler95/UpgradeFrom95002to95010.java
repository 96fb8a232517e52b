/*
 * Upgrade step from 9.5.0.0.2 to 9.5.0.1.0 whose constructor adds no tasks, only the version pair.
 */
package com.jalvolio.version.handler95;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom95002to95010 extends MultiTaskUpgradeHandler {
	public UpgradeFrom95002to95010() {
		super(new Version(9, 5, 0, 0, 2), new Version(9, 5, 0, 1, 0));
	}
}
