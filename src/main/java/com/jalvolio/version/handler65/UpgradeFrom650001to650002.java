/*
 * Upgrade step from Version 6.5.0.0.1 to 6.5.0.0.2 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650001to650002 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650001to650002() {
		super(new Version(6, 5, 0, 0, 1), new Version(6, 5, 0, 0, 2));

		addTask(new SynchronizeSchemaTask());
	}
}
