/*
 * Upgrade step from 9.0.0.0.5 to 9.0.0.0.6 that queues one task, a synchronization of the gateway
 * region seed data.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

/**
 * This Upgrade handler is used to import regions
 * 
 */
public class UpgradeFrom900005to900006 extends MultiTaskUpgradeHandler {

	public UpgradeFrom900005to900006() {
		super(new Version(9, 0, 0, 0, 5), new Version(9, 0, 0, 0, 6));
		// The 9.0.0.0.8 to 9.0.0.0.9 step synchronizes this same region set again after it clears
		// the region tree.
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REGION_SEED_DATA));
	}

}
