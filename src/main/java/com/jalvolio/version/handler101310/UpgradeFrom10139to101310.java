package com.jalvolio.version.handler101310;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10139to101310 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10139to101310() {
		super(new Version(10, 1, 3, 9, Integer.MAX_VALUE), new Version(10, 1, 3, 10, 0));
	}
}
