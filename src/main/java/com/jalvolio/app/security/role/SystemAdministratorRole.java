package com.jalvolio.app.security.role;

/**
 * The system administrator role: everything the administrator has, under its own name.
 * Subclasses add the system-wide grants.
 */
public class SystemAdministratorRole extends AdministratorRole {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "System Administrator";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public SystemAdministratorRole() {
        super(NAME);
    }
}
