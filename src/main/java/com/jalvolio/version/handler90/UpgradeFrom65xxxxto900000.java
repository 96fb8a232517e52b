/*
 * Upgrade step from any 6.5 build to 9.0.0.0.0 that registers no tasks; its source version fills
 * the last three parts with Integer.MAX_VALUE.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom65xxxxto900000 extends MultiTaskUpgradeHandler{
	
	public UpgradeFrom65xxxxto900000(){
		super(new Version(6,5,Integer.MAX_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE), new Version(9,0,0,0,0));
	}

}
