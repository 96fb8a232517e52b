/*
 * Upgrade step from Version 6.5.0.0.0 to 6.5.0.0.1 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650000to650001 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650000to650001() {
		super(new Version(6, 5, 0, 0, 0), new Version(6, 5, 0, 0, 1));

		addTask(new SynchronizeSchemaTask());

	}
}
