/*
 * Upgrade handler from version 6,5,0,0,32 to 6,5,0,0,33 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650032to650033 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650032to650033() {
		super(new Version(6, 5, 0, 0, 32), new Version(6, 5, 0, 0, 33));
		addTask(new SynchronizeSchemaTask());
	}
}
