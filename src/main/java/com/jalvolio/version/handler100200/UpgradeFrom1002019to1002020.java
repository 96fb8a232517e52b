/*
 * Registers a single SQL task for 10.0.2.0.19 to 10.0.2.0.20 that points the ESP suite application
 * at its hierarchy's top-level organization.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1002019to1002020 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom1002019to1002020()
	{
		super(new Version(10, 0, 2, 0, 19), new Version(10, 0, 2, 0, 20));
		// The subquery looks up the row's current HIERARCHY_ID and replaces it with that
		// hierarchy's TOP_LEVEL_ORG_ID. Rows with a null HIERARCHY_ID are left untouched.
		String query = "update SUITE_APPLICATION sa "
				+ "set HIERARCHY_ID = (select distinct TOP_LEVEL_ORG_ID from HIERARCHY hi where sa.HIERARCHY_ID = hi.HIERARCHY_ID)  "
				+ "where sa.NAME = 'ESP' and sa.HIERARCHY_ID is not null";

		addTask(new SQLTask(query, "Set suit application sourcing orgnanization to the primary organization"));
	}

}
