package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.module.ModuleWithSubModules;

/**
 * The roles (the product's group table of roles): roles are created here and users given or
 * taken a role on its form.
 */
public class RoleSubModule extends GroupSubModule {

    private static final long serialVersionUID = 1L;

    public RoleSubModule(ModuleWithSubModules module) {
        super(module, Group.GroupType.ROLE, Message.ROLES);
    }
}
