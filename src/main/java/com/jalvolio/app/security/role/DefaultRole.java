package com.jalvolio.app.security.role;

import com.jalvolio.security.Role;

/**
 * The role implied for every user; user exports leave it out of the assigned roles. It grants
 * nothing.
 */
public class DefaultRole extends Role {

	public static final String NAME = "Default Role";

	private static final DefaultRole s_instance = new DefaultRole();

	private DefaultRole() {
		super(NAME);
		setBase(true);
	}

	public static DefaultRole getInstance() {
		return s_instance;
	}
}
