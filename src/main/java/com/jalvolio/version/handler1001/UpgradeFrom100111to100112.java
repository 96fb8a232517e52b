/*
 * Moves from 10.0.1.1.1 to 10.0.1.1.2 by queuing one schema synchronization task, built with both
 * its flags set to true.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom100111to100112 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100111to100112() {
		super(new Version(10, 0, 1, 1, 1), new Version(10, 0, 1, 1, 2));
		addTask(new SynchronizeSchemaTask(true, true));
	}
}
