/*
 * Singleton Presenter group for application "ECM"; class initialization builds it once, giving it
 * a freshly generated UUID custom value and the standard role grants.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class PresenterGroup extends BaseApplicationGroup {

	private static final PresenterGroup s_instance = new PresenterGroup();

	public static final String NAME = "Presenter";

	private PresenterGroup() {
		super(NAME, "Ability to search the contract library and read, assign and present contract templates", "N", null, "ECM");
	}

	public static PresenterGroup getInstance() {
		return s_instance;
	}

}
