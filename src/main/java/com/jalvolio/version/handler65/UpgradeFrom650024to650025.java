/*
 * Upgrade handler from version 6,5,0,0,24 to 6,5,0,0,25 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650024to650025 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650024to650025() {
		super(new Version(6, 5, 0, 0, 24), new Version(6, 5, 0, 0, 25));
		addTask(new SynchronizeSchemaTask());
	}
}
