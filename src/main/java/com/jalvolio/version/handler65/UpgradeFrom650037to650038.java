/*
 * Upgrade handler from version 6,5,0,0,37 to 6,5,0,0,38 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650037to650038 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650037to650038() {
		super(new Version(6, 5, 0, 0, 37), new Version(6, 5, 0, 0, 38));

		addTask(new SynchronizeSchemaTask());
	}
}
