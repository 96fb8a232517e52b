package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.contract.ContractHelper;
import com.jalvolio.app.pm.contract.ContractSearchDialog;
import com.jalvolio.app.pm.task.ContractTaskForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupListControl;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The Class LinkContractToTaskAction.
 */
public class LinkContractToTaskAction extends DataAction {
	
	/** The form the action works on. */
	private ContractTaskForm _myForm;
	 
	/**
	 * Instantiates a new link contract to task action.
	 */
	public LinkContractToTaskAction() {
		super(Task.DEFINITION, MessagePGM.TASK_LINK_CONTRACT, MessagePGM.TASK_LINK_CONTRACT, null, false, false);
		Expression isECMEnabled = new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ECM");
		// Requires ECM enabled for the user and a task that is neither Closed nor Complete.
		setBaseRule(isECMEnabled.and(Task.STATUS.isNotEqualTo("Closed").and(Task.STATUS.isNotEqualTo("Complete"))));
		
	}
	
	/**
	 * Reset button's state.
	 */
	@Override
	public void resetState() {
		// After any reset the button is left disabled and hidden, whatever the base rule says.
		setEnabled(false);
		setVisible(false);
	}
	
	/**
	 * Parent form.
	 * 
	 * @param form the form
	 */
	public void setMyForm(ContractTaskForm form) {
		// Must be set before the action runs; while it is null, actionPerformed does nothing.
		_myForm = form;
	}
	
	public void actionPerformed(ActionEvent e) {
		
		// ensure that form is not empty before performing the action
		if(_myForm != null && _myForm.getObject() != null) {
				
			// check whether this action is allowed on the entity or not
			if(!isEnabledFor(_myForm.getObject())) {
				new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_ENABLED_TO_PERFORM_THIS_ACTION, Buttons.OK).setVisible(true);
				return;
			}
			
			// check whether the user is permitted to link a contract
			if(!isAllowed()) {
				new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_PERMITTED_TO_LINK_CONTRACT, Buttons.OK).setVisible(true);
				return;
			}
			
			// launch contract search dialog
			ContractSearchDialog dialog = new ContractSearchDialog(MessagePGM.CONTRACT_SEARCH);
			// The choice is handled in this listener once the user closes the dialog, not after
			// setVisible returns.
			dialog.addListener(new DialogListener() {
				
				// on dialog closed populate control values
				public void dialogClosed(BaseDialog d) {
					
					if(!d.isCanceled()) {
						Contract contractPicked = null;
						// A cleared dialog passes null on, so the same path handles unlinking as
						// well as linking.
						Contract contract = (d.isCleared()) ? null : ((ContractSearchDialog) d).getSelectedContract();
						try {
							// get the control and notify popup about change
							PopupListControl popup = (PopupListControl) _myForm.getControl(Task.CONTRACT);
							// The picked contract goes through ContractHelper before the popup and
							// form see it.
							contractPicked = ContractHelper.getInstance().getContract(contract);
							popup.notifyPopupClosed(contractPicked);
							_myForm.selectContract(contractPicked);
						} catch (Exception e) {
							new ErrorDialog(e).setVisible(true);
						}
					}
				}
			});
			dialog.setVisible(true);
		}
	}
}
