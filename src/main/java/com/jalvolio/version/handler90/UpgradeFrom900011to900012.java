/*
 * Upgrade step from 9.0.0.0.11 to 9.0.0.0.12 that renames two application_user type values with
 * two SQL tasks.
 */
package com.jalvolio.version.handler90;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

/**
 *	Update internal user type = Internal_User and external type = External_User
 * 
 */
public class UpgradeFrom900011to900012 extends MultiTaskUpgradeHandler {

	public UpgradeFrom900011to900012() {
		super(new Version(9, 0, 0, 0, 11), new Version(9, 0, 0, 0, 12));
		
		//Handle internal
		String sql = "UPDATE application_user SET type = 'Internal_User' WHERE type = 'Internal'";
		// The description repeats the SQL text word for word.
		String desc = "UPDATE application_user SET type = 'Internal_User' WHERE type = 'Internal'";
		addTask(new SQLTask(sql, desc));
		
		//Handle external
		sql = "UPDATE application_user SET type = 'External_User' WHERE type = 'External'";
		desc = "UPDATE application_user SET type = 'External_User' WHERE type = 'External'";
		addTask(new SQLTask(sql, desc));
	}
}
