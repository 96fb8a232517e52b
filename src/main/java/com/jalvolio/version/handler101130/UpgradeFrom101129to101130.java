package com.jalvolio.version.handler101130;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101129to101130 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101129to101130()  {
		super(new Version(10, 1, 1, 29, Integer.MAX_VALUE),
				new Version(10, 1, 1, 30, 0));
	}
	
}
