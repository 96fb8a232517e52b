/*
 * Upgrade step from 9.0.0.0.2 to 9.0.0.0.3 that gets its one SQL task only on Oracle; on other
 * dialects it has no tasks.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Normalize uuid values of groups (Oracle only)
 * 
 *
 */
public class UpgradeFrom900002to900003 extends MultiTaskUpgradeHandler{
	
	public UpgradeFrom900002to900003(){
		super(new Version(9,0,0,0,2), new Version(9,0,0,0,3));
		// The dialect is checked when the handler is constructed, not when the upgrade runs.
		if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)
		{
		// Rows that already have a uuid, have a null ag_id, or have a ref starting with 'Roles.'
		// are left untouched.
		String oraSql = "UPDATE adf_group SET uuid = lower(sys_guid()) WHERE uuid IS NULL AND ag_id IS NOT NULL AND ref NOT LIKE 'Roles.%'";
		SQLTask oraTask = new SQLTask(oraSql, oraSql);
		addTask(oraTask);
	}
	}
}
