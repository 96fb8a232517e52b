package com.jalvolio.app.admin.search;

import com.jalvolio.i18n.Message;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;

/**
 * The Search sub-module of the Administration module: the search indexes of the business
 * objects (built, rebuilt and switched on or off here).
 */
public class SearchSubModule extends TableSubModule {

    private static final long serialVersionUID = 1L;

    public SearchSubModule(ModuleWithSubModules module) {
        super(module, SearchIndex.DEFINITION, Message.SEARCH);
        setSearchable(false);
        setSearchVisible(false);
        setRecentlyViewedVisible(false);
    }
}
