/*
 * Insert action for suppliers. Its base rule limits it to active suppliers whose data source is
 * not named "Master". On a SupplierTable, resetState shows the action only when the table is in
 * active record state and its data source is absent or internal. A TaskSupplierTable, or any other
 * table type, keeps the visibility that super.resetState gave it.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.app.pm.supplier.TaskSupplierTable;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.InsertAction;

public class CreateSupplierAction extends InsertAction {
	public CreateSupplierAction() {
		super(Supplier.DEFINITION);

		// Dont allow to create supplier in Master Datasource
		Expression baseRule = Supplier.dataSource().name().isNotEqualTo("Master");

		setBaseRule(Supplier.RECORD_STATE.isEqualTo(Supplier.RECORD_STATE_ACTIVE).and(baseRule));
	}

	@Override
	public void resetState() {
		super.resetState();

		if (getTable() instanceof TaskSupplierTable){
			return;
		}
		
		if (getTable() instanceof SupplierTable){
			SupplierTable table = (SupplierTable)getTable();
			if (table.isRecordStateActive()){ 
				// if duplicate data source -> disable
				DataSource ds = table.getDataSource();
				if (ds == null){
					// records without a data source may be created
					this.setVisible(true);
				}
				else if (ds.isIsInternal()){
					this.setVisible(true);
				}
				else{
					this.setVisible(false);
				}
			}
			else{
				this.setVisible(false);
			}
		}
	}
}
