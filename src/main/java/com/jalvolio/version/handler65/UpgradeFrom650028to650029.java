/*
 * Upgrade handler from version 6,5,0,0,28 to 6,5,0,0,29 whose one SQLTask rewrites a SUBSYSTEM
 * value in the VERSION table.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom650028to650029 extends MultiTaskUpgradeHandler {
	public UpgradeFrom650028to650029() {
		super(new Version(6, 5, 0, 0, 28), new Version(6, 5, 0, 0, 29));

		// Only rows still holding the old value match the WHERE clause, so running it again
		// updates no rows.
		SQLTask sqlTask = new SQLTask("UPDATE VERSION SET SUBSYSTEM = 'Melnenix' WHERE SUBSYSTEM = 'Jalvolio'",
				"update version set subsystem = 'Melnenix' where subsystem = 'Jalvolio'");
		addTask(sqlTask);
	}
}
