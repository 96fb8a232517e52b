package com.jalvolio.app.hierarchy;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;

/**
 * The sub-module of a hierarchy: the table of its nodes (the definition's default table).
 */
public class HierarchySubModule extends TableSubModule {

	private static final long serialVersionUID = 1L;

	public HierarchySubModule(ModuleWithSubModules module, BusinessObjectDefinition<? extends Persistent> definition) {
		super(module, definition);
	}
}
