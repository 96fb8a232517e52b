package com.jalvolio.version.handler101119;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101118to101119 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101118to101119()  {
		super(new Version(10, 1, 1, 18, Integer.MAX_VALUE),
				new Version(10, 1, 1, 19, 0));
	}
	
}
