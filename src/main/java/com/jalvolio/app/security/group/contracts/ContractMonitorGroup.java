/*
 * Single shared Contract Monitor group for application "ECM"; NAME is a constant expression, so it
 * is already set when s_instance is built above its declaration.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class ContractMonitorGroup extends BaseApplicationGroup {

	private static final ContractMonitorGroup s_instance = new ContractMonitorGroup();

	public static final String NAME = "Contract Monitor";

	private ContractMonitorGroup() {
		super(NAME, "Ability to update contracts in Contract Manager Summary", "N", null, "ECM");
	}

	public static ContractMonitorGroup getInstance() {
		return s_instance;
	}

}
