package com.jalvolio.version.handler101124;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101123to101124 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101123to101124()  {
		super(new Version(10, 1, 1, 23, Integer.MAX_VALUE),
				new Version(10, 1, 1, 24, 0));
	}
	
}
