/*
 * Upgrade step from Version 6.5.0.0.17 to 6.5.0.0.18 whose constructor adds a single schema
 * synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650017to650018 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650017to650018() {
		super(new Version(6, 5, 0, 0, 17), new Version(6, 5, 0, 0, 18));
		addTask(new SynchronizeSchemaTask());
	}
}
