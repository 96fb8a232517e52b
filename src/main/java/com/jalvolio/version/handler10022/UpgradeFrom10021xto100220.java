package com.jalvolio.version.handler10022;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom10021xto100220 extends MultiTaskUpgradeHandler {

	
	public UpgradeFrom10021xto100220(){
		// The last part, Integer.MAX_VALUE, lies above any real build number of 10.0.2.1.
		super(new Version(10, 0, 2, 1, Integer.MAX_VALUE),
			  new Version(10, 0, 2, 2, 0));
	}

}
