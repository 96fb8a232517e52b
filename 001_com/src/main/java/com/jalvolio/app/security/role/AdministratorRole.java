package com.jalvolio.app.security.role;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.EditRolesAction;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.Role;
import com.jalvolio.ui.action.DataAction;

/**
 * The administrator role: the whole Administration module, the users and application accounts,
 * and the user administration actions (each one only when {@link #shouldGrantToAdministrator}
 * agrees). Subclasses add to the grants by overriding {@link #grantModules()} and
 * {@link #grantObjects()}, which the constructor calls.
 */
public class AdministratorRole extends Role {

    private static final long serialVersionUID = 1L;

    public static final String NAME = "Administrator";
    public static final String ROLE_REF = "Roles.Root." + NAME;

    public AdministratorRole() {
        this(NAME);
    }

    public AdministratorRole(String name) {
        super(name);
        grantModules();
        grantObjects();
    }

    /** Whether the administrator is given the action; every action by default. */
    protected boolean shouldGrantToAdministrator(DataAction dataAction) {
        return true;
    }

    /** The Administration module with all its sub-modules. */
    protected void grantModules() {
        grantModule(new AdministrationModule(), true);
    }

    /** The users and accounts, and the user administration actions. */
    protected void grantObjects() {
        grantCRUD(ApplicationUser.DEFINITION);
        grantCRUD(ApplicationAccount.DEFINITION);
        grantCRUD(com.jalvolio.job.Job.DEFINITION);
        DataAction[] actions = { new ActivateUserAction(), new SuspendUserAction(), new ResetPasswordAction(),
                new EditRolesAction(), new EnableShowLoginAction(), new ViewPreferencesAction() };
        for (DataAction action : actions) {
            if (shouldGrantToAdministrator(action)) {
                grantDataAction(action);
            }
        }
    }
}
