/*
 * Deletes milestones taken from a form or a table selection, but refuses while any targeted
 * milestone still has undeleted tasks. The base rule limits the action to Program Administrators,
 * or to milestones that are neither Closed nor Complete. performAction first gathers the display
 * names of the milestones that block deletion, then either reports them or hands off to the
 * inherited deletion.
 */
package com.jalvolio.app.pm.milestone.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;

import java.util.Collection;

public class DeleteMilestoneAction extends DeleteAction {

	public DeleteMilestoneAction() {
		super(Milestone.DEFINITION);
		Expression isProgramAdmin =
			new Expression(GatewayRuntimeParameter.USER_ROLES, Operator.CONTAINS, "Program Administrator");
		Expression isNotClosed = Milestone.STATUS.isNotEqualTo("Closed");
		Expression isNotComplete = Milestone.STATUS.isNotEqualTo("Complete");
		// Example: a Closed milestone passes only for a Program Administrator, while a milestone
		// with any other status passes for anyone.
		setBaseRule(isProgramAdmin.or(isNotClosed.and(isNotComplete)));
	}
	
	@Override
	public void performAction() throws RMException {
		StringBuilder milestonesWithTasks = new StringBuilder();
		// The form's object takes precedence over the table selection, and a null or unsaved form
		// object never blocks deletion.
		if (getForm() != null) {
			Milestone milestone = (Milestone)getForm().getObject();
			if (milestone != null && milestone.isSaved() && milestone.getUndeletedTaskCount() > 0) {
				milestonesWithTasks.append(milestone.toDisplay());
			}
		} else if (getTable() != null) {
			Collection<Persistent> selectedObjects = getTable().getSelectedObjects();
			for (Persistent milestone : selectedObjects) {
				if (((Milestone)milestone).getUndeletedTaskCount() > 0) {
					// Names are joined with commas, e.g. "M1, M3" when two of three selected
					// milestones have tasks.
					if (milestonesWithTasks.length() > 0) {
						milestonesWithTasks.append(", ");
					}
					milestonesWithTasks.append(milestone.toDisplay());
				}
			}
		}
		
		if (milestonesWithTasks.length() > 0) {
			Message msg = MessagePGM.CANT_DELETE_MILESTONE_WHICH_HAS_TASKS.args(milestonesWithTasks);
			// Service requests receive the message as an RMException, and interactive sessions get
			// an error dialog instead; either way nothing is deleted.
			if (ServiceRequestContext.isServiceRequest()) {
				throw new RMException(msg);
			} else {
				new MessageDialog(Message.ERROR, msg, Buttons.CLOSE).setVisible(true);
			}		
		} else {
			super.performAction();
		}
		
	}
	
}
