/*
 * Extends the standard task delete so that deleting a task leaves a tracking entry on a linked
 * contract that has an ECM id. actionPerformed first clears the contract-created message on a
 * ContractTaskForm and then runs the inherited delete. performAction runs the inherited delete and
 * then records tracking for the form's task, or, without a form, for each selected table row.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.form.BaseForm;

import java.util.Collection;

import nextapp.echo2.app.event.ActionEvent;

public class DeleteTaskAction extends DeleteAction {

	public DeleteTaskAction() {
		super(Task.DEFINITION);
		setBaseRule(Task.ALLOW_DELETE.isEqualTo(true));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		BaseForm form = getForm();
		if(form instanceof ContractTaskForm) {
			ContractTaskForm contractTaskForm = (ContractTaskForm)form;
			contractTaskForm.resetContractCreatedMsg();
		}
		super.actionPerformed(e);
	}

	@Override
	public void performAction() throws RMException {
		super.performAction();
		// The form takes precedence over the table, and the tasks are read only after
		// super.performAction has run.
		if(getForm() != null) {
			Task task = (Task)getForm().getObject();
			trackOnContract(task);
		} else if(getTable() != null) {
			Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
			for(Persistent pTask : selectedObjects) {
				Task task = (Task)pTask;
				trackOnContract(task);
			}
		}
	}
	
	private void trackOnContract(Task task) {
		Contract contract = task.getContract();
		// Contracts without an ECM id get no entry. A save failure is wrapped in an unchecked
		// RMRuntimeException, so it escapes the RMException signature of performAction.
		if( contract != null && contract.getEcmId() != null) {
			FieldTracking trackingOnContract = FieldTracking.createTrackingForDataAction( contract, 
					getText().getUnTranslatedText(), Task.ID.getFormLabel(),
				task.getId(), Message.NONE, MessagePGM.CONTRACT_UNLINKED_FROM_TASK_DELETION);
			try {
				PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
			} catch (PersistenceException e) {
				throw new RMRuntimeException(e);
			}
		}
	}

}
