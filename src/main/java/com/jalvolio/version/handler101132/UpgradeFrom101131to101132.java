package com.jalvolio.version.handler101132;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101131to101132 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101131to101132()  {
		super(new Version(10, 1, 1, 31, Integer.MAX_VALUE),
				new Version(10, 1, 1, 32, 0));
	}
	
}
