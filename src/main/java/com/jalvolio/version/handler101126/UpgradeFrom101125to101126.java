package com.jalvolio.version.handler101126;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101125to101126 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101125to101126()  {
		super(new Version(10, 1, 1, 25, Integer.MAX_VALUE),
				new Version(10, 1, 1, 26, 0));
	}
	
}
