/*
 * Upgrade handler from version 6,5,0,0,21 to 6,5,0,0,22 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650021to650022 extends MultiTaskUpgradeHandler {

	public UpgradeFrom650021to650022() {
		super(new Version(6, 5, 0, 0, 21), new Version(6, 5, 0, 0, 22));

		addTask(new SynchronizeSchemaTask());
	}
}
