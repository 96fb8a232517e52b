/*
 * Upgrade step from 9.5.0.0.1 to 9.5.0.0.2 that runs one SQL task giving every PROCESS row with a
 * null VERSION_ID the value 0.
 */
package com.jalvolio.version.handler95;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom95001to95002 extends MultiTaskUpgradeHandler {
	public UpgradeFrom95001to95002() {
		super(new Version(9, 5, 0, 0, 1), new Version(9, 5, 0, 0, 2));
		this.addTask(new SQLTask(
				"UPDATE PROCESS SET VERSION_ID = 0 WHERE VERSION_ID IS NULL",
				"Update existing processes with version id as 0"));
	}
}
