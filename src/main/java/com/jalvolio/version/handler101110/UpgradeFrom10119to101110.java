package com.jalvolio.version.handler101110;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10119to101110 extends MultiTaskUpgradeHandler {

	public UpgradeFrom10119to101110()  {
		super(new Version(10, 1, 1, 9, Integer.MAX_VALUE),
				new Version(10, 1, 1, 10, 0));
	}
	
}
