/*
 * Upgrade handler from version 6,5,0,0,41 to 6,5,0,0,42 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650041to650042 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650041to650042() {
		super(new Version(6, 5, 0, 0, 41), new Version(6, 5, 0, 0, 42));
		addTask(new SynchronizeSchemaTask());
	}
}
