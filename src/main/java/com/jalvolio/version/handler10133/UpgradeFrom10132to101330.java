package com.jalvolio.version.handler10133;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10132to101330 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10132to101330() {
		super(new Version(10, 1, 3, 2, Integer.MAX_VALUE), new Version(10, 1, 3, 3, 0));
	}
}
