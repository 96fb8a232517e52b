/*
 * Singleton Contract Viewer group for application "ECM"; like its siblings, it is viewable only
 * while "ECM" appears among the installed application names.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class ContractViewerGroup extends BaseApplicationGroup {

	private static final ContractViewerGroup s_instance = new ContractViewerGroup();

	public static final String NAME = "Contract Viewer";

	private ContractViewerGroup() {
		super(NAME, "Ability to view contracts", "N", null, "ECM");
	}

	public static ContractViewerGroup getInstance() {
		return s_instance;
	}

}
