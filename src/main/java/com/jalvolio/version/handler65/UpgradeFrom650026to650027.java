/*
 * Upgrade handler from version 6,5,0,0,26 to 6,5,0,0,27 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650026to650027 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650026to650027() {
		super(new Version(6, 5, 0, 0, 26), new Version(6, 5, 0, 0, 27));
		addTask(new SynchronizeSchemaTask());
	}
}
