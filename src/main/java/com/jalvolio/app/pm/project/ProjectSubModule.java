/*
 * Table sub-module that lists projects under a parent module, using the default table that the
 * project definition creates.
 */
package com.jalvolio.app.pm.project;

import com.jalvolio.model.pm.Project;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class ProjectSubModule extends TableSubModule {

	public ProjectSubModule( ModuleWithSubModules parentModule ) {
		super( parentModule, Project.DEFINITION );
	}

	protected BaseTable createTable() {
		return Project.DEFINITION.createDefaultTable();
	}
	
}
