package com.jalvolio.version.handler101120;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101119to101120 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101119to101120()  {
		super(new Version(10, 1, 1, 19, Integer.MAX_VALUE),
				new Version(10, 1, 1, 20, 0));
	}
	
}
