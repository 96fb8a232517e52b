/*
 * Upgrade step from Version 6.5.0.0.4 to 6.5.0.0.5 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650004to650005 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650004to650005() {
		super(new Version(6, 5, 0, 0, 4), new Version(6, 5, 0, 0, 5));

		addTask(new SynchronizeSchemaTask());
	}
}
