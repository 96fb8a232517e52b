/*
 * Resets every organization_detail row to app type 'SUITE_WIDE' with a null org_applications,
 * which overwrites lists such as the one set in the 10.0.1.0.5 step.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100107to100108 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100107to100108() {
		super(new Version(10, 0, 1, 0, 7), new Version(10, 0, 1, 0, 8));

		// reset current ORGANIZATION_DETAIL properties
		String sql = "UPDATE organization_detail SET org_app_type = 'SUITE_WIDE', org_applications = NULL";
		addTask(new SQLTask(sql, "initialize org_app_type and reset org_applications"));

		// initialize TOP_LEVEL_ORG_ID for all internal orgs
		sql = "UPDATE hierarchy SET top_level_org_id = NVL(level_1_id, hierarchy_id) WHERE hierarchy_type = 'internal_org'";
		addTask(new SQLTask(sql, "initialize top_level_org_id references"));
	}
}
