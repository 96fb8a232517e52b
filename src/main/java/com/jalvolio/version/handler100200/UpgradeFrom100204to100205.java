/*
 * Registers one seed-data synchronization task, for GatewaySeedData.REFERENCE_REQUEST_TYPE, as the
 * step from 10.0.2.0.4 to 10.0.2.0.5.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100204to100205 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom100204to100205()
	{
		super(new Version(10, 0, 2, 0, 4), new Version(10, 0, 2, 0, 5));
		this.addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_REQUEST_TYPE));
	}

}
