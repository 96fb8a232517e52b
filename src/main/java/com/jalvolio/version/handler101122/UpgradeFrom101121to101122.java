package com.jalvolio.version.handler101122;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101121to101122 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101121to101122()  {
		super(new Version(10, 1, 1, 21, Integer.MAX_VALUE),
				new Version(10, 1, 1, 22, 0));
	}
	
}
