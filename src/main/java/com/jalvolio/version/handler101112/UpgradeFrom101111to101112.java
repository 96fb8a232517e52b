package com.jalvolio.version.handler101112;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101111to101112 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101111to101112()  {
		super(new Version(10, 1, 1, 11, Integer.MAX_VALUE),
				new Version(10, 1, 1, 12, 0));
	}
	
}
