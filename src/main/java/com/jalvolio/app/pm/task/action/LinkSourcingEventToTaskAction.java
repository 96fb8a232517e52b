package com.jalvolio.app.pm.task.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.sourcingevent.SourcingEventDialog;
import com.jalvolio.app.pm.task.SourcingEventTaskForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.PopupControl;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The Class LinkSourcingEventToTaskAction.
 */
public class LinkSourcingEventToTaskAction extends DataAction {
	
	/** The form the action works on. */
	private SourcingEventTaskForm _myForm;
	 
	/**
	 * Instantiates a new link sourcingEvent to task action.
	 */
	public LinkSourcingEventToTaskAction() {
		super(Task.DEFINITION, MessagePGM.TASK_LINK_SOURCING_EVENT, MessagePGM.TASK_LINK_SOURCING_EVENT, 
				null, false, false);
		Expression isESPEnabled = new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ESP");
		// Requires ESP enabled for the user, a status other than Closed or Complete, and a record
		// state other than -999.
		setBaseRule(isESPEnabled.and(Task.STATUS.isNotEqualTo("Closed")
				.and(Task.STATUS.isNotEqualTo("Complete").and(Task.RECORD_STATE.isNotEqualTo(-999)))));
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
	public void setMyForm(SourcingEventTaskForm form) {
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
			
			// check whether the user is permitted to link a sourcing event
			if(!isAllowed()) {
				new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_PERMITTED_TO_LINK_SOURCING_EVENT, Buttons.OK).setVisible(true);
				return;
			}
			
			// launch sourcingEvent search dialog
			SourcingEventDialog dialog = new SourcingEventDialog(MessagePGM.SOURCING_EVENT_SEARCH);
			// The choice is handled in this listener once the user closes the dialog, not after
			// setVisible returns.
			dialog.addListener(new DialogListener() {
				
				// on dialog closed populate control values
				public void dialogClosed(BaseDialog d) {
					
					// Unlike the contract link, a cleared dialog is not checked here, and the
					// chosen event goes to the control without any helper lookup.
					if(!d.isCanceled()) {
						try {
							// get the control and notify popup about change
							SourcingEvent srcEvent = ((SourcingEventDialog) d).getSelectedSourcingEvent();
							// Assumes the Task.SOURCING_EVENT control is a PopupControl; any other
							// control type fails this cast and ends in the error dialog.
							PopupControl popup = (PopupControl) _myForm.getControl(Task.SOURCING_EVENT);
							popup.notifyPopupClosed(srcEvent);
							_myForm.updateSourcingEventControls(srcEvent);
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
