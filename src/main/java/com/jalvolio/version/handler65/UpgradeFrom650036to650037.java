/*
 * Upgrade handler from version 6,5,0,0,36 to 6,5,0,0,37 whose only task is a
 * SynchronizeSeedDataTask for GatewaySeedData.REFERENCE_SUPPLIER_CONTACT_TYPE.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom650036to650037 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650036to650037() {
		super(new Version(6, 5, 0, 0, 36), new Version(6, 5, 0, 0, 37));

		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_SUPPLIER_CONTACT_TYPE));
	}
}
