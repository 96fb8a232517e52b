/*
 * Upgrade step from Version 6.4 with Integer.MAX_VALUE in its last three fields to 6.5.0.0.0,
 * queuing one schema synchronization task.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom64xxxxto650000 extends MultiTaskUpgradeHandler {
	public UpgradeFrom64xxxxto650000() {
		super(new Version(6, 4, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), new Version(6, 5, 0, 0, 0));

		addTask(new SynchronizeSchemaTask());

	}
}
