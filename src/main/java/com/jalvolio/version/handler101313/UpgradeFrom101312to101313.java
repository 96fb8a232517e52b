package com.jalvolio.version.handler101313;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101312to101313 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101312to101313() {
		super(new Version(10, 1, 3, 12, Integer.MAX_VALUE), new Version(10, 1, 3, 13, 0));
	}
}
