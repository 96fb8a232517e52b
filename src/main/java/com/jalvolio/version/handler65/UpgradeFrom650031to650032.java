/*
 * Upgrade handler from version 6,5,0,0,31 to 6,5,0,0,32 whose only task is a
 * SynchronizeSeedDataTask for GatewaySeedData.REFERENCE_ADDRESS_TYPE.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom650031to650032 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650031to650032() {
		super(new Version(6, 5, 0, 0, 31), new Version(6, 5, 0, 0, 32));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_ADDRESS_TYPE));
	}
}
