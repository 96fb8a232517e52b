/*
 * Registers one seed-data synchronization task, for GatewaySeedData.REFERENCE_REQUEST_STATUS, as
 * the step from 10.0.2.0.8 to 10.0.2.0.9.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100208to100209 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom100208to100209()
	{
		super(new Version(10, 0, 2, 0, 8), new Version(10, 0, 2, 0, 9));

		this.addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_REQUEST_STATUS));
	}

}
