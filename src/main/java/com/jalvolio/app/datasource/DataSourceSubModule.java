/*
 * Sub-module listing DataSource records; createTable returns the table class from the
 * mdm.datasource package, not this package's DataSourceTable, so that class decides the columns
 * shown.
 */
package com.jalvolio.app.datasource;

import com.jalvolio.model.DataSource;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * The data sources of the supplier master.
 */
public class DataSourceSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public DataSourceSubModule(ModuleWithSubModules module) {
        super(module, DataSource.DEFINITION);
    }

    @Override
    protected BaseTable createTable() {
        return new com.jalvolio.app.mdm.datasource.DataSourceTable();
    }
}
