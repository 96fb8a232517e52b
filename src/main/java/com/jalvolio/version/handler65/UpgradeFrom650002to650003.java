/*
 * Upgrade step from Version 6.5.0.0.2 to 6.5.0.0.3 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650002to650003 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650002to650003() {
		super(new Version(6, 5, 0, 0, 2), new Version(6, 5, 0, 0, 3));

		addTask(new SynchronizeSchemaTask());
	}
}
