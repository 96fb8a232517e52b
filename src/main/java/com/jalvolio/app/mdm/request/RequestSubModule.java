package com.jalvolio.app.mdm.request;

import com.jalvolio.model.mdm.Request;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Module that displays Requests.
 * @see Request
 */
public class RequestSubModule extends TableSubModule {
	
	/**
	 * Constructor.
	 * @param module the parent module
	 */
	public RequestSubModule(final ModuleWithSubModules module) {
		// No extra setup; the table comes from createTable.
		super(module, Request.DEFINITION);
		
	}
	
	protected BaseTable createTable() {
		
		// Uses the definition's default table rather than a dedicated table class.
		return Request.DEFINITION.createDefaultTable();
	}
	
}
