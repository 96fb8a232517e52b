/*
 * Table submodule, titled with the Search message, that lists search index records in a
 * SearchIndexTable. Searching, the search box and recently-viewed are turned off, and initTable
 * hides the table options and sets its page size to 0.
 */
package com.ibm.melnenix.ssm.indexserver.ui;

import com.jalvolio.i18n.Message;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class SearchIndexSubModule extends TableSubModule {

	public SearchIndexSubModule(ModuleWithSubModules module) {
		super(module, SearchIndex.DEFINITION, Message.SEARCH);
		setSearchable(false);
		setSearchVisible(false);
		setRecentlyViewedVisible(false);
	}

	protected BaseTable createTable() {
		return new SearchIndexTable();
	}

	@Override
	protected void initTable(BaseTable table) {
		super.initTable(table);
		table.setPageSize(0);
		table.setOptionsVisible(false);
	}

}
