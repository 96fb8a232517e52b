package com.jalvolio.version.handler101118;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101117to101118 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101117to101118()  {
		super(new Version(10, 1, 1, 17, Integer.MAX_VALUE),
				new Version(10, 1, 1, 18, 0));
	}
	
}
