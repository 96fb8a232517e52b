/*
 * Lists objectives in priority, description and type columns.
 */
package com.jalvolio.app.pm.objective;

import com.jalvolio.model.pm.Objective;
import com.jalvolio.ui.table.BaseTable;

public class ObjectiveTable extends BaseTable {
	
	public ObjectiveTable() {
		super(Objective.DEFINITION);
		addColumn(Objective.PRIORITY);
		addColumn(Objective.DESCRIPTION, true);
		addColumn(Objective.TYPE);
	}
	
}
