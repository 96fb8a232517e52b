/*
 * Upgrade step from Version 6.5.0.0.12 to 6.5.0.0.13 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650012to650013 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650012to650013() {
		super(new Version(6, 5, 0, 0, 12), new Version(6, 5, 0, 0, 13));

		addTask(new SynchronizeSchemaTask());
	}
}
