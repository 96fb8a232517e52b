/*
 * Upgrade handler from version 6,5,0,0,25 to 6,5,0,0,26 whose single task removes the
 * LAST_UPDATED_DATA_SOURCE_ID column of the SUPPLIER table through a DropColumnTask.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.DropColumnTask;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom650025to650026 extends MultiTaskUpgradeHandler {

	String SQL = "ALTER TABLE SUPPLIER DROP COLUMN LAST_UPDATED_DATA_SOURCE_ID";

	public UpgradeFrom650025to650026() {
		super(new Version(6, 5, 0, 0, 25), new Version(6, 5, 0, 0, 26));
		addTask(new DropColumnTask("SUPPLIER.LAST_UPDATED_DATA_SOURCE_ID", true));
	}
}
