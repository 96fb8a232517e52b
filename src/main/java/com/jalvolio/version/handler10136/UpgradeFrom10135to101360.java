package com.jalvolio.version.handler10136;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10135to101360 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10135to101360() {
		super(new Version(10, 1, 3, 5, Integer.MAX_VALUE), new Version(10, 1, 3, 6, 0));
	}
}
