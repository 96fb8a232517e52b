package com.jalvolio.version.handler101127;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101126to101127 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101126to101127()  {
		super(new Version(10, 1, 1, 26, Integer.MAX_VALUE),
				new Version(10, 1, 1, 27, 0));
	}
	
}
