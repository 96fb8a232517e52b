/*
 * Singleton System Admin group for "ECM", built through the five-argument constructor, so
 * isSystemGroup returns false for it.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class SystemAdminGroup extends BaseApplicationGroup {

	private static final SystemAdminGroup s_instance = new SystemAdminGroup();

	public static final String NAME = "System Admin";

	private SystemAdminGroup() {
		super(NAME, "System Administrator", "N", null, "ECM");
	}

	public static SystemAdminGroup getInstance() {
		return s_instance;
	}

}
