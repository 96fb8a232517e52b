/*
 * Contract table sub-module; it passes the parent module and the contract definition to
 * TableSubModule and builds its table from the definition's default table.
 */
package com.jalvolio.app.pm.contract;

import com.jalvolio.model.pm.Contract;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class ContractSubModule
	extends TableSubModule {

	public ContractSubModule(ModuleWithSubModules module) {
		super( module, Contract.DEFINITION );
	}

	protected BaseTable createTable() {
		return Contract.DEFINITION.createDefaultTable();
	}
}
