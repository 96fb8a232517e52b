/*
 * Upgrade step from Version 6.5.0.0.18 to 6.5.0.0.19 that adds a single seed-data task, which
 * synchronizes the country table seed data taken from SeedDataRegistry rather than from
 * GatewaySeedData.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

public class UpgradeFrom650018to650019 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650018to650019() {
		super(new Version(6, 5, 0, 0, 18), new Version(6, 5, 0, 0, 19));

		addTask(new SynchronizeSeedDataTask(SeedDataRegistry.TABLE_COUNTRY));

	}
}
