package com.jalvolio.version.handler101113;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101112to101113 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101112to101113()  {
		super(new Version(10, 1, 1, 12, Integer.MAX_VALUE),
				new Version(10, 1, 1, 13, 0));
	}
	
}
