/*
 * Holds the one Reporting Administrator group, created at class initialization as a non-system
 * base group for application "ECM" with external value "N" and a null remote id.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class ReportingAdministratorGroup extends BaseApplicationGroup {

	private static final ReportingAdministratorGroup s_instance = new ReportingAdministratorGroup();

	public static final String NAME = "Reporting Administrator";

	private ReportingAdministratorGroup() {
		super(NAME, "Permission for Administering Reports", "N", null, "ECM");
	}

	public static ReportingAdministratorGroup getInstance() {
		return s_instance;
	}

}
