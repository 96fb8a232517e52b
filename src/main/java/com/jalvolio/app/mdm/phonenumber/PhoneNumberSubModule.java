/*
 * Table sub-module for supplier phone numbers. createTable supplies the PhoneNumberTable, and the
 * constructor turns inserting off with setInsertable(false).
 */
package com.jalvolio.app.mdm.phonenumber;

import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

public class PhoneNumberSubModule extends TableSubModule {
	
	public PhoneNumberSubModule(ModuleWithSubModules module) {
		super(module, SupplierPhoneNumber.DEFINITION);
		setInsertable(false);
	}
	
	@Override
	protected BaseTable createTable() {
		return new PhoneNumberTable();
	}
}
