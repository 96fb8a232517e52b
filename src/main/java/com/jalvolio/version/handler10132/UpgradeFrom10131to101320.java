package com.jalvolio.version.handler10132;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10131to101320 extends MultiTaskUpgradeHandler {
	public UpgradeFrom10131to101320() {
		super(new Version(10, 1, 3, 1, Integer.MAX_VALUE), new Version(10, 1, 3, 2, 0));
	}
}
