/*
 * Upgrades 10.0.2.2.0 to 10.0.2.2.1 with a single schema synchronization task, both flags true,
 * queued in the constructor.
 */
package com.jalvolio.version.handler10022;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom100220to100221 extends MultiTaskUpgradeHandler {

	
	public UpgradeFrom100220to100221(){
		super(new Version(10, 0, 2, 2, 0),
			  new Version(10, 0, 2, 2, 1));
		
		addTask(new SynchronizeSchemaTask(true, true));
		
	}

}
