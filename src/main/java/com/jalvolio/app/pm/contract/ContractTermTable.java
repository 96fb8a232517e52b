/*
 * Defines a single-select, paged results table with Name, Label and Type columns, matching the
 * order in which the search dialog adds each row's values. The action bar, options and search
 * controls are hidden.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

public class ContractTermTable extends BaseTable {

	public ContractTermTable() {

		// Define table columns
		addColumn(Message.NAME.getTranslatedText(), true);
		addColumn(Message.LABEL.getTranslatedText());
		addColumn(Message.TYPE.getTranslatedText());

		// Configure rendering
		setMode(TableMode.EXPLORER);
		setActionBarVisible(false);
		setOptionsVisible(false);
		setSearchVisible(false);
		setAdvanceSearchLinkVisible(false);
		setMultiSelectMode(false);
		setSelectable(true);
		setPagingBarVisible(true);

		// Page size follows the shared default page-size preference.
		setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
	}
}
