/*
 * Base security group tied to one application. Construction marks the group as base and stores the
 * application. It also stores a fresh UUID, description, external value and remote id as custom
 * values, then grants roles. It gets view and grant on the administrator and system administrator
 * roles. It gets view on the internal user administrator role, plus grant on that role unless it
 * is a system group. isViewable further hides the group unless its application is among the
 * installed names.
 */
package com.jalvolio.app.security.group;

import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.SystemAdministratorRole;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.security.Group;
import com.jalvolio.util.UuidUtil;

import java.util.List;

public class BaseApplicationGroup extends Group {

	private boolean isSystemGroup = false;

	public BaseApplicationGroup(String name, String desc, String external,
			String remoteId, String app, boolean isSystemGroup) {
		super(name);
		// Set before initGroup so that grantRoles, which runs inside it, already sees the flag and
		// withholds grant on the internal user administrator role.
		this.isSystemGroup = isSystemGroup;
		initGroup(desc, external, remoteId, app);
	}

	public BaseApplicationGroup(String name, String desc, String external,
			String remoteId, String app) {

		super(name);

		initGroup(desc, external, remoteId, app);
	}

	private void initGroup(String desc, String external, String remoteId,
			String app) {

		setBase(true);
		setApplications(app);
		setCustomValue("UUID", UuidUtil.newUuid());
		setCustomValue("DESCRIPTION", desc);
		setCustomValue("EXTERNAL", external);
		setCustomValue("REMOTE_ID", remoteId);

		grantRoles();
	}

	protected void grantRoles() {
		grantView(AdministratorRole.class);
		grantView(SystemAdministratorRole.class);
		grantGrant(AdministratorRole.class);
		grantGrant(SystemAdministratorRole.class);
		grantView(InternalUserAdministratorRole.class);
		if (!isSystemGroup()) {
			grantGrant(InternalUserAdministratorRole.class);
		}
	}

	/**
	 * A group whose associated application is not installed is never
	 * viewable, even if it is "base" in the database.
	 */
	@Override
	public boolean isViewable() {
		boolean isAssociatedAppInstalled = false;
		String app = getApplications();
		List<String> installedAppNames = SuiteApplicationsProperty
				.getInstance().getInstalledAppNames();

		for (String appName : installedAppNames) {
			// Exact, case-sensitive match; a null application never matches, so such a group is
			// never viewable.
			if (appName.equals(app)) {
				isAssociatedAppInstalled = true;
				break;
			}
		}

		if (!isAssociatedAppInstalled) {
			return false;
		}

		return super.isViewable();
	}

	public boolean isSystemGroup() {
		return this.isSystemGroup;
	}

	protected void setSystemGroup(boolean isSystemGroup) {
		this.isSystemGroup = isSystemGroup;
	}
}
