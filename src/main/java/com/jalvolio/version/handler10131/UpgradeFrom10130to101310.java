package com.jalvolio.version.handler10131;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10130to101310 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10130to101310() {
		super(new Version(10, 1, 3, 0, Integer.MAX_VALUE), new Version(10, 1, 3, 1, 0));
	}
}
