package com.jalvolio.version.handler101115;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101114to101115 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101114to101115()  {
		super(new Version(10, 1, 1, 14, Integer.MAX_VALUE),
				new Version(10, 1, 1, 15, 0));
	}
	
}
