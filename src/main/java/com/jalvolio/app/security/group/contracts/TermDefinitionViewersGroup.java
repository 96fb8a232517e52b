/*
 * Singleton Term Definition Viewers group for application "ECM", created at class initialization
 * with a null description and remote id and external value "N".
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class TermDefinitionViewersGroup extends BaseApplicationGroup {

	private static final TermDefinitionViewersGroup s_instance = new TermDefinitionViewersGroup();

	public static final String NAME = "Term Definition Viewers";

	private TermDefinitionViewersGroup() {
		super(NAME, null, "N", null, "ECM");
	}

	public static TermDefinitionViewersGroup getInstance() {
		return s_instance;
	}

}
