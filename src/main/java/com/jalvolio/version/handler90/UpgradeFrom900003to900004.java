/*
 * Upgrade step from 9.0.0.0.3 to 9.0.0.0.4 that adds a task only when the dialect, checked at
 * construction, is Oracle.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 * Sets missing uuid values for table application_user (Oracle only)
 * 
 *
 */
public class UpgradeFrom900003to900004 extends MultiTaskUpgradeHandler{
	
	public UpgradeFrom900003to900004(){
		super(new Version(9,0,0,0,3), new Version(9,0,0,0,4));
		if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)
		{
		// Only rows with a null uuid get a new lowercase sys_guid() value, so existing uuids are
		// kept.
		String oraSql = "UPDATE application_user SET uuid = lower(sys_guid()) WHERE uuid IS NULL";
		// The SQL text also serves as the task description.
		SQLTask oraTask = new SQLTask(oraSql, oraSql);
		addTask(oraTask);
	}
	}

}
