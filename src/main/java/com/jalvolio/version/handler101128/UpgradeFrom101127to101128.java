package com.jalvolio.version.handler101128;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101127to101128 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101127to101128()  {
		super(new Version(10, 1, 1, 27, Integer.MAX_VALUE),
				new Version(10, 1, 1, 28, 0));
	}
	
}
