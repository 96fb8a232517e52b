package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.EditAction;

public class EditSupplierAction extends EditAction {

	public EditSupplierAction() {
		super(Supplier.DEFINITION);
		
		// Need to allow users to edit their duplicate if duplicate is Manually entered (i.e. datasource is null) or datasource is internal
		Expression manuallyEntered = Supplier.DATA_SOURCE.isNull();
		Expression isInternalDataSource = Supplier.dataSource().isInternal().isTrue();
		
		// The Master Record supplier can also be edited by user
		Expression masterRecord = Supplier.dataSource().isEqualTo(DataSource.getMaster());
		
		// Editable when manually entered (no data source), from an internal data source, or from
		// the master data source. In every case the record must be in state 0.
		setBaseRule(manuallyEntered.or(isInternalDataSource).or(masterRecord).and(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE)));
	}

	
	

}
