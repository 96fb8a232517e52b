package com.jalvolio.app.mdm.request;

import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table that displays RequestSuppliers, allowing for management of the entity. Removes the insert and delete
 * actions and disables the query action and edit all.
 * @see RequestSupplier
 */
public class RequestSupplierTable extends BaseTable {
	
	public RequestSupplierTable() {
		
		super(RequestSupplier.DEFINITION);
		
		// Rows are view-only here: no insert or delete, and query and edit-all are turned off.
		removeInsertAction();
		removeDeleteAction();
		setQueryActionApplicable(false);
		setEditAllApplicable(false);
		addColumn(RequestSupplier.ID, false);
		addColumn(RequestSupplier.CREATED_BY);
		addColumn(RequestSupplier.CREATION_DATE);
		addColumn(RequestSupplier.REQUEST);
		addColumn(RequestSupplier.SUPPLIER);
		
	}
	
}
