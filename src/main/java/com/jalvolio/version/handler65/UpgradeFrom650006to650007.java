/*
 * Upgrade step from Version 6.5.0.0.6 to 6.5.0.0.7 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650006to650007 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650006to650007() {
		super(new Version(6, 5, 0, 0, 6), new Version(6, 5, 0, 0, 7));

		addTask(new SynchronizeSchemaTask());
	}
}
