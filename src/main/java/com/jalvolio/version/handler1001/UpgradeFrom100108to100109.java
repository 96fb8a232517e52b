/*
 * Fills in suite_application organizations from the owning user's primary organization, then
 * clears the organization again on ESP rows of users who hold any of the four listed Sourcing
 * roles.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100108to100109 extends MultiTaskUpgradeHandler {

	public UpgradeFrom100108to100109() {
		super(new Version(10, 0, 1, 0, 8), new Version(10, 0, 1, 0, 9));
		// Initialize enabled SUITE_APPLICATION organizations of internal users and contacts to the
		// primary organization of the related user, if it has one. Exclude PGM.
		String sql = "UPDATE suite_application sa\n" +
					"SET sa.hierarchy_id = (\n" +
					"  SELECT DISTINCT au.hierarchy_id\n" +
					"  FROM application_user au\n" +
					"  WHERE au.au_id = sa.au_id\n" +
					")\n" +
					"WHERE sa.is_enabled = 1\n" +
					"AND sa.name != 'PGM'\n" +
					"AND sa.hierarchy_id IS NULL\n" +
					"AND NVL((\n" +
					"  SELECT au.type\n" +
					"  FROM application_user au\n" +
					"  WHERE au.au_id = sa.au_id\n" +
					"), 'Internal_User') IN ('Internal_User', 'Internal_Contact')\n" +
					"AND (\n" +
					"  SELECT au.hierarchy_id\n" +
					"  FROM application_user au\n" +
					"  WHERE au.au_id = sa.au_id\n" +
					") IS NOT NULL";		
		addTask(new SQLTask(sql, "Initialize suite-application orgnanizations to primary organization for internal users"));
		
		
		// Initialize SUITE_APPLICATION organization to null for users with Sourcing system roles.
		sql = "UPDATE suite_application sa\n" +
			"SET sa.hierarchy_id = NULL\n" +
			"WHERE sa.name = 'ESP'\n" +
			"AND sa.hierarchy_id IS NOT NULL\n" +
			"AND EXISTS (\n" +
			"  SELECT DISTINCT group_ref\n" +
			"  FROM application_user_group\n" +
			"  WHERE au_id = sa.au_id\n" +
			"  AND group_ref IN (\n" +
			"    'Default.Root.Content Manager',\n" +
			"    'Default.Root.Corporate Sourcing Manager',\n" +
			"    'Default.Root.Divisional Sourcing Manager',\n" +
			"    'Default.Root.Event Manager'\n" +
			"  )\n" +
			")";		
		addTask(new SQLTask(sql, "Initialize Sourcing orgnanization to null for users with Sourcing system roles"));
	}
}
