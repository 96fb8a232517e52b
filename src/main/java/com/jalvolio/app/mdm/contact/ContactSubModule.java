/*
 * Table sub-module for supplier contacts inside a parent module, with ContactTable supplying the
 * list's columns.
 */
package com.jalvolio.app.mdm.contact;

import com.jalvolio.model.mdm.SupplierContact;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

@SuppressWarnings("serial")
public class ContactSubModule extends TableSubModule {
    public ContactSubModule(ModuleWithSubModules module) {
        super(module, SupplierContact.DEFINITION);
    }
    
    @Override
    protected BaseTable createTable() {
        return new ContactTable();
    }
}
