package com.jalvolio.app.security.role;

import com.jalvolio.security.Role;

/**
 * The role of the users who may call the web services. Subclasses grant the modules that list
 * them.
 */
public class WebServicesAccessRole extends Role {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "Web Services Access";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public WebServicesAccessRole() {
        super(NAME);
    }
}
