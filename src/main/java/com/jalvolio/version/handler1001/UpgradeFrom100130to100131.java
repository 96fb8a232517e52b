package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Sets the ESP sourcing organization in suite admin to the top level
 * organization of its currently set hierarchy, if one is set.
 */
public class UpgradeFrom100130to100131 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100130to100131() {
		super(new Version(10, 0, 1, 3, 0), new Version(10, 0, 1, 3, 1));
		
		// HIERARCHY_ID ends up holding the hierarchy's TOP_LEVEL_ORG_ID. Because of the SQL
		// scalar-subquery rule, an id with no matching HIERARCHY row becomes null.
		String sql = "update SUITE_APPLICATION sa" +
				" set HIERARCHY_ID = (select distinct TOP_LEVEL_ORG_ID from HIERARCHY hi where sa.HIERARCHY_ID = hi.HIERARCHY_ID) " +
				" where sa.NAME = 'ESP' and sa.HIERARCHY_ID is not null";
		
		addTask(new SQLTask(sql, "Set suit application sourcing orgnanization to the primary organization"));
	}
}
