/*
 * Upgrade step from Version 6.5.0.0.14 to 6.5.0.0.15 that adds a single schema synchronization
 * task. Its getDescription override names the FORECAST_END_DATE columns involved.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650014to650015 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650014to650015() {
		super(new Version(6, 5, 0, 0, 14), new Version(6, 5, 0, 0, 15));

		addTask(new SynchronizeSchemaTask());
	}

	public String getDescription() {
		return "Add FORECAST_END_DATE column to PM_TASK, PM_MILESTONE, and PM_PROJECT tables";
	}
}
