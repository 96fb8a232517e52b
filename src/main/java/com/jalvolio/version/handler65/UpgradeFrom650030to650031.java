/*
 * Upgrade handler from version 6,5,0,0,30 to 6,5,0,0,31 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650030to650031 extends MultiTaskUpgradeHandler {

	public UpgradeFrom650030to650031() {
		super(new Version(6, 5, 0, 0, 30), new Version(6, 5, 0, 0, 31));

		addTask(new SynchronizeSchemaTask());
	}
}
