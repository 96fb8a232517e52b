/*
 * Upgrade handler from version 6,5,0,0,27 to 6,5,0,0,28 whose only work is the single
 * SynchronizeSchemaTask added in its constructor.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650027to650028 extends MultiTaskUpgradeHandler {

	public UpgradeFrom650027to650028() {
		super(new Version(6, 5, 0, 0, 27), new Version(6, 5, 0, 0, 28));

		addTask(new SynchronizeSchemaTask());
	}
}
