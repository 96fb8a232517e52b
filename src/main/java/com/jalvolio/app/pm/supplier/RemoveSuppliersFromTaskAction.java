/*
 * Removes the suppliers selected in a table from one task after confirmation, then refreshes the
 * table and the related supplier tab of the task's project. setTask has to be called before use,
 * because performAction queries by _task and doRemoveSuppliers reads its project. performAction
 * deletes the matching TaskSupplier links, tracks each removal on the task and commits once. An
 * RMException is shown in an error dialog instead.
 */
package com.jalvolio.app.pm.supplier;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

public class RemoveSuppliersFromTaskAction extends DataAction {
	
	private Task _task;
	private List<Supplier> _suppliers;
	
	public RemoveSuppliersFromTaskAction() {
		super(Supplier.DEFINITION,
			  MessagePGM.REMOVE_SUPPLIERS_FROM_THIS_TASK,
			  MessagePGM.REMOVE_SUPPLIERS_FROM_THIS_TASK,
			  BaseImage.getImage(ResourcePath.IMAGE_ICON, "remove"),
			  true,
			  false);
		
		Expression isNotProjectParticipant 		= new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.NOT_CONTAINS, "Project Participant");
		Expression isNotClosed 					= Task.STATUS.isNotEqualTo("Closed");
		Expression isNotComplete 				= Task.STATUS.isNotEqualTo("Complete");
		
		
		// Reads as (assigned to the current user or lacking the Project Participant role) and
		// status neither Complete nor Closed. For example, a Project Participant who is not the
		// assignee fails the rule even on an open task.
		setBaseRule(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER).
				or(isNotProjectParticipant).
				and(isNotComplete.
				and(isNotClosed)));
	}
	
	public void setTask(Task task) {
		_task = task;
	}
	
	public void setSuppliers(List<Supplier> suppliers) {
		_suppliers = suppliers;
	}
   
    public void actionPerformed(ActionEvent e) {
    	MessageDialog dialog = new MessageDialog(MessagePGM.REMOVE_SUPPLIERS, MessagePGM.ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_SUPPLIERS_FROM_THIS_TASK, Buttons.OK_CANCEL);
		dialog.addListener(new DialogListener() {	
			public void dialogClosed(BaseDialog d) {
				// Only a confirmed dialog leads to removal; cancelling does nothing.
				if (!d.isCanceled()) {
					doRemoveSuppliers();
				}
			}
		});
		dialog.setVisible(true);	
	}
    
	private void doRemoveSuppliers() {
		BaseTable table = getTable();
		// Any list given to setSuppliers is overwritten here by the current table selection.
		_suppliers = new ArrayList<Supplier>();
		List<Persistent> selected = getSelectedObjects();
		for (Persistent object : selected) {
			_suppliers.add((Supplier) object);
		}
		
		try {
			performAction();
			table.refresh();
			// Also refreshes the RelatedSupplierTab table on the project of the task; this
			// dereferences _task, so a null task fails here.
			FormUtil.updateRelatedTabTable(_task.getProject(), RelatedSupplierTab.class);
			setEnabled(false);
		} catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}
	
	public void performAction() throws RMException {
		List<Long> supplierIds = new ArrayList<Long>();
		for (Supplier supplier : _suppliers) {
			supplierIds.add(supplier.getId());
		}
			
		// Only links of this task whose supplier id is among the selected ids match; selected
		// suppliers not linked to the task produce no deletion.
		ObjectList<TaskSupplier> taskSuppliers = TaskSupplier.select().where(TaskSupplier.TASK.isEqualTo(_task).and(TaskSupplier.supplier().id().isContainedIn(supplierIds))).execute();
		for (TaskSupplier taskSupplier : taskSuppliers) {
			taskSupplier.delete();
			// The supplier is passed as the old value and null as the new value, recording a
			// removal.
			createDataActionTracking(taskSupplier.getTask(), Task.TASK_SUPPLIERS, taskSupplier.getSupplier(), null, MessagePGM.REMOVE_SUPPLIERS_FROM_THIS_TASK);
		}

		// One commit covers all deletions and tracking entries of this call.
		PersistenceService.getInstance().commit();
	}
	
	@Override
	public void resetState() {
		// super.resetState is not called here, so enablement comes only from the checks below.
		if (getTable() != null) {
			BaseTable table = getTable();
			// The selection is read only when the table has a business object definition;
			// otherwise the enabled state is left unchanged.
			if (table.getBusinessObjectDefinition() != null) {
				List<Persistent> selectedObjects = table.getSelectedObjects();
				if (selectedObjects.size() > 0) {
					setEnabled(isEnabledFor(_task));
				}
				if (selectedObjects.size() == 0) {
					setEnabled(false);
				}
			}
		}
		// Checked last, so a missing task overrides whatever the selection branch set, leaving the
		// action disabled and hidden.
		if (_task == null) {
			setEnabled(false);
			setVisible(false);
		} 
	}
}
