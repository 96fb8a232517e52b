/*
 * Sub-module listing regions: the base class gets the owning module and the Region definition, and
 * createTable supplies a RegionTable as the table it shows.
 */
package com.jalvolio.app.region;

import com.jalvolio.app.mdm.region.RegionTable;
import com.jalvolio.model.Region;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The regions of the supplier master.
 */
public class RegionSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public RegionSubModule(ModuleWithSubModules module) {
        super(module, Region.DEFINITION);
    }

    @Override
    protected BaseTable createTable() {
        return new RegionTable();
    }
}
