/*
 * Moves from 9.0.0.0.14 to 9.5.0.0.0 and registers no tasks.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom900014to95000 extends MultiTaskUpgradeHandler{

	public UpgradeFrom900014to95000() {
		super(new Version(9,0,0,0,14), new Version(9,5,0,0,0));
	}
	
}
