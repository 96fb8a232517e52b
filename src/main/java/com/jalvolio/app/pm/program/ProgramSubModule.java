package com.jalvolio.app.pm.program;

import com.jalvolio.model.pm.Program;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module showing programs in the default table of the program definition.
 */
public class ProgramSubModule extends TableSubModule {

	public ProgramSubModule(ModuleWithSubModules parentModule) {
		super(parentModule, Program.DEFINITION);
	}

	protected BaseTable createTable() {
		return Program.DEFINITION.createDefaultTable();
	}

}
