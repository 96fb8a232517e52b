package com.jalvolio.version.handler101134;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101133to101134 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101133to101134()  {
		super(new Version(10, 1, 1, 33, Integer.MAX_VALUE),
				new Version(10, 1, 1, 34, 0));
	}
	
}
