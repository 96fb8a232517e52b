/*
 * Eagerly built single instance of the Auditor base group: application "ECM", external value "N",
 * no remote id, and not a system group.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class AuditorGroup extends BaseApplicationGroup {

	private static final AuditorGroup s_instance = new AuditorGroup();

	public static final String NAME = "Auditor";

	private AuditorGroup() {
		super(NAME, "Read and search access to Contracts", "N", null, "ECM");
	}

	public static AuditorGroup getInstance() {
		return s_instance;
	}

}
