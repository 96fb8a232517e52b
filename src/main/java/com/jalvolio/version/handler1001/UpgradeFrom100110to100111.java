/*
 * For each sourcing role, counts the permission rows that name the role's group as the allowed
 * group, queues a delete when that count equals either default count, then runs the superclass
 * upgrade.
 */
package com.jalvolio.version.handler1001;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Removes permission entries for all sourcing roles if their count matches
 * one of the default counts.
 */
public class UpgradeFrom100110to100111 extends MultiTaskUpgradeHandler {

	private static final String[] sourcingRoles = {
			"Content Manager",
			"Event Manager",
			"Corporate Sourcing Manager",
			"Divisional Sourcing Manager",
			"Buyer Application Manager",
			"Business Unit Manager",
			"Key Commodity Manager",
			"Buyer Agent",
			"Buyer Observer",
			"Organizational Supplier Manager",
			"Contractor",
			"Supplier Application Manager",
			"Supplier Agent"
	};

	/**
	 * Parallel by index with sourcingRoles, as is the array below; for example, Buyer Agent at
	 * index 7 has defaults 11 here and 3 below.
	 */
	private static final int[] defaultAspenSourcingRolesCount = {
			4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 17, 18
	};

	private static final int[] defaultAlderSourcingRolesCount = {
			3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5
	};
	
	/**
	 * GROUP_NAME is a placeholder inside the ref literal that doUpgrade swaps for each role name.
	 */
	private static final String baseCountSql = "select count(*) from adf_group_security where allowed_group_id = (select group_id from adf_group where  ref = 'Default.Root.GROUP_NAME')";
	
	private static final String baseDeleteSql = "delete from adf_group_security where allowed_group_id = (select group_id from adf_group where ref = 'Default.Root.GROUP_NAME')";

	public UpgradeFrom100110to100111() {
		super(new Version(10, 0, 1, 1, 0), new Version(10, 0, 1, 1, 1));
	}
	
	@Override
	public void doUpgrade() throws UpgradeException {
		for (int i = 0; i < sourcingRoles.length; i++) {
			String groupName = sourcingRoles[i];
			int defaultAspenCount = defaultAspenSourcingRolesCount[i];
			int defaultAlderCount = defaultAlderSourcingRolesCount[i];
			
			// replaceFirst treats the role name as a regex replacement string, so a name
			// containing $ or \ would be altered; none of the listed names do.
			String countSql = baseCountSql.replaceFirst("GROUP_NAME", groupName);
			
			// The count query returns one row with one column.
			int count = JDBCUtil.executeQuery(countSql).getRow(0).getInt(0);
			
			// Example: Supplier Application Manager (index 11) with 17 or 5 rows is deleted, while
			// 16 rows are left alone.
			if (count == defaultAspenCount || count == defaultAlderCount) {
				String deleteSql = baseDeleteSql.replaceFirst("GROUP_NAME", groupName);
				addTask(new SQLTask(deleteSql, "Remove permissions from adf_group_security for sourcing group: " + groupName));
			}
		}
		
		// Called last so that every delete queued in the loop is in place when the superclass
		// upgrade runs.
		super.doUpgrade();
	}
}
