package com.jalvolio.app.gateway.tou;

import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * A table sub-module listing {@link TermsOfUse} records.
 */
public class TermsOfUseSubModule extends TableSubModule {

    /**
     * Class constructor. Creates the sub-module for the
     * {@link TermsOfUse} definition.
     */
    public TermsOfUseSubModule(ModuleWithSubModules module) {
        // The sub-module is bound to the TermsOfUse definition. Its rows come from
        // TermsOfUseTable.
        super(module, TermsOfUse.DEFINITION);
    }
    
    @Override
    protected BaseTable createTable() {
        // A new table is returned on every call. None is cached.
        return new TermsOfUseTable();
    }
    
}
