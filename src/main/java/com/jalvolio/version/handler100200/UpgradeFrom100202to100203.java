/*
 * Removes the root group's security grants for sourcing groups whose grants still match a default
 * count, for the step from 10.0.2.0.2 to 10.0.2.0.3. doUpgrade counts each group's grants with SQL
 * and compares the result with two default counts. When either count matches, it queues a delete
 * task, and it then calls the base doUpgrade to run the queued tasks. The tasks are built at
 * upgrade time, not in the constructor, because they depend on the data present at that moment.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100202to100203 extends MultiTaskUpgradeHandler
{

	/**
	 * The three arrays are parallel: index i of each count array belongs to role i, so all three
	 * must keep the same length and order.
	 */
	private final static String[] sourcingRoles =
	{ "Content Manager",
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
			"Supplier Agent" };

	private final static int[] defaultAspenSourcingRolesCount =
	{ 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 17, 18 };

	private final static int[] defaultAlderSourcingRolesCount =
	{ 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5 };

	/**
	 * GROUP_NAME is a placeholder inside the ref value that replaceFirst swaps for the role name,
	 * giving for example 'Default.Root.Buyer Agent'.
	 */
	private final static String baseCountSql = "select count(*) from adf_group_security where allowed_group_id = (select group_id from adf_group where "
			+ " ref = 'Default.Root.GROUP_NAME')";

	private final static String baseDeleteSql = "delete from adf_group_security where allowed_group_id = (select group_id from adf_group where "
			+ "ref = 'Default.Root.GROUP_NAME')";

	public UpgradeFrom100202to100203()
	{
		super(new Version(10, 0, 2, 0, 2), new Version(10, 0, 2, 0, 3));
	}

	@Override
	public void doUpgrade() throws UpgradeException
	{
		// Permissions are only removed when a group still has one of the default permission counts
		for (int i = 0; i < UpgradeFrom100202to100203.sourcingRoles.length; i++)
		{
			String groupName = UpgradeFrom100202to100203.sourcingRoles[i];
			int defaultAspenCount = UpgradeFrom100202to100203.defaultAspenSourcingRolesCount[i];
			int defaultAlderCount = UpgradeFrom100202to100203.defaultAlderSourcingRolesCount[i];
			String countSql = UpgradeFrom100202to100203.baseCountSql.replaceFirst("GROUP_NAME", groupName);
			int count = JDBCUtil.executeQuery(countSql).getRow(0).getInt(0);
			// Example: 'Contractor' at index 10 qualifies with either 14 or 3 grants. Any other
			// count leaves its grants in place.
			if ((count == defaultAspenCount) || (count == defaultAlderCount))
			{
				String deleteSql = UpgradeFrom100202to100203.baseDeleteSql.replaceFirst("GROUP_NAME", groupName);
				this.addTask(new SQLTask(deleteSql, "Remove permissions from adf_group_security for sourcing group: " + groupName));
			}
		}
		// Runs the delete tasks queued above; without this call nothing is deleted.
		super.doUpgrade();
	}

}
