/*
 * Upgrade handler from version 6,5,0,0,20 to 6,5,0,0,21 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650020to650021 extends MultiTaskUpgradeHandler {

	public UpgradeFrom650020to650021() {
		super(new Version(6, 5, 0, 0, 20), new Version(6, 5, 0, 0, 21));

		addTask(new SynchronizeSchemaTask());
	}
}
