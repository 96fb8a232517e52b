/*
 * Upgrade handler from version 6,5,0,0,22 to 6,5,0,0,23 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650022to650023 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650022to650023() {
		super(new Version(6, 5, 0, 0, 22), new Version(6, 5, 0, 0, 23));

		addTask(new SynchronizeSchemaTask());
	}
}
