package com.jalvolio.version.handler101125;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101124to101125 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101124to101125()  {
		super(new Version(10, 1, 1, 24, Integer.MAX_VALUE),
				new Version(10, 1, 1, 25, 0));
	}
	
}
