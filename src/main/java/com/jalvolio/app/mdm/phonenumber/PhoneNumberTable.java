package com.jalvolio.app.mdm.phonenumber;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.table.BaseTable;

public class PhoneNumberTable extends BaseTable {
	
	public PhoneNumberTable() {
		super(SupplierPhoneNumber.DEFINITION);
		addColumn(SupplierPhoneNumber.TYPE);
		addColumn(SupplierPhoneNumber.NUMBER, true);
	}
	
	/**
	 * This method only removes actions and never restores them. Calling it again with another
	 * supplier keeps any actions removed earlier.
	 */
	public void setSupplier(Supplier supplier) {
		//configure table action to disable insert/delete actions based on supplier state and master data source
		if(supplier.isDiscontinued() || supplier.isDeleted()) {
			removeInsertAction();
			removeDeleteAction();
		}
		if(Application.getInstance() instanceof VSMApplication) {
			VSMApplication vsmAppInstance = ((VSMApplication)Application.getInstance());
			// The master rules apply only under VSMApplication and only when the supplier's data
			// source is a master. Otherwise, only the discontinued/deleted check applies.
			if(vsmAppInstance != null &&  supplier.getDataSource()!= null && supplier.getDataSource().isMaster()) {
				if (!SupplierPhoneNumber.canCreateinMasterSupplier()) {
					// remove add action from table
					removeInsertAction();
				}
				if (!SupplierPhoneNumber.canDeleteinMasterSupplier()) {
					// remove delete action from table
					removeDeleteAction();
				}
			}
		}
	}
	
}
