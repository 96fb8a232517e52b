/*
 * Upgrade handler from version 6,5,0,0,19 to 6,5,0,0,20 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650019to650020 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650019to650020() {
		super(new Version(6, 5, 0, 0, 19), new Version(6, 5, 0, 0, 20));

		addTask(new SynchronizeSchemaTask());
	}
}
