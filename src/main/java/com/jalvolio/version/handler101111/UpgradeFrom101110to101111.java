package com.jalvolio.version.handler101111;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101110to101111 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101110to101111()  {
		super(new Version(10, 1, 1, 10, Integer.MAX_VALUE),
				new Version(10, 1, 1, 11, 0));
	}
	
}
