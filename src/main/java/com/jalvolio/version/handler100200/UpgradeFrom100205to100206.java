/*
 * For the step from 10.0.2.0.5 to 10.0.2.0.6, widens ECM_CONTRACT.title to VARCHAR2(3900), on
 * Oracle only.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom100205to100206 extends MultiTaskUpgradeHandler
{

	public UpgradeFrom100205to100206()
	{
		super(new Version(10, 0, 2, 0, 5), new Version(10, 0, 2, 0, 6));

		// The statement uses Oracle syntax, so other dialects get no task and this step changes
		// nothing for them.
		if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)
		{
			String desc = "ALTER TABLE ECM_CONTRACT MODIFY title VARCHAR2(3900)";
			String sql = desc;
			this.addTask(new SQLTask(sql, desc));
		}
	}
}
