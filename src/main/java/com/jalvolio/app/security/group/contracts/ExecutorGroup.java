/*
 * Eagerly built single Executor group: a non-system base group for "ECM" with external value "N",
 * reached only through getInstance because the constructor is private.
 */
package com.jalvolio.app.security.group.contracts;

import com.jalvolio.app.security.group.BaseApplicationGroup;

public class ExecutorGroup extends BaseApplicationGroup {

	private static final ExecutorGroup s_instance = new ExecutorGroup();

	public static final String NAME = "Executor";

	private ExecutorGroup() {
		super(NAME, "Ability to read clause and contract template and execute contracts", "N", null, "ECM");
	}

	public static ExecutorGroup getInstance() {
		return s_instance;
	}

}
