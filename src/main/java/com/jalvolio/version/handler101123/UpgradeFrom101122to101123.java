package com.jalvolio.version.handler101123;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101122to101123 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101122to101123()  {
		super(new Version(10, 1, 1, 22, Integer.MAX_VALUE),
				new Version(10, 1, 1, 23, 0));
	}
	
}
