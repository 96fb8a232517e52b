/*
 * Delete action for suppliers whose resetState works in two modes. In a form it sets visibility
 * from isDeleteAllowed, but only for a saved supplier; a null or unsaved supplier keeps the
 * superclass state. In a table it re-enables itself, then disables on an empty selection or on the
 * first selected supplier that blocks deletion.
 */
package com.jalvolio.app.mdm.supplier.action;

import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;

import java.util.Collection;

public class DeleteSupplierAction extends DeleteAction {
	public DeleteSupplierAction() {
		super(Supplier.DEFINITION);
	}
	
	@Override
	public void resetState() {
		super.resetState();
		
		if (getForm() != null) {
			Supplier supplier = (Supplier) getForm().getObject();
			
			if (supplier != null && supplier.isSaved()) {
				this.setVisible(supplier.isDeleteAllowed());
			}
		}
		else if (getTable() != null) {
			this.setEnabled(true);
			
			Collection<Persistent> selecteds = getTable().getSelectedObjects();
			if (selecteds.size() >= 1) {
				for (Persistent object : selecteds) {
					Supplier supplier = (Supplier) object;
					
					//make sure the table this is a SupplierTable
					if(!(getTable() instanceof SupplierTable)){
						return;
					}
					
					SupplierTable table = (SupplierTable) getTable();

				
					if (!supplier.isDeleteAllowed()) {
						this.setEnabled(false);
						return;
					}
					else if (supplier.isDiscontinued() && !table.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED)) {
						this.setEnabled(false);
						return;
					}
					else if(!supplier.isDiscontinued() && table.getRowLevelSecurity().getName().equals(MessageVSM.DISCONTINUED)){
						this.setEnabled(false);
						return;
					}
				}
			}
			else { // nothing is selected, disable action
				this.setEnabled(false);
			}
		}
	}
}
