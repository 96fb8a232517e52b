/*
 * Upgrade step from Version 6.5.0.0.5 to 6.5.0.0.6 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650005to650006 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650005to650006() {
		super(new Version(6, 5, 0, 0, 5), new Version(6, 5, 0, 0, 6));

		addTask(new SynchronizeSchemaTask());
	}
}
