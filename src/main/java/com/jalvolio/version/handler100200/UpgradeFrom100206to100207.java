/*
 * Registers one schema synchronization task for the step from 10.0.2.0.6 to 10.0.2.0.7, passing
 * true for both of its flags.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom100206to100207 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom100206to100207()
	{
		super(new Version(10, 0, 2, 0, 6), new Version(10, 0, 2, 0, 7));
		this.addTask(new SynchronizeSchemaTask(true, true));
	}
}
