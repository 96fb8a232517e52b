package com.jalvolio.app.applicationaccount;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;

/**
 * The Application Accounts sub-module of the Administration module: the customers (accounts)
 * sharing the installation.
 */
public class ApplicationAccountSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public ApplicationAccountSubModule(ModuleWithSubModules module) {
        super(module, ApplicationAccount.DEFINITION);
        setIconName("account");
    }
}
