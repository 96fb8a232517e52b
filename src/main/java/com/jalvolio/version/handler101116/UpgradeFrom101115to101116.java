package com.jalvolio.version.handler101116;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101115to101116 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101115to101116()  {
		super(new Version(10, 1, 1, 15, Integer.MAX_VALUE),
				new Version(10, 1, 1, 16, 0));
	}
	
}
