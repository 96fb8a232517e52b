/*
 * Provides the only Contract Negotiator group, a base group for "ECM" with external value "N" and
 * a null remote id; getInstance always returns the instance built at class load.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class ContractNegotiatorGroup extends BaseApplicationGroup {

	private static final ContractNegotiatorGroup s_instance = new ContractNegotiatorGroup();

	public static final String NAME = "Contract Negotiator";

	private ContractNegotiatorGroup() {
		super(NAME, "Ability to view, update, replace clause and contract", "N", null, "ECM");
	}

	public static ContractNegotiatorGroup getInstance() {
		return s_instance;
	}

}
