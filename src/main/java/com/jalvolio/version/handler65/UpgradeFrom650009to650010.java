/*
 * Upgrade step from Version 6.5.0.0.8 to 6.5.0.0.10 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650009to650010 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650009to650010() {
		super(new Version(6, 5, 0, 0, 8), new Version(6, 5, 0, 0, 10));

		addTask(new SynchronizeSchemaTask());

	}
}
