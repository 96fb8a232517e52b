package com.jalvolio.version.handler101114;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101113to101114 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101113to101114()  {
		super(new Version(10, 1, 1, 13, Integer.MAX_VALUE),
				new Version(10, 1, 1, 14, 0));
	}
	
}
