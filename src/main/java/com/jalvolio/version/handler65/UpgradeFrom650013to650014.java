/*
 * Upgrade step from Version 6.5.0.0.13 to 6.5.0.0.14 that adds only one task, which synchronizes
 * the issue severity reference seed data, and no schema synchronization.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom650013to650014 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650013to650014() {
		super(new Version(6, 5, 0, 0, 13), new Version(6, 5, 0, 0, 14));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_ISSUE_SEVERITY));
	}
}
