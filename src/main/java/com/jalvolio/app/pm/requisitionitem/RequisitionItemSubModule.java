/*
 * Shows requisition items as a table sub-module inside a parent module, using the default table
 * that the item definition creates instead of defining columns here.
 */
package com.jalvolio.app.pm.requisitionitem;

import com.jalvolio.model.pm.RequisitionItem;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class RequisitionItemSubModule extends TableSubModule {

    public RequisitionItemSubModule(ModuleWithSubModules module) {
        super(module, RequisitionItem.DEFINITION);
    }

    protected BaseTable createTable() {
        return RequisitionItem.DEFINITION.createDefaultTable();
    }

}   //  end class RequisitionItemSubModule
