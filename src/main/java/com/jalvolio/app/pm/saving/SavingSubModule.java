/*
 * Shows savings in a sub-module titled with the savings log message. It uses the definition's
 * default table with the insert and delete actions removed, so savings cannot be added or deleted
 * from this list.
 */
package com.jalvolio.app.pm.saving;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class SavingSubModule extends TableSubModule {

    public SavingSubModule(ModuleWithSubModules module) {
        super(module, Saving.DEFINITION, MessagePGM.SAVINGS_LOG);
    }

    protected BaseTable createTable() {
        BaseTable table = Saving.DEFINITION.createDefaultTable();
        table.removeInsertAction();
        table.removeDeleteAction();
        return table;
    }
}   //  end class SavingSubModule
