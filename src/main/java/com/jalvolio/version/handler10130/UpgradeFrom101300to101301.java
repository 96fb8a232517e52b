/*
 * Upgrade step from Version 10.1.3.0.0 to 10.1.3.0.1 that adds three seed-data synchronization
 * tasks in its constructor. The tasks cover the task approval status, request status and saving
 * status reference sets of GatewaySeedData.
 */
package com.jalvolio.version.handler10130;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom101300to101301 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101300to101301() {
		super(new Version(10, 1, 3, 0, 0), new Version(10, 1, 3, 0, 1));

		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_TASK_APPROVAL_STATUS));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_REQUEST_STATUS));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SAVING_STATUS));
	}
}
