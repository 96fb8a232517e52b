/*
 * Upgrade step from 9.0.0.0.4 to 9.0.0.0.5 that queues two tasks in order: a language seed-data
 * synchronization, then a bulk SQL update.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.install.SynchronizeSeedDataTask;
import com.jalvolio.version.install.seeddata.SeedDataRegistry;

/**
 * This Upgrade handler synchronizes the language seed data
 * and enables all available languages
 * 
 */
public class UpgradeFrom900004to900005 extends MultiTaskUpgradeHandler {

	public UpgradeFrom900004to900005() {
		super(new Version(9, 0, 0, 0, 4), new Version(9, 0, 0, 0, 5));
		addTask(new SynchronizeSeedDataTask(SeedDataRegistry.TABLE_LANGUAGE));
		// With no WHERE clause, every row in language gets enabled = 1; the second argument is a
		// readable description, not SQL.
		addTask(new SQLTask("update language set enabled = 1", 
				"Enable all available languages"));
	}

}
