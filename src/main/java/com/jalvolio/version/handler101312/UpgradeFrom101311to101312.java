package com.jalvolio.version.handler101312;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101311to101312 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101311to101312() {
		super(new Version(10, 1, 3, 11, Integer.MAX_VALUE), new Version(10, 1, 3, 12, 0));
	}
}
