/*
 * Upgrade step from 9.0.0.0.1 to 9.0.0.0.2 that adds no tasks and only records the version pair.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom900001to900002 extends MultiTaskUpgradeHandler{
	
	public UpgradeFrom900001to900002(){
		super(new Version(9,0,0,0,1), new Version(9,0,0,0,2));
	}

}
