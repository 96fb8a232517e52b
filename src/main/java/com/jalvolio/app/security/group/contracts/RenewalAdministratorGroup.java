/*
 * Single Renewal Administrator group, a non-system base group for application "ECM" with external
 * value "N" and no remote id, created when the class initializes.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class RenewalAdministratorGroup extends BaseApplicationGroup {

	private static final RenewalAdministratorGroup s_instance = new RenewalAdministratorGroup();

	public static final String NAME = "Renewal Administrator";

	private RenewalAdministratorGroup() {
		super(NAME, "The administrator of Renewals", "N", null, "ECM");
	}

	public static RenewalAdministratorGroup getInstance() {
		return s_instance;
	}

}
