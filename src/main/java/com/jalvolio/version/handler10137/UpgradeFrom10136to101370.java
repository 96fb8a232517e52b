package com.jalvolio.version.handler10137;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10136to101370 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10136to101370() {
		super(new Version(10, 1, 3, 6, Integer.MAX_VALUE), new Version(10, 1, 3, 7, 0));
	}
}
