/*
 * Upgrade handler from version 6,5,0,0,38 to 6,5,0,0,39 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650038to650039 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650038to650039() {
		super(new Version(6, 5, 0, 0, 38), new Version(6, 5, 0, 0, 39));
		addTask(new SynchronizeSchemaTask());
	}
}
