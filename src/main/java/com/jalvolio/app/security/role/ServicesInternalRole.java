/*
 * Sets up the "Use VSM Authentication - Internal" role. It passes "N" as the second superclass
 * argument, grants view and grant rights on three administrator roles, and grants
 * EnableShowLoginAction.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.role.ExternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.GatewayRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.user.EnableShowLoginAction;

public class ServicesInternalRole extends GatewayRole {
	public static final String NAME = "Use VSM Authentication - Internal";

	/**
	 * Matches ServicesExternalRole call for call, except for NAME and this "N" argument, which is
	 * "Y" there.
	 */
	public ServicesInternalRole () {
		// Definition and config
		super(NAME, "N");

		// Grant view and grant rights on the administrator roles
		grantView(InternalUserAdministratorRole.class);
		grantGrant(InternalUserAdministratorRole.class);

		grantView(ExternalUserAdministratorRole.class);
		grantGrant(ExternalUserAdministratorRole.class);

		grantView(com.jalvolio.app.gateway.role.AdministratorRole.class);
		grantGrant(com.jalvolio.app.gateway.role.AdministratorRole.class);        

		grantDataAction(new EnableShowLoginAction()); 
	}
}
