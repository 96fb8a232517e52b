/*
 * Singleton Corporate group for application "ECM", built with a null description as well as a null
 * remote id.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class CorporateGroup extends BaseApplicationGroup {

	private static final CorporateGroup s_instance = new CorporateGroup();

	public static final String NAME = "Corporate";

	private CorporateGroup() {
		super(NAME, null, "N", null, "ECM");
	}

	public static CorporateGroup getInstance() {
		return s_instance;
	}

}
