/*
 * Upgrade step from Version 6.5.0.0.11 to 6.5.0.0.12 that adds three tasks: schema
 * synchronization, an SQL reset of REFERENCE.RECORD_STATE, and then contract class seed-data
 * synchronization.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.app.gateway.GatewaySeedData;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;
import com.jalvolio.version.install.SynchronizeSeedDataTask;

public class UpgradeFrom650011to650012 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650011to650012() {
		super(new Version(6, 5, 0, 0, 11), new Version(6, 5, 0, 0, 12));

		addTask(new SynchronizeSchemaTask());

		// Has no WHERE clause, so every REFERENCE row gets RECORD_STATE set to 0, including rows
		// that the seed-data task added next will synchronize.
		addTask(new SQLTask("UPDATE REFERENCE SET RECORD_STATE = 0", "update REFERENCE.RECORD_STATE to 0"));
		addTask(new SynchronizeSeedDataTask(GatewaySeedData.REFERENCE_CONTRACT_CLASS));

	}
}
