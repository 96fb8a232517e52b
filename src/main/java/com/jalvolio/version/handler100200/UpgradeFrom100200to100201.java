/*
 * Moves the version from 10.0.2.0.0 to 10.0.2.0.1 by adding two SynchronizeSeedDataTask instances
 * to the handler, one for the gateway request-type reference seed data and one for the
 * address-type reference seed data.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom100200to100201 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100200to100201() {
		super(new Version(10, 0, 2, 0, 0), new Version(10, 0, 2, 0, 1));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_REQUEST_TYPE));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_ADDRESS_TYPE));
	}
}
