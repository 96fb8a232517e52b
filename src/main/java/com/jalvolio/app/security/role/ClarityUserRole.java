/*
 * Defines the role that may read reports and use the Clarity module, which is also its default
 * module; the constructor does all granting.
 */
package com.jalvolio.app.security.role;

import com.jalvolio.app.gateway.role.GatewayRole;
import com.jalvolio.app.module.ClarityModule;
import com.jalvolio.model.Report;

/**
 * Role of users who see the program-management reports (the Clarity module).
 */
public class ClarityUserRole extends GatewayRole {

    public static final String NAME = "Clarity User";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public ClarityUserRole() {
        super(NAME);

        grantRead(Report.DEFINITION);

        ClarityModule reports = new ClarityModule();
        grantModule(reports);
        setDefaultModule(reports);
    }
}
