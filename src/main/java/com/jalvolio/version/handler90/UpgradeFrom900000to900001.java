/*
 * Upgrade step from 9.0.0.0.0 to 9.0.0.0.1 that queues two tasks in this order: a schema
 * synchronization, then a synchronization of the gateway VSM seed data.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom900000to900001 extends MultiTaskUpgradeHandler {

	public UpgradeFrom900000to900001() {
		super(new Version(9, 0, 0, 0, 0), new Version(9, 0, 0, 0, 1));
		addTask(new SynchronizeSchemaTask());
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.VSM_SEED_DATA));	
	}

}
