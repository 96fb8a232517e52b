package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Handle the upgrade of any version with release version 10.0.1 to 10.0.2.0.0
 */
public class UpgradeFrom1001xxto100200 extends MultiTaskUpgradeHandler {

	public UpgradeFrom1001xxto100200() {
		// Integer.MAX_VALUE fills the last two parts so the source stands for any 10.0.1 build.
		super(new Version(10, 0, 1, Integer.MAX_VALUE, Integer.MAX_VALUE), new Version(10, 0, 2, 0, 0));
	}
}
