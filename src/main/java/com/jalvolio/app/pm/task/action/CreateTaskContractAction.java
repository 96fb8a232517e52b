/*
 * Offers a task action that creates an ECM contract from the task's local contract and links the
 * result back to the task. The base rule and isEnabledFor together decide when the button applies.
 * actionPerformed runs performAction, refreshes the form and, if the shared _contractCreated flag
 * was set, shows a success message and clears the flag. performAction saves three tracking
 * records, commits the form and syncs the new contract, while afterCommit starts the data action
 * workflows for the form's object.
 */
package com.jalvolio.app.pm.task.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class CreateTaskContractAction extends DataAction implements AfterCommitSynchronizationTask {

	private static final Logger s_log = Logger.getLogger(CreateTaskContractAction.class);

	public CreateTaskContractAction() {
		super(Task.DEFINITION, 
				MessageVSM.CREATE_CONTRACT, 
				MessagePGM.CREATE_CONTRACT_DESCRIPTION.args(BrandingUtility.getProperty(Branding.PRODUCT_NAME_ECM.getName())), 
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "contract"), false, true);
		// Program administrators may act on any open task, and other users only on tasks they are
		// assigned to or created.
		Expression isProgramAdmin = new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Administrator");
		// The rule needs ECM among the user's enabled apps plus one of those role or ownership
		// conditions, and it rejects tasks whose status is Closed or Complete.
		setBaseRule(new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM")
			.and(isProgramAdmin
					.or(Task.ASSIGNED_USER.isEqualTo(RuntimeParameter.USER))
					.or(Task.CREATED_BY.isEqualTo(RuntimeParameter.USER)))
			.and(Task.STATUS.isNotEqualTo("Closed"))
			.and(Task.STATUS.isNotEqualTo("Complete")));
	}
	
	@Override
	public boolean isEnabledFor(Persistent object) {
		// The base rule is checked first, and the checks below run only when it passes, so they
		// can only narrow it.
		boolean enabled = super.isEnabledFor(object);
		if(enabled) {

			boolean ecmEnabled = true, allowed = true, eligible = false;

			//Check whether ECM is Enabled
			ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
			// This second ECM check is made on the session's ApplicationUser object, not through
			// the runtime parameter used by the base rule.
			if(!user.isSuiteAppEnabled("ECM")) {
				ecmEnabled = false;
			}
			
			//Only Task Entities Should have This Action Button
			if(!(object instanceof Task)) {
				allowed = false;
			}
			
			if(ecmEnabled && allowed) {
				
				//Check If Specific Requirements are met to Create a Contract
				Task task = (Task)object;
				Contract contract = task.getContract();
				// A contract qualifies only if it has no ECM id yet and carries a template id,
				// name, category and origin; if any of these is missing, eligible stays false.
				if(contract != null && contract.getEcmId() == null && contract.getEcmTemplateId() != null
						&& contract.getName() != null && contract.getContractCategory() != null && contract.getOrigin() != null) {
					eligible = true;
				}
			}

			// All three must hold. For example, a Task whose contract already has an ECM id gives
			// eligible false, so the action is disabled.
			enabled = ecmEnabled && eligible && allowed;
		}
		return enabled;
	}
	
	/** Whether the last run of the action created a contract. */
	private boolean _contractCreated = false;
	
	public void actionPerformed(ActionEvent e) {
		performAction();
		// Without a form, performAction did nothing, so there is neither a refresh nor a message.
		if (getForm() != null) {
			getForm().doRefresh();
			if (_contractCreated) {
				// This cast matches the one in performAction, which is the only place that sets
				// _contractCreated to true.
				ContractTaskForm form = (ContractTaskForm) getForm();
				Task task = (Task) form.getObject();
				form.setContractCreatedMsg(MessagePGM.REQUEST_CONTRACT_CREATED_MESSAGE.args(task.getContract().getName(),
						                   BrandingUtility.getProperty(Branding.PRODUCT_NAME_ECM.getName())));
				// The flag is cleared so the next run starts from false.
				_contractCreated = false;
			}
		}
	}
	
	/**
	 * Creates the remote contract for the task's contract and records the tracking entries.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public void performAction() {
		// A form that is not a ContractTaskForm makes this cast throw before the try block is
		// reached, so no error dialog is shown.
		ContractTaskForm form = (ContractTaskForm) getForm();
		if(form != null) {
			Task task = (Task)form.getObject();
			if(task != null) {
				try {
					// The user's edits are pushed into the task first, so the contract read next
					// reflects what is on screen.
					form.applyChanges();
					Contract localContract = task.getContract();
					// An ECM id means the contract was already created, so a second run does
					// nothing and _contractCreated stays false.
					if(localContract != null && localContract.getEcmId() == null) {
						// The returned contract replaces the local one on the task and is tagged
						// with the task that originated it.
						Contract remoteContract = ContractHelper.getInstance().createContract(localContract, getContractCustomAttributes(form));
						remoteContract.setOriginatingTask(task);
						task.setContract(remoteContract);
						// Two entries on the task record the new contract number and ECM id as new
						// values with no old value, and the third, on the contract, records the
						// task id.
						FieldTracking trackingOnTaskContractNumber = FieldTracking.createTrackingForDataAction(task, 
								MessageVSM.CREATE_CONTRACT.getTranslatedText(), Contract.CONTRACT_NUMBER.getFormLabel(), Message.NONE, remoteContract.getContractNumber(), 
								MessagePGM.CONTRACT_CREATED);
						FieldTracking trackingOnTaskECMID = FieldTracking.createTrackingForDataAction(task, 
								MessageVSM.CREATE_CONTRACT.getTranslatedText(), Contract.ECM_ID.getFormLabel(), Message.NONE, remoteContract.getEcmId(), 
								MessagePGM.CONTRACT_CREATED);
						FieldTracking trackingOnContract = FieldTracking.createTrackingForDataAction(remoteContract, 
								MessageVSM.CREATE_CONTRACT.getTranslatedText(), Task.ID.getFormLabel(), Message.NONE, task.getId(),
								MessagePGM.CONTRACT_CREATED_FROM_TASK);
						// The tracking rows are saved before the form is committed, so a failure
						// in any later step still reaches the catch block that marks the
						// transaction for rollback.
						PersistenceService.getInstance().saveOrUpdate(trackingOnTaskContractNumber);
						PersistenceService.getInstance().saveOrUpdate(trackingOnTaskECMID);
						PersistenceService.getInstance().saveOrUpdate(trackingOnContract);
						form.setObject(task);
						form.commitChanges();
						// Refresh and sync run only after commitChanges returns; an exception from
						// either still lands in the catch block.
						remoteContract.refresh();
						remoteContract.sync();
						// remember the created contract as the task's previous contract
						task.setPreviousContract(remoteContract);
						_contractCreated = true;	
					}
				} catch (Exception ex) {
					// Errors are shown in a dialog and not rethrown, so _contractCreated stays
					// false and no success message appears. The transaction is marked for rollback.
					TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
					new ErrorDialog(ex).setVisible(true);
				}
			}
		}
	}
		
	/**
	 * Gathers the names of the visible custom contract attributes on the form.
	 * 
	 * @param form the form to inspect
	 * @return the names of the custom contract attributes
	 */
	private List<String> getContractCustomAttributes(BaseForm form) {
		// Controls that are not allowed or not visible are skipped, as are attributes that are not
		// custom or are not paths.
		List<String> attributeList = new ArrayList<String>();
		for (FormControl ctrl : form.getControls()) {
			if (ctrl.isAllowed() && ctrl.isVisible()) {
				Attribute attribute = ctrl.getAttribute();
				if (attribute.isCustom()) {
					if (attribute instanceof AttributePath) {
						AttributePath path = (AttributePath) attribute;
						List<Attribute> subAttributes = path.getAttributes();
						if (!subAttributes.isEmpty()) {
							// only paths starting at the contract are collected
							if (ObjectUtil.equals(subAttributes.get(0).getType(), Contract.DEFINITION)) {
								attributeList.add(attribute.getName());
							}
						}
					}
				}
			}
		}
		// The list is empty when no control qualifies.
		return attributeList;
	}


	/**
	 * Triggers the data action workflows once the transaction is committed.
	 */
	public void afterCommit() {
		if (getForm() != null) {
			try {
				// Only a PersistenceException is caught and logged here; any other exception from
				// the workflows propagates.
				triggerDataActionWorkflows(getForm().getObject());
			} catch (PersistenceException pe) {
				s_log.error(pe);
			}
		}
	}

}
