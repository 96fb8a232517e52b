/*
 * Table sub-module for Address records inside a module with sub-modules, listing them with
 * AddressTable.
 */
package com.jalvolio.app.mdm.address;

import com.jalvolio.model.mdm.Address;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class AddressSubModule extends TableSubModule {

    /** Constructs a AddressSubModule */
    public AddressSubModule(ModuleWithSubModules module) {
        super(module, Address.DEFINITION);
    }

    /**
     * Returns a new AddressTable on each call.
     */
    protected BaseTable createTable() {
        return new AddressTable();
    }

}
