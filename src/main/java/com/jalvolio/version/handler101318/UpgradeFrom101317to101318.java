/*
 * Upgrade step with no tasks of its own, from Version 10.1.3.17.0 to 10.1.3.18.0, with zero in
 * both last fields.
 */
package com.jalvolio.version.handler101318;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101317to101318 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101317to101318() {
		super(new Version(10, 1, 3, 17, 0), new Version(10, 1, 3, 18, 0));
	}
}
