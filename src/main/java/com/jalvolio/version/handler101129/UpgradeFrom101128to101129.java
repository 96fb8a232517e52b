package com.jalvolio.version.handler101129;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101128to101129 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101128to101129()  {
		super(new Version(10, 1, 1, 28, Integer.MAX_VALUE),
				new Version(10, 1, 1, 29, 0));
	}
	
}
