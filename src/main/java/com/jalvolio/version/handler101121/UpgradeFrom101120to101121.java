package com.jalvolio.version.handler101121;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101120to101121 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101120to101121()  {
		super(new Version(10, 1, 1, 20, Integer.MAX_VALUE),
				new Version(10, 1, 1, 21, 0));
	}
	
}
