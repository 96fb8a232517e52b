/*
 * Sub-module that lists Country records in a table; createTable supplies the country table from
 * the mdm.country package rather than this package's CountryTable.
 */
package com.jalvolio.app.country;

import com.jalvolio.model.Country;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The countries of the supplier master.
 */
public class CountrySubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public CountrySubModule(ModuleWithSubModules module) {
        super(module, Country.DEFINITION);
    }

    @Override
    protected BaseTable createTable() {
        return new com.jalvolio.app.mdm.country.CountryTable();
    }
}
