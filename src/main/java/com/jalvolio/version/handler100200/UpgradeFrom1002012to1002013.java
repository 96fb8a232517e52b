/*
 * Marks the role groups in ADF_GROUP as external or internal by reference name. Two UPDATE tasks
 * are added, and each one uses its SQL text as its description.
 */
package com.jalvolio.version.handler100200;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;

public class UpgradeFrom1002012to1002013 extends MultiTaskUpgradeHandler {

	
	/**
	 * Only the two external-user roles get 'Y'.
	 */
	static String sqlForExternal = "UPDATE ADF_GROUP SET EXTERNAL='Y' WHERE REF in ('Roles.Root.External User Administrator', 'Roles.Root.External User')";
	/**
	 * The listed internal roles get 'N'. Any ADF_GROUP row whose REF is not named in either
	 * statement keeps its current EXTERNAL value.
	 */
	static String sqlForInternal = "UPDATE ADF_GROUP SET EXTERNAL='N' WHERE REF in ('Roles.Root.Administrator','Roles.Root.Category Administrator','Roles.Root.Clarity User','Roles.Root.Contact Administrator','Roles.Root.Data Observer','Roles.Root.Data Requestor','Roles.Root.Data Steward','Roles.Root.Internal User','Roles.Root.Internal User Administrator','Roles.Root.Program Administrator','Roles.Root.Program Manager','Roles.Root.Project Manager','Roles.Root.Project Participant','Roles.Root.Request Manager','Roles.Root.Request Originator','Roles.Root.System Administrator','Roles.Root.Web Services Access')";
	
	public UpgradeFrom1002012to1002013() {
		super(new Version(10, 0, 2, 0, 12), new Version(10, 0, 2, 0, 13));
		
		addTask(new SQLTask(sqlForExternal, sqlForExternal));
		addTask(new SQLTask(sqlForInternal, sqlForInternal));
		
	}
}
