/*
 * Upgrade handler from version 6,5,0,0,23 to 6,5,0,0,24 that adds five SynchronizeSeedDataTask
 * instances, each given one GatewaySeedData reference-type constant.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom650023to650024 extends MultiTaskUpgradeHandler {
	/**
	 * Each addTask call registers its own task for one constant, in the order issue, objective,
	 * project, saving, task, so another reference type needs another call here.
	 */
	public UpgradeFrom650023to650024() {
		super(new Version(6, 5, 0, 0, 23), new Version(6, 5, 0, 0, 24));

		// Synchronize the seed data of the Reference Types
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_ISSUE_TYPE));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_OBJECTIVE_TYPE));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_PROJECT_TYPE));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SAVING_TYPE));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_TASK_TYPE));
	}
}
