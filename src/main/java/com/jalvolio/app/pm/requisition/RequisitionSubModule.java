/*
 * Shows requisitions as a table sub-module inside a parent module, using the default table created
 * by the requisition definition rather than a table built here.
 */
package com.jalvolio.app.pm.requisition;

import com.jalvolio.model.pm.Requisition;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class RequisitionSubModule extends TableSubModule {

    public RequisitionSubModule(ModuleWithSubModules module) {
        super(module, Requisition.DEFINITION);
    }

    protected BaseTable createTable() {
        return Requisition.DEFINITION.createDefaultTable();
    }

}   //  end class RequisitionSubModule
