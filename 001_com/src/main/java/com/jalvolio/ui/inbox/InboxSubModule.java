package com.jalvolio.ui.inbox;

import com.jalvolio.inbox.InboxItem;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;

/**
 * The user's inbox: the inbox items (tasks and notices sent to the user) in a table.
 */
public class InboxSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public InboxSubModule(ModuleWithSubModules module) {
        super(module, InboxItem.DEFINITION);
        setInsertable(false);
    }
}
