/*
 * Upgrade handler from version 6,5,0,0,29 to 6,5,0,0,30 that adds three SynchronizeSeedDataTask
 * instances, one per SeedDataRegistry table, in the order language, currency display format, then
 * currency.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

public class UpgradeFrom650029to650030 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650029to650030() {
		super(new Version(6, 5, 0, 0, 29), new Version(6, 5, 0, 0, 30));

		addTask(new SynchronizeSeedDataTask(SeedDataRegistry.TABLE_LANGUAGE));
		addTask(new SynchronizeSeedDataTask(SeedDataRegistry.TABLE_CURRENCY_DISPLAY_FORMAT));
		addTask(new SynchronizeSeedDataTask(SeedDataRegistry.TABLE_CURRENCY));
	}
}
