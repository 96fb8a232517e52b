package com.jalvolio.version.handler101131;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101130to101131 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101130to101131()  {
		super(new Version(10, 1, 1, 30, Integer.MAX_VALUE),
				new Version(10, 1, 1, 31, 0));
	}
	
}
