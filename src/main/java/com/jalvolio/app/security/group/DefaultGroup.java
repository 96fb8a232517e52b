package com.jalvolio.app.security.group;

import com.jalvolio.security.Group;

/**
 * The group every user starts in: new users and contacts get it as their primary group, and it is
 * implied for everyone, so exports and primary-group checks leave it out. It grants nothing.
 */
public class DefaultGroup extends Group {

	public static final String NAME = "Default Group";

	private static final DefaultGroup s_instance = new DefaultGroup();

	private DefaultGroup() {
		super(NAME);
		setBase(true);
	}

	public static DefaultGroup getInstance() {
		return s_instance;
	}
}
