/*
 * Upgrade step from Version 6.5.0.0.7 to 6.5.0.0.8 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650007to650008 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650007to650008() {
		super(new Version(6, 5, 0, 0, 7), new Version(6, 5, 0, 0, 8));
		addTask(new SynchronizeSchemaTask());
	}
}
