package com.jalvolio.version.handler101311;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101310to101311 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101310to101311() {
		super(new Version(10, 1, 3, 10, Integer.MAX_VALUE), new Version(10, 1, 3, 11, 0));
	}
}
