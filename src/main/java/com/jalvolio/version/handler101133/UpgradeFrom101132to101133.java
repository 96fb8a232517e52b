package com.jalvolio.version.handler101133;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101132to101133 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101132to101133()  {
		super(new Version(10, 1, 1, 32, Integer.MAX_VALUE),
				new Version(10, 1, 1, 33, 0));
	}
	
}
