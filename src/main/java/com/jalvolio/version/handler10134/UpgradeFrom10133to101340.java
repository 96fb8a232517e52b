package com.jalvolio.version.handler10134;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10133to101340 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10133to101340() {
		super(new Version(10, 1, 3, 3, Integer.MAX_VALUE), new Version(10, 1, 3, 4, 0));
	}
}
