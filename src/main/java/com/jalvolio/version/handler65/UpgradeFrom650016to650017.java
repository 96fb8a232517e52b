/*
 * Upgrade step from Version 6.5.0.0.16 to 6.5.0.0.17 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650016to650017 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650016to650017() {
		super(new Version(6, 5, 0, 0, 16), new Version(6, 5, 0, 0, 17));
		addTask(new SynchronizeSchemaTask());
	}
}
