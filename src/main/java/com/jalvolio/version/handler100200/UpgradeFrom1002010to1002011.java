/*
 * Moves the version from 10.0.2.0.10 to 10.0.2.0.11 by adding only a SynchronizeSchemaTask to the
 * handler, with both flags set to true.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom1002010to1002011 extends MultiTaskUpgradeHandler {

	public UpgradeFrom1002010to1002011() {
		super(new Version(10, 0, 2, 0, 10), new Version(10, 0, 2, 0, 11));
		
		addTask(new SynchronizeSchemaTask(true, true));
	}
}
