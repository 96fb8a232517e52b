/*
 * Contract list table with seven columns and no insert, delete or edit-all. After each setObjects
 * it removes the request count column and the task count column unless the current user has the
 * "PGM" suite app enabled and the matching definition is allowed.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.table.BaseTable;

public class ContractTable
	extends BaseTable {

	public ContractTable() {
		super( Contract.DEFINITION );
		addColumn( Contract.NAME, true );
		addColumn( Contract.CONTRACT_NUMBER );
		addColumn( Contract.EFFECTIVE_START_DATE );
		addColumn( Contract.EFFECTIVE_END_DATE );
		addColumn( Contract.STATUS );
		addColumn( Contract.NUMBER_OF_REQUESTS );
		addColumn( Contract.NUMBER_OF_TASKS );
		removeDeleteAction();
		removeInsertAction();
	}

	public boolean isEditAllApplicable() {
		return false;
	}

	/**
	 * Runs the column check on every load, after the superclass has set the rows, so the result
	 * follows the current user. The cast relies on the application user being an ApplicationUser.
	 */
	public <E extends Persistent> void setObjects( ObjectList<E> objects,
												   ObjectQuery<E> currentQuery ) {
		super.setObjects( objects, currentQuery );

		ApplicationUser user = (ApplicationUser) Application.getInstance()
				.getApplicationUser();
		boolean pgmEnabled = user.isSuiteAppEnabled( "PGM" );
		if ( !pgmEnabled || !Request.DEFINITION.isAllowed() ) {
			removeColumn( Contract.NUMBER_OF_REQUESTS );
		}
		if ( !pgmEnabled || !Task.DEFINITION.isAllowed() ) {
			removeColumn( Contract.NUMBER_OF_TASKS );
		}
	}

}
