/*
 * Defines the read-only result grid for the search dialog: six contract columns, with the name
 * column added with true, and both the insert and delete actions removed.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.table.BaseTable;

public class ContractSearchResultTable
	extends BaseTable {

	public ContractSearchResultTable() {
		super(Contract.DEFINITION);

		addColumn(Contract.NAME, true);
		addColumn(Contract.CONTRACT_NUMBER);
		addColumn(Contract.CONTRACT_CLASS);
		addColumn(Contract.EFFECTIVE_START_DATE);
		addColumn(Contract.PRIMARY_CONTACT_NAME);
		addColumn(Contract.STATUS);

		removeInsertAction();
		removeDeleteAction();

	}
}
