/*
 * Supplier table shown as a related tab on task and request forms, in add/remove mode with the
 * download and refresh actions visible. When attached to a tab, it adds the add and remove
 * supplier actions for the form's type, binding each to the form's task or request. Each of these
 * actions is added only when isAllowed returns true. Search results drop two supplier columns, and
 * the setMode override hides the generic insert and delete actions on every mode change.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.app.mdm.request.RequestForm;
import com.jalvolio.app.mdm.supplier.SupplierTable;
import com.jalvolio.app.pm.task.TaskForm;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.table.TableMode;

public class TaskSupplierTable extends SupplierTable {

	public TaskSupplierTable() {
		super();
		
		// This goes through the setMode override below, so the insert and delete actions are
		// hidden from construction on.
		setMode(TableMode.FORM_ADD_REMOVE);
		
		getDownloadTableToExcelAction().setVisible(true);
		getDownloadTableToPDFAction().setVisible(true);
		getRefreshTableAction().setVisible(true);
	}
	
	@Override
	public void setRelatedTableTab(RelatedTableTab tab) {
		super.setRelatedTableTab(tab);
		
		// Task forms get the task actions and request forms get the request actions; a form of any
		// other type gets no extra action.
		if (tab.getForm() instanceof TaskForm) {
			Task task = (Task) tab.getForm().getObject();
			
			AddSuppliersToTaskAction add = Supplier.DEFINITION.createDataAction(AddSuppliersToTaskAction.class);
			if (add.isAllowed()) {
				add.setTask(task);
				addDataAction(add);
			}
			
			RemoveSuppliersFromTaskAction remove = Supplier.DEFINITION.createDataAction(RemoveSuppliersFromTaskAction.class);
			if (remove.isAllowed()) {
				// The same task object as above, read again from the form.
				remove.setTask((Task) tab.getForm().getObject());
				addDataAction(remove);
			}
		}
		
		if (tab.getForm() instanceof RequestForm) {
			Request request = (Request) tab.getForm().getObject();
			
			AddSuppliersToRequestAction add = Supplier.DEFINITION.createDataAction(AddSuppliersToRequestAction.class);
			if (add.isAllowed()) {
				add.setRequest(request);
				addDataAction(add);
			}
			
			RemoveSuppliersFromRequestAction remove = Supplier.DEFINITION.createDataAction(RemoveSuppliersFromRequestAction.class);
			if (remove.isAllowed()) {
				remove.setRequest((Request) tab.getForm().getObject());
				addDataAction(remove);
			}
		}
		
	}
	
	@Override
	public <E extends Persistent> void search(ObjectQuery<E> query) {
		// The two-argument superclass search is called with true, and the columns are removed
		// afterward so they are absent from the displayed result.
		super.search(query, true);
		
		removeColumn(Supplier.DATA_SOURCE);
		removeColumn(Supplier.LINKING_STATUS);
	}
	
	@Override
	public void setMode(TableMode mode) {
		super.setMode(mode);
		// Hidden after every mode change, whichever mode is set.
		getInsertDataAction().setVisible(false);
		getDeleteDataAction().setVisible(false);
	}
	
	
	@Override
	protected boolean shouldDisplayOptionsMenu() {
		// Add/remove mode always shows the options menu; any other mode defers to the superclass
		// decision.
		if (getMode().equals(TableMode.FORM_ADD_REMOVE) || super.shouldDisplayOptionsMenu()) {
			return true;
		}
		
		return false;
	}
}
