/*
 * Upgrade handler from version 6,5,0,0,42 to 6,5,0,0,43 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650042to650043 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650042to650043() {
		super(new Version(6, 5, 0, 0, 42), new Version(6, 5, 0, 0, 43));
		addTask(new SynchronizeSchemaTask());
	}
}
