/*
 * Singleton Security Manager group for "ECM", described by its own name; because it is a
 * non-system group, it gets grant on the internal user administrator role.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class SecurityManagerGroup extends BaseApplicationGroup {

	private static final SecurityManagerGroup s_instance = new SecurityManagerGroup();

	public static final String NAME = "Security Manager";

	private SecurityManagerGroup() {
		super(NAME, "Security Manager", "N", null, "ECM");
	}

	public static SecurityManagerGroup getInstance() {
		return s_instance;
	}

}
