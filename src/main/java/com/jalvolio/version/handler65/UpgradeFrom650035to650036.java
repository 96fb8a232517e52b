/*
 * Upgrade handler from version 6,5,0,0,35 to 6,5,0,0,36 whose only task is a
 * SynchronizeSeedDataTask for GatewaySeedData.REFERENCE_PHONE_TYPE.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom650035to650036 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650035to650036() {
		super(new Version(6, 5, 0, 0, 35), new Version(6, 5, 0, 0, 36));

		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_PHONE_TYPE));
	}
}
