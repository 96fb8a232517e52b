/*
 * Upgrade handler from version 6,5,0,0,40 to 6,5,0,0,41 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650040to650041 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650040to650041() {
		super(new Version(6, 5, 0, 0, 40), new Version(6, 5, 0, 0, 41));
		addTask(new SynchronizeSchemaTask());
	}
}
