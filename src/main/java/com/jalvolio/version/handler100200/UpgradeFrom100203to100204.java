/*
 * Registers one seed-data synchronization task, for GatewaySeedData.REFERENCE_TASK_TYPE, as the
 * step from 10.0.2.0.3 to 10.0.2.0.4.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100203to100204 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom100203to100204()
	{
		super(new Version(10, 0, 2, 0, 3), new Version(10, 0, 2, 0, 4));

		this.addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_TASK_TYPE));
	}

}
