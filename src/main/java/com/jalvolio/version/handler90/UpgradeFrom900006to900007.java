/*
 * Upgrade step from 9.0.0.0.6 to 9.0.0.0.7 that picks one ALTER statement according to the
 * dialect.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * This Upgrade handler widens the contact title column to 200 characters
 * 
 */
public class UpgradeFrom900006to900007 extends MultiTaskUpgradeHandler {

	public UpgradeFrom900006to900007() {
		super(new Version(9, 0, 0, 0, 6), new Version(9, 0, 0, 0, 7));
		// The MODIFY form is the description for every dialect, including DB2.
		String desc = "ALTER TABLE contact MODIFY contact_title VARCHAR2(200)";
		// Every dialect except DB2 runs the MODIFY form, so any other dialect takes the first
		// branch; DB2 gets ALTER COLUMN ... SET DATA TYPE.
		String sql = DatabaseDialect.getDialect() != DatabaseDialect.DB2 ? desc
				: "ALTER TABLE contact ALTER COLUMN contact_title SET DATA TYPE VARCHAR(200)";
		addTask(new SQLTask(sql, desc));
	}

}
