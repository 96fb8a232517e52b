package com.jalvolio.version.handler10135;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10134to101350 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10134to101350() {
		super(new Version(10, 1, 3, 4, Integer.MAX_VALUE), new Version(10, 1, 3, 5, 0));
	}
}
