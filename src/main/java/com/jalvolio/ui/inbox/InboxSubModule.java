package com.jalvolio.ui.inbox;

import com.jalvolio.inbox.InboxItem;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The user's inbox: the inbox items (tasks and notices sent to the user) in a table.
 */
public class InboxSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public InboxSubModule(ModuleWithSubModules module) {
        super(module, InboxItem.DEFINITION);
        setInsertable(false);
    }

    /** Its queries list only the items sent to the signed-in user. */
    protected void initTable(BaseTable table) {
        super.initTable(table);
        table.setRowLevelSecurity(InboxItem.DEFINITION.getRowLevelSecurity().and(InboxItem.TO.isEqualTo(RuntimeParameter.USER)));
    }
}
