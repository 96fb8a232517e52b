/*
 * Singleton Contract Administrator group created at class initialization; as a non-system group it
 * also gets grant on the internal user administrator role.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class ContractAdministratorGroup extends BaseApplicationGroup {

	private static final ContractAdministratorGroup s_instance = new ContractAdministratorGroup();

	public static final String NAME = "Contract Administrator";

	private ContractAdministratorGroup() {
		super(NAME, "Access for creating company and content in a contract", "N", null, "ECM");
	}

	public static ContractAdministratorGroup getInstance() {
		return s_instance;
	}

}
