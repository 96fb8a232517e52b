/*
 * Upgrade step from Version 6.5.0.0.15 to 6.5.0.0.16 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650015to650016 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650015to650016() {
		super(new Version(6, 5, 0, 0, 15), new Version(6, 5, 0, 0, 16));

		addTask(new SynchronizeSchemaTask());
	}
}
