package com.jalvolio.app.user;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;

/**
 * The Users sub-module of the Administration module: the users and contacts in the user type's
 * table, with the queries the signed-in user's roles give.
 */
public class ApplicationUserSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public ApplicationUserSubModule(ModuleWithSubModules module) {
        super(module, ApplicationUser.DEFINITION);
        setIconName("user");
    }
}
