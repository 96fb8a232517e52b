/*
 * Upgrade handler from version 6,5,0,0,39 to 6,5,0,0,40 that adds a SynchronizeSchemaTask first,
 * followed by two SQLTask updates that fill null columns.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650039to650040 extends MultiTaskUpgradeHandler {
	/**
	 * Both updates touch only null values, so after the first no record_state is null and a rerun
	 * matches nothing, while a data_source row whose name is null keeps a null display_name.
	 */
	public UpgradeFrom650039to650040() {
		super(new Version(6, 5, 0, 0, 39), new Version(6, 5, 0, 0, 40));

		addTask(new SynchronizeSchemaTask());

		// Set missing record states to 0
		SQLTask sqlTask = new SQLTask("update data_source_object set record_state = 0 where record_state is null",
				"Update record state");
		addTask(sqlTask);

		// Fill missing display names from the name column
		sqlTask = new SQLTask("update data_source set display_name = name where display_name is null",
				"Update data source display name");
		addTask(sqlTask);
	}
}
