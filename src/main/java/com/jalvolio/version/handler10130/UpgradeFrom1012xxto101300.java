/*
 * Upgrade step with no tasks of its own, from Version 10.1.2 with Integer.MAX_VALUE in both
 * trailing fields to 10.1.3.0.0.
 */
package com.jalvolio.version.handler10130;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1012xxto101300 extends MultiTaskUpgradeHandler {
	public UpgradeFrom1012xxto101300() {
		super(new Version(10, 1, 2, Integer.MAX_VALUE, Integer.MAX_VALUE), new Version(10, 1, 3, 0, 0));
	}
}
