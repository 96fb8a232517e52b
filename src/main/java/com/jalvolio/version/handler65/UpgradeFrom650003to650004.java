/*
 * Upgrade step from Version 6.5.0.0.3 to 6.5.0.0.4 that adds a schema synchronization task and
 * then an SQL task. According to getDescription, the two tasks add the new SUPPLIER.COMPANY_NAME
 * column and then fill it from LEGAL_NAME.
 */
package com.jalvolio.version.handler65;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

public class UpgradeFrom650003to650004 extends MultiTaskUpgradeHandler {

	/**
	 * Has no WHERE clause, so every SUPPLIER row gets COMPANY_NAME overwritten with its
	 * LEGAL_NAME.
	 */
	String SQL = "UPDATE SUPPLIER SET COMPANY_NAME = LEGAL_NAME";

	public UpgradeFrom650003to650004() {
		super(new Version(6, 5, 0, 0, 3), new Version(6, 5, 0, 0, 4));

		this.addTask(new SynchronizeSchemaTask());

		// Added after the schema synchronization task, which the description ties to creating the
		// column this statement writes.
		SQLTask companyNameUpdateTask = new SQLTask(SQL, "Update company name with legal name");
		this.addTask(companyNameUpdateTask);

	}

	public String getDescription() {
		return "Add new column COMPANY_NAME to SUPPLIER table and update company name with legal name";
	}

}
