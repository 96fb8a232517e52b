/*
 * Upgrade handler from version 6,5,0,0,34 to 6,5,0,0,35 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650034to650035 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650034to650035() {
		super(new Version(6, 5, 0, 0, 34), new Version(6, 5, 0, 0, 35));
		addTask(new SynchronizeSchemaTask());
	}
}
